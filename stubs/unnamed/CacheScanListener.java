// Stand-in for the cleaner SDK's cache-scan listener; both calls come on the main thread.
package unnamed;

public interface CacheScanListener {
    void onAppScanned(AppCacheResult result);

    void onScanFinished();
}
