/*
 * Checks off the UI thread that the downloaded upgrade file matches the configured MD5, then on
 * the UI thread either opens the installer with that file or restarts the download service.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.os.AsyncTask;

import moe.telnefen.bulumanga.v2.service.UpgradeService;
import moe.telnefen.bulumanga.v2.util.FileUtil;
import moe.telnefen.bulumanga.v2.util.Md5Util;

class UpgradeInstallTask extends AsyncTask<Void, Void, Boolean>
{

    final NewUpgradeDialogActivity activity;

    UpgradeInstallTask(NewUpgradeDialogActivity newupgradedialogactivity)
    {
        activity = newupgradedialogactivity;
    }

    protected Boolean doInBackground(Void avoid[])
    {
        // The manager's message is used as the file path, both here and for the size and installer
        // below.
        return Boolean.valueOf(Md5Util.verifyMd5(activity.upgradeManager.getMessage(), activity.upgradeConfig.getMd5(), true));
    }

    protected void onPostExecute(Boolean verified)
    {
        if (verified.booleanValue())
        {
            // The file size is recorded before the installer screen starts.
            activity.upgradeResult.setApkFileSize(FileUtil.getFileSize(activity.upgradeManager.getMessage()));
            UpgradeInstallActivity.start(activity, activity.upgradeManager.getMessage());
            return;
        }
        // A forced upgrade keeps this activity open while downloading again; an optional one
        // restarts the download with a different mode and closes it.
        if (activity.upgradeConfig.isForce())
        {
            UpgradeService.startDownloadService(activity, 1, true);
            return;
        } else
        {
            UpgradeService.startDownloadService(activity, 2, true);
            activity.finish();
            return;
        }
    }
}
