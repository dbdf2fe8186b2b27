package com.lorlebex.sdk.data;

import java.io.Serializable;
import java.util.List;

/**
 * One app's verdict from the cloud scan: a score of 6 or more is a threat, 8 is the EICAR test file.
 */
public class AppInfo implements Serializable {

    public String packageName;
    public String md5;
    public String apkPath;
    public long apkSize;
    public boolean systemApp;
    public List<AppCertificate> certificates;
    public String certSha1;
    public int deepScanFlag;
    public int score;
    public String virusName;
    /** 1 while the cloud lacks the APK, 0 once it has it. */
    public int missing;

    public AppInfo(String packageName, String md5) {
        this.packageName = packageName;
        this.md5 = md5;
    }
}
