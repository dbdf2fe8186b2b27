/*
 * Lists the groups in the static SimilarState.groups, with one PhotoGridView per row at full width
 * and its own height. A bind hands the grid only the row's position.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/** One row per group of SimilarState: a three-column grid of its photos. */
public class SimilarAdapter extends RecyclerView.Adapter<SimilarAdapter.Holder> {
    private final Context context;

    public SimilarAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        PhotoGridView grid = new PhotoGridView(context) {
        };
        grid.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(grid);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((PhotoGridView) holder.itemView).setPosition(position);
    }

    @Override
    public int getItemCount() {
        // Counts straight from the shared list, so a change to SimilarState.groups appears only
        // after notifyDataSetChanged.
        return SimilarState.groups.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }
}
