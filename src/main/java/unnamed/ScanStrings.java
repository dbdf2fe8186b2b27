package unnamed;

public class ScanStrings {
    /** The summary while a scan runs. */
    public static final CharSequence PLACEHOLDER = "Scanning\u2026";
}
