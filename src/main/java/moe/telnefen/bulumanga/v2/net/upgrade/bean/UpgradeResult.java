/*
 * Collects the outcome of one upgrade check and APK download: config and APK sizes, per-stage
 * error codes, HTTP details, the chosen config entry and the device's random chance value. The
 * upgrade service fills it in step by step, clears it at the start of each check and hands the
 * whole object to the statistics reporter. Being Serializable, it can be stored or passed between
 * components as one object.
 */
package moe.telnefen.bulumanga.v2.net.upgrade.bean;

import java.io.Serializable;

import moe.telnefen.bulumanga.v2.net.upgrade.DownloadError;

public class UpgradeResult implements Serializable {

    public static final int ERROR_APPINSTALL_UNKNOWN = 1;

    //apk信息
    private long configFileSize;               //下载文件大小
    private int configFileGetErrorCode;        //下载文件错误码
    private int apkInstallErrorCode;
    private long apkFileSize;
    private int apkFileGetErrorCode;
    /**
     * Position of the chosen entry in the config list, copied by setUpgradeInfo from the index
     * that find stamped on it.
     */
    private int updateInfoIndex;
    //网络信息
    private int httpCode;
    private String errorMsg;
    //检查结果信息
    private int myChance;                   //我的幸运中奖几率
    /**
     * Reset to -1 by clear, a value distinct from any zero-based choice.
     */
    private int userChoice;
    private int errorCode;
    private boolean needUpgrade;           //是否需要更新版本
    /**
     * Version of the whole config list, not of the APK; the APK's own version is apkVersion.
     */
    private int configVersion;      //config file version

    private int apkVersion;
    private String apkVersionName;
    private String apkPackageName;
    private int apkChance;
    private boolean force;
    private String apkPath;

    /**
     * Installed app version code; the service sets it on every onCreate.
     */
    private int myVersion;

    /**
     * Starts from the same state that clear produces.
     */
    public UpgradeResult() {
        clear();
    }

    /**
     * Resets every field except myVersion, apkVersionName and apkPath, so the installed version
     * survives between checks. userChoice goes to -1, and the strings go to "" rather than null.
     */
    public void clear() {
        myChance = 0;

        configFileSize = 0;
        configFileGetErrorCode = 0;
        apkInstallErrorCode = 0;
        apkFileSize = 0;
        apkFileGetErrorCode = 0;
        updateInfoIndex = 0;
        userChoice = -1;

        errorCode = 0;
        errorMsg = "";
        httpCode = 0;

        needUpgrade = false;
        configVersion = 0;

        apkVersion = 0;
        apkPackageName = "";
        apkChance = 0;

        force = false;
    }

    public int getMyVersion() {
        return myVersion;
    }

    public void setMyVersion(int myVersion) {
        this.myVersion = myVersion;
    }

    /**
     * Copies the chosen entry's APK details together with the list-level config version. info must
     * be non-null.
     */
    public void setUpgradeInfo(int version, UpgradeConfigInfo info) {
        configVersion = version;
        apkVersion = info.getVersionNum();
        apkVersionName = info.getVersionName();
        apkPackageName = info.getPackageName();
        apkChance = info.getChance();
        force = info.isForce();
        updateInfoIndex = info.getIndex();
    }

    /**
     * Takes the error code, HTTP status and reason straight from the download error. A null reason
     * is masked to "" by getErrorMsg.
     */
    public void setHttpError(DownloadError error) {
        this.errorCode = error.getErrorCode();
        this.httpCode = error.getHttpCode();
        this.errorMsg = error.getReason();
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getMyChance() {
        return myChance;
    }

    public long getConfigFileSize() {
        return configFileSize;
    }

    public void setConfigFileSize(long configFileSize) {
        this.configFileSize = configFileSize;
    }

    public void setMyChance(int myChance) {
        this.myChance = myChance;
    }

    public int getUpdateInfoIndex() {
        return updateInfoIndex;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Never returns null, so callers can format or log it directly.
     */
    public String getErrorMsg() {
        return errorMsg == null ? "" : errorMsg;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public int getConfigFileGetErrorCode() {
        return configFileGetErrorCode;
    }

    public void setConfigFileGetErrorCode(int configFileGetErrorCode) {
        this.configFileGetErrorCode = configFileGetErrorCode;
    }

    public int getApkFileGetErrorCode() {
        return apkFileGetErrorCode;
    }

    public void setApkFileGetErrorCode(int apkFileGetErrorCode) {
        this.apkFileGetErrorCode = apkFileGetErrorCode;
    }

    public int getApkInstallErrorCode() {
        return apkInstallErrorCode;
    }

    public void setApkInstallErrorCode(int apkInstallErrorCode) {
        this.apkInstallErrorCode = apkInstallErrorCode;
    }

    public int getUserChoice() {
        return userChoice;
    }

    public void setUserChoice(int userChoice) {
        this.userChoice = userChoice;
    }

    public long getApkFileSize() {
        return apkFileSize;
    }

    public void setApkFileSize(long apkFileSize) {
        this.apkFileSize = apkFileSize;
    }

    public boolean isNeedUpgrade() {
        return needUpgrade;
    }

    public void setNeedUpgrade(boolean needUpgrade) {
        this.needUpgrade = needUpgrade;
    }

    public int getConfigVersion() {
        return configVersion;
    }

    public void setConfigVersion(int configVersion) {
        this.configVersion = configVersion;
    }

    public int getApkVersion() {
        return apkVersion;
    }

    public void setApkVersion(int apkVersion) {
        this.apkVersion = apkVersion;
    }

    /**
     * Like getErrorMsg, masks null as "".
     */
    public String getApkPackageName() {
        return apkPackageName == null ? "" : apkPackageName;
    }

    public void setApkPackageName(String apkPackageName) {
        this.apkPackageName = apkPackageName;
    }

    public int getApkChance() {
        return apkChance;
    }

    public void setApkChance(int apkChance) {
        this.apkChance = apkChance;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public String getApkVersionName() {
        return apkVersionName;
    }

    public void setApkVersionName(String apkVersionName) {
        this.apkVersionName = apkVersionName;
    }
}
