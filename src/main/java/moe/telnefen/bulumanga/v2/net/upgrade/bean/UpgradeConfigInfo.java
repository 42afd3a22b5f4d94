/*
 * Holds one upgrade offer read from the upgrade config. isVersionMatch decides whether the offer
 * applies to the installed version code. The other values are read by the upgrade code.
 */
package moe.telnefen.bulumanga.v2.net.upgrade.bean;

import java.io.Serializable;

/**
 * One entry of the upgrade config: the APK offered to the installed versions from
 * minUsageVersion to maxUsageVersion.
 */
public class UpgradeConfigInfo implements Serializable {

    private int minUsageVersion;
    private int maxUsageVersion;
    private int versionNum;
    private String versionName;
    private String packageName;
    private String url;
    private String md5;
    /**
     * UpgradeProgressListener passes this size to the notifier when the APK download starts.
     */
    private long fileSize;
    private int chance;
    private boolean force;
    private boolean notBackDownloadInWifi;
    private String log;
    //position in the config list
    private int index;

    /**
     * Whether this entry upgrades the installed version usageVersionCode.
     */
    public boolean isVersionMatch(int usageVersionCode) {
        // Both bounds are inclusive, and the offer must be strictly newer than the installed
        // version. With min 10, max 20 and versionNum 18, installed 10 and 17 match, while 18, 19
        // and 20 do not because they are not below 18.
        return usageVersionCode >= minUsageVersion
                && usageVersionCode <= maxUsageVersion
                && usageVersionCode < versionNum;
    }

    public int getVersionNum() {
        return versionNum;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getChance() {
        return chance;
    }

    public boolean isForce() {
        return force;
    }

    public boolean isNotBackDownloadInWifi() {
        return notBackDownloadInWifi;
    }

    public String getLog() {
        return log;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Nothing in this class sets index; the caller assigns the entry's position.
     */
    public void setIndex(int index) {
        this.index = index;
    }
}
