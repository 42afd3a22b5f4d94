/*
 * Reacts to connectivity broadcasts for DownloadService. It also holds mustWaitForWifi, the rule
 * that DownloadBinder and DownloadStatusCallback check before starting a chapter.
 */
package moe.telnefen.bulumanga.v2.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.util.NetworkUtil;

/**
 * Connectivity changes: leaving Wi-Fi with Wi-Fi only set pauses the running download and leaves
 * the others waiting; any usable connection resumes the one paused for the network and starts the
 * waiting queue.
 */
final class NetworkChangeReceiver extends BroadcastReceiver {

    final DownloadService service;

    NetworkChangeReceiver(DownloadService service) {
        this.service = service;
    }

    /**
     * Wi-Fi only is set and the device is off Wi-Fi: no chapter may download now.
     */
    static boolean mustWaitForWifi() {
        return Prefs.isDownloadWifiOnly() && !NetworkUtil.isWifiConnected();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mustWaitForWifi()) {
            service.cancelCurrentDownload();
        } else if (NetworkUtil.getNetworkType() != -1) {
            // The chapter paused for the network is resumed first, then the next pending one is
            // requested.
            service.resumePendingDownload();
            service.startNextDownload();
        }
    }
}
