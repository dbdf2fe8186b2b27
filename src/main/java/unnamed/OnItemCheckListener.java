/*
 * Reports that the row at a position was checked or unchecked.
 */
package unnamed;

public interface OnItemCheckListener<T> {
    void onItemChecked(boolean checked, int position);
}
