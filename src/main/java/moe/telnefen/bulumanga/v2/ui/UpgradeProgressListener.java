/*
 * Relays download events from the upgrade downloader to the activity's dialog fragment: start
 * hides the list and shows a progress bar, progress moves it, completion restores the list, and
 * failure ends the activity.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.widget.Toast;

import moe.telnefen.bulumanga.v2.R;
import moe.telnefen.bulumanga.v2.net.upgrade.UpgradeListener;

class UpgradeProgressListener
    implements UpgradeListener
{

    final NewUpgradeDialogActivity activity;

    UpgradeProgressListener(NewUpgradeDialogActivity newupgradedialogactivity)
    {
        activity = newupgradedialogactivity;
    }

    @Override
    public void onDownloadComplete(String title, String content)
    {
        // Title and content are ignored; completion only undoes what onDownloadStart changed.
        activity.dialogFragment.setListVisible(true);
        activity.dialogFragment.hideProgress();
    }

    @Override
    public void onDownloadFailed(String title, String content)
    {
        // A failed download ends the dialog.
        Toast.makeText(activity, activity.getString(R.string.upgrade_download_failed), Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    @Override
    public void onDownloadProgress(long l)
    {
        // The value is treated as a position within the range set in onDownloadStart.
        activity.dialogFragment.updateProgress((int)l);
    }

    @Override
    public void onDownloadStart(long l, String s)
    {
        // The range uses upgradeConfig's file size, not the length argument. Values cast to int must
        // stay below 2^31 bytes.
        activity.dialogFragment.showProgress(0, (int)activity.upgradeConfig.getFileSize());
        activity.dialogFragment.setListVisible(false);
    }
}
