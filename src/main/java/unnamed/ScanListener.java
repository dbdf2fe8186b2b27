package unnamed;

import com.lorlebex.sdk.data.AppInfo;

import java.util.List;

/** Progress of a cloud scan: each app's verdict, then the whole list, or an error code. */
public abstract class ScanListener {

    public void onAppScanned(AppInfo info) {
    }

    public void onScanFinished(List<AppInfo> list) {
    }

    public void onError(int errorCode) {
    }
}
