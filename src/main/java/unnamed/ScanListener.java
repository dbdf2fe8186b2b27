package unnamed;

import com.lorlebex.sdk.data.AppInfo;

import java.util.List;

/**
 * Scan callbacks: the cloud scan reports each app's verdict, then the whole list, or an error
 * code; the file scanners report files, groups and the end. Each caller overrides the ones it needs.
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
