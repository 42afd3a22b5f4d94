/*
 * Handler that turns each message's what value into a page refresh on the reader fragment. The
 * fragment is held weakly so pending messages do not keep it reachable, and messages that arrive
 * after it is collected are dropped.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class ReaderHandler extends Handler {
    public WeakReference<ReadingFragment> readerRef;

    public ReaderHandler(ReadingFragment reader) {
        readerRef = new WeakReference<>(reader);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        ReadingFragment reader = readerRef.get();
        if (reader != null) {
            reader.refreshPage(msg.what);
        }
    }
}
