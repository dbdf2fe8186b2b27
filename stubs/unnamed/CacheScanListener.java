// Stand-in for the cleaner SDK's cache scan callback (SDK not served).
package unnamed;

public interface CacheScanListener {
    void onAppScanned(AppCacheResult result);

    void onScanFinished();
}
