package unnamed;

/** Told when a row of the notification list is tapped. */
public interface ResultListener {
    void openNotification(int position);
}
