package unnamed;

/** Told when a list row is selected or unselected, with the row's item and position. */
public interface SelectionListener<T> {
    void onSelectionChanged(boolean selected, T item, int position);
}
