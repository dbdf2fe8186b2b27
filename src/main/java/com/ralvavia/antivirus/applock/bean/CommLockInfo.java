package com.ralvavia.antivirus.applock.bean;

/**
 * One launchable app in the app-lock list: its package, its label and whether it is locked.
 */
public class CommLockInfo {
    private final String packageName;
    private final String appName;
    private boolean hasLock;

    public CommLockInfo(String packageName, String appName, boolean hasLock) {
        this.packageName = packageName;
        this.appName = appName;
        this.hasLock = hasLock;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isHasLock() {
        return hasLock;
    }

    public void setHasLock(boolean hasLock) {
        this.hasLock = hasLock;
    }
}
