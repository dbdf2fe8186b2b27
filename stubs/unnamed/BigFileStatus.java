// Stand-in for the cleaner SDK's big-file scan status (not served): files scanned so far.
package unnamed;

public class BigFileStatus {
    public static volatile int detail;
}
