package unnamed;

import java.util.List;

/** The junk list's adapter: relays the rows' check clicks to its listener. */
public class AdapterListener extends FlexAdapter {
    public final Listener listener;

    public AdapterListener(List<? extends AbstractItem> items, Listener listener) {
        super(items);
        this.listener = listener;
    }

    public interface Listener {
        void onHeaderClick(int position);

        void onSubItemClick(int type);
    }
}
