/*
 * Shows the short check-failed toast with the UpgradeService as its context. It must be run on the
 * main thread because a Toast needs a looper.
 */
package moe.telnefen.bulumanga.v2.service;

import android.widget.Toast;

import moe.telnefen.bulumanga.R;

/**
 * Posted to the main thread after a manual check failed.
 */
final class ShowUpgradeToastTask implements Runnable {

    final UpgradeService service;

    ShowUpgradeToastTask(UpgradeService service) {
        this.service = service;
    }

    @Override
    public void run() {
        Toast.makeText(service, R.string.upgrade_check_failed, Toast.LENGTH_SHORT).show();
    }
}
