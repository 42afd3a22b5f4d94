package moe.telnefen.bulumanga.v2.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.util.NetworkUtil;

/**
 * Connectivity changes: leaving Wi-Fi with Wi-Fi only set pauses the running download, any usable
 * connection resumes the one paused for the network.
 */
final class NetworkChangeReceiver extends BroadcastReceiver {

    final DownloadService service;

    NetworkChangeReceiver(DownloadService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Prefs.isDownloadWifiOnly() && !NetworkUtil.isWifiConnected()) {
            service.cancelCurrentDownload();
        } else if (NetworkUtil.getNetworkType2() != -1) {
            service.resumePendingDownload();
        }
    }
}
