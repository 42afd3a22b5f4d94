/*
 * Reports an upgrade only when the stored result's APK version equals the running app's version
 * code.
 */
package moe.telnefen.bulumanga.v2.service;

import android.content.Context;

import moe.telnefen.bulumanga.v2.net.statistics.ReportSender;
import moe.telnefen.bulumanga.v2.net.upgrade.UpgradeResultCallback;
import moe.telnefen.bulumanga.v2.net.upgrade.bean.UpgradeResult;
import moe.telnefen.bulumanga.v2.util.AppUtils;

/**
 * Gets the result stored just before the installer opened. Installing ends this process, so
 * finding the APK's version running now is the only sign that the install went through, and it
 * is reported then.
 */
final class UpgradeResultListener implements UpgradeResultCallback {

    final Context context;

    UpgradeResultListener(Context context) {
        this.context = context;
    }

    @Override
    public void onResult(UpgradeResult result) {
        // With a result version of 120, a run on 120 reports it. A run still on 119, where the
        // install did not complete, reports nothing.
        if (result.getApkVersion() == AppUtils.getVersionCode(context)) {
            ReportSender.getInstance().reportUpgrade(result);
        }
    }
}
