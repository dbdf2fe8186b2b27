package unnamed;

public interface SelectionListener<T> {
    void onSelectionChanged(boolean selected, int position);
}
