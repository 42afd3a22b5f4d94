package moe.telnefen.bulumanga.v2.net.upgrade;

public interface UpgradeListener {

    void showStart(long totalSize, String title);

    void updateProgress(long progress);

    void showFailure(String title, String content);

    void showSuccess(String title, String content);

}
