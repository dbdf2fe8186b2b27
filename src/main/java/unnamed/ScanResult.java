package unnamed;

import com.lorlebex.sdk.data.AppInfo;

import java.util.List;

/** Outcome of a cloud scan: the verdicts, or the error code. */
public class ScanResult {

    public boolean success;
    public List<AppInfo> appInfos;
    public int errorCode;
}
