// Stand-in for the cleaner SDK's scan progress (not served): the path being scanned.
package unnamed;

public class ScanProgress {
    public static volatile String currentPath = "";
}
