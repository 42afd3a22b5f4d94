/*
 * Callback for download list events: a full refresh, plus one Download being added, updated (with
 * an error flag), paused or removed.
 */
package moe.telnefen.bulumanga.v2.ui.a;

import moe.telnefen.bulumanga.v2.db.bean.Download;

public interface DownloadCallback {

    void onRefresh();

    void onDownloadAdded(Download download);

    void onDownloadUpdated(Download download, boolean error);

    void onDownloadPaused(Download download);

    void onDownloadRemoved(Download download);

}
