/*
 * Writes a batch of download rows to the database on AsyncTask's background thread, making one
 * updateDownload call per row.
 */
package moe.telnefen.bulumanga.v2.net.download;

import android.os.AsyncTask;

import java.util.List;

import moe.telnefen.bulumanga.v2.db.DbHelper;
import moe.telnefen.bulumanga.v2.db.bean.Download;

/**
 * Stores the current state of the given download rows.
 */
public class DownloadUpdateTask extends AsyncTask<List<Download>, Void, Void> {

    @SafeVarargs
    @Override
    protected final Void doInBackground(List<Download>... params) {
        // Only the first list passed to execute is used; any further lists are ignored.
        for (Download download : params[0]) {
            DbHelper.getInstance().updateDownload(download);
        }
        return null;
    }
}
