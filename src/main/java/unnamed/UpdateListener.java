package unnamed;

/** Keeps the store and the summary notification in step when rows go away. */
public interface UpdateListener {
    void deleteNotification(int id);

    void updateNotification();
}
