package moe.telnefen.bulumanga.v2.ui;

import android.os.AsyncTask;

import moe.telnefen.bulumanga.v2.service.UpgradeService;
import moe.telnefen.bulumanga.v2.util.FileUtil;
import moe.telnefen.bulumanga.v2.util.Md5Util;

/**
 * Checks the downloaded APK against the expected MD5 off the main thread, then either installs it
 * or downloads it again.
 */
class UpgradeInstallTask extends AsyncTask
{

    final NewUpgradeDialogActivity activity;

    UpgradeInstallTask(NewUpgradeDialogActivity newupgradedialogactivity)
    {
        activity = newupgradedialogactivity;
    }

    /**
     * The raw AsyncTask entry points forward to the typed overloads below.
     */
    @Override
    protected Object doInBackground(Object aobj[])
    {
        return doInBackground((Void[])aobj);
    }

    protected Boolean doInBackground(Void avoid[])
    {
        return Boolean.valueOf(Md5Util.verifyMd5(activity.downloadTarget.getFilePath(), activity.upgradeInfo.getMd5(), true));
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        onPostExecute((Boolean)obj);
    }

    protected void onPostExecute(Boolean boolean1)
    {
        if (boolean1.booleanValue())
        {
            activity.apkInfoView.setApkFileSize(FileUtil.getFileSize(activity.downloadTarget.getFilePath()));
            UpgradeInstallActivity.start(activity, activity.downloadTarget.getFilePath());
            return;
        }
        // On a checksum mismatch, a forced upgrade keeps this dialog open for the new download,
        // and an optional one closes it.
        if (activity.upgradeInfo.isForce())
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
