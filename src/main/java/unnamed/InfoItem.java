package unnamed;

/**
 * One device-info row: a name and a value, optionally a progress (0-100) and a second pair.
 * The row's view sets {@link #listener} so that later changes redraw it.
 */
public class InfoItem {

    public interface OnItemChangedListener {
        void onItemChanged(InfoItem item);
    }

    public String name;
    public String value;
    public String name2;
    public String value2;
    /** -1 when the row has no progress bar. */
    public int progress = -1;
    public OnItemChangedListener listener;

    public InfoItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public InfoItem(String name, String value, int progress) {
        this(name, value);
        this.progress = progress;
    }

    public InfoItem(String name, String value, String name2, String value2, int progress) {
        this(name, value, progress);
        this.name2 = name2;
        this.value2 = value2;
    }
}
