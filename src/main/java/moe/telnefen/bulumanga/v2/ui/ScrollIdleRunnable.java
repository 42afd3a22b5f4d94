package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.util.Logger;

class ScrollIdleRunnable implements Runnable {
    final int scrollState;
    final ReaderScrollListener listener;

    ScrollIdleRunnable(ReaderScrollListener listener, int scrollState) {
        this.listener = listener;
        this.scrollState = scrollState;
    }

    @Override
    public void run() {
        // Runs 500 ms after the list settles. The host may have been cleared in that time, so
        // it is checked again.
        if (listener.fragment.host != null && this.scrollState == 0) {
            Logger.logDebug("state", "SCROLL_STATE_IDLE");
            listener.fragment.host.setFullscreen(false);
        }
    }
}
