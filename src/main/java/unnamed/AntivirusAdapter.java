/*
 * Builds the scan result rows. Each item's type picks the layout in onCreateViewHolder.
 * onBindViewHolder fills either a category row or a risky-app row with its checkbox. Checkbox
 * changes are written back into the AntivirusBean and passed to itemCheckListener, and row taps go
 * to itemClickListener. Both listeners get the holder's current adapter position.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.antivirus.bean.AntivirusBean;

import java.util.ArrayList;

/** The scan result rows: category rows (type 2) and risky apps (type 1) with a checkbox. */
public class AntivirusAdapter extends RecyclerView.Adapter<AntivirusAdapter.Holder> {

    /**
     * Called with the adapter position of a tapped app row.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Called after the bean's selection has already been updated.
     */
    public interface ItemCheckListener {
        void onItemChecked(int position, boolean checked);
    }

    private final Context context;
    private final ArrayList<AntivirusBean> items;
    /**
     * Public and optional; a null listener just gets no calls.
     */
    public ItemClickListener itemClickListener;
    public ItemCheckListener itemCheckListener;

    public AntivirusAdapter(Context context, ArrayList<AntivirusBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's type is the view type, so recycled holders are only reused for rows of the
        // same kind.
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only VIRUS gets the app row layout; every other type gets the category layout.
        int layout = viewType == AntivirusBean.VIRUS ? R.layout.item_antivirus_app : R.layout.item_antivirus_category;
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        AntivirusBean bean = items.get(position);
        // Category rows set no click or check listeners and stop here.
        if (bean.getType() != AntivirusBean.VIRUS) {
            holder.icon.setImageResource(bean.getImage());
            holder.text.setBackgroundResource(bean.getBackgroudn());
            holder.up.setText(bean.getUp());
            holder.up.setTextColor(ContextCompat.getColor(context,
                    bean.isHasVirus() ? R.color.standard_red : R.color.antivirus_text));
            holder.down.setText(bean.getDown());
            holder.top.setVisibility(bean.isHasTop() ? View.VISIBLE : View.GONE);
            return;
        }
        try {
            holder.icon.setImageDrawable(context.getPackageManager().getApplicationIcon(bean.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is no longer installed falls back to the shield icon.
            holder.icon.setImageResource(R.mipmap.security_shield_icons_100);
        }
        holder.up.setText(bean.getAppName());
        holder.down.setText(bean.getStatusShort() + " " + bean.getStatusDetail());
        holder.virusName.setText(bean.getVirusName());
        // The old listener is cleared before setChecked, or a recycled holder would write this
        // state into the bean it showed before.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(bean.isSelected());
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The position is read at click time, because rows may have moved since binding;
                // NO_POSITION means the row is being removed or rebound.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // The choice is kept in the bean, so rebinding after a scroll shows it again.
                items.get(pos).setSelected(isChecked);
                if (itemCheckListener != null) {
                    itemCheckListener.onItemChecked(pos, isChecked);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && itemClickListener != null) {
                    itemClickListener.onItemClick(pos);
                }
            }
        });
    }

    /**
     * Both layouts share this holder. findViewById gives null for an id a layout lacks, and each
     * bind branch uses only the views of its own row kind.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final View text;
        final View top;
        final TextView up;
        final TextView down;
        final TextView virusName;
        final CheckBox check;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.antivirus_item_icon);
            text = view.findViewById(R.id.antivirus_item_text);
            top = view.findViewById(R.id.antivirus_item_top);
            up = view.findViewById(R.id.antivirus_item_up);
            down = view.findViewById(R.id.antivirus_item_down);
            virusName = view.findViewById(R.id.antivirus_item_virus);
            check = view.findViewById(R.id.antivirus_item_check);
        }
    }
}
