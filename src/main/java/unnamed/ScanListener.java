package unnamed;

/** Callbacks of the scanners; each caller overrides the ones it needs. */
public abstract class ScanListener {
    public void onFileFound(ScannedFile file) {
    }

    public void onGroupFound(DuplicateGroup group) {
    }

    public void onScanFinished() {
    }
}
