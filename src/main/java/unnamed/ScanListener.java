package unnamed;

import com.lorlebex.sdk.data.AppInfo;

import java.util.List;

/**
 * Scan callbacks: the cloud scan reports each app's verdict, the list or an error code; the file
 * scanners report files, groups and the end. Each caller overrides the ones it needs.
 */
public interface ScanListener {

    default void onAppScanned(AppInfo info) {
    }

    default void onScanFinished(List<AppInfo> list) {
    }

    default void onError(int errorCode) {
    }

    default void onFileFound(ScannedFile file) {
    }

    default void onGroupFound(DuplicateGroup group) {
    }

    default void onScanFinished() {
    }
}
