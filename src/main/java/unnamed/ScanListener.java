package unnamed;

import com.lorlebex.sdk.data.AppInfo;

import java.util.List;

/**
 * Progress of a scan; each caller overrides the callbacks of its scanner. A cloud scan reports each
 * app's verdict, then the whole list, or an error code. The cleaner SDK's scanners report each big
 * file or group of identical files, then the end.
 */
public abstract class ScanListener {

    public void onAppScanned(AppInfo info) {
    }

    public void onScanFinished(List<AppInfo> list) {
    }

    public void onError(int errorCode) {
    }

    public void onFileFound(ScannedFile file) {
    }

    public void onGroupFound(DuplicateGroup group) {
    }

    public void onScanFinished() {
    }
}
