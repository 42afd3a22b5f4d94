/*
 * Handles the read-option dialog for one chapter in DownloadedDetailActivity. Position 0 opens
 * that chapter in the reader, and position 1 opens DetailActivity for the activity's manga with
 * request code 1. Every choice, including unhandled ones, then dismisses the dialog.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.Intent;

import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.ui.view.ItemSelectedListener;
import moe.telnefen.bulumanga.v2.ui.view.ListDialog;

class ReadOptionCallback implements ItemSelectedListener {

    final DownloadedDetailActivity activity;

    final Chapter chapter;

    final ListDialog dialog;

    ReadOptionCallback(DownloadedDetailActivity activity, Chapter chapter, ListDialog dialog) {
        this.activity = activity;
        this.chapter = chapter;
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(int position) {
        switch (position) {
            case 0:
                activity.openReader(chapter);
                break;
            case 1:
                Intent intent = new Intent(activity, DetailActivity.class);
                intent.putExtra("mangaId", activity.mangaId);
                // The detail screen's return is delivered to the activity's onActivityResult under
                // request code 1.
                activity.startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
        dialog.dismiss();
    }
}
