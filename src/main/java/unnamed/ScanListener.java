package unnamed;

import com.lorlebex.sdk.data.AppInfo;

import java.util.List;

/** Progress of a cloud scan: each app's verdict, then the whole list, or an error code. */
public interface ScanListener {

    void onAppScanned(AppInfo info);

    void onScanFinished(List<AppInfo> list);

    void onError(int errorCode);
}
