/*
 * Holds exactly one of two screens, chosen by the constructor used. On each connectivity broadcast
 * it refreshes that screen.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import moe.telnefen.bulumanga.R;

/**
 * Hears network changes while its screen is visible. The reader refreshes the network type in its
 * info bar; the search screen redraws its error panel when shown, whose text and buttons depend on
 * whether the device is online.
 */
class ConnectivityReceiver extends BroadcastReceiver {
    private ReaderActivity reader;
    private SearchActivity search;

    ConnectivityReceiver(ReaderActivity reader) {
        this.reader = reader;
    }

    ConnectivityReceiver(SearchActivity search) {
        this.search = search;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The reader is checked first; when it is null, the search screen is taken to be set.
        if (reader != null) {
            reader.updateNetworkStatus();
        } else if (search.findViewById(R.id.error_layout).isShown()) {
            search.showState(4);
        }
    }
}
