package unnamed;

public interface FamilyDataListener {
    /** Called once, on any thread, with a List of FamilyItemData, or null when loading failed. */
    void onDataLoaded(Object data);
}
