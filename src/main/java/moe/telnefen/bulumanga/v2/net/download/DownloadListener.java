/*
 * Declares four callbacks, each given the Download concerned: start, pause, complete and error.
 */
package moe.telnefen.bulumanga.v2.net.download;

import moe.telnefen.bulumanga.v2.db.bean.Download;

public interface DownloadListener {
    void onStart(Download download);

    void onPause(Download download);

    void onComplete(Download download);

    void onError(Download download);
}
