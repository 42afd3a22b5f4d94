/*
 * Click handler that marks the manga as favorited once. When the manga is known and not yet
 * favorited, it sets the flag, hides the host menu and switches the navigation bar, chapter text
 * and bookmark icon to the favorited look.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;

import moe.telnefen.bulumanga.R;

class ReaderRetryListener implements View.OnClickListener {
    final MangaReaderFragment fragment;

    ReaderRetryListener(MangaReaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!(fragment.mangaId == -1 || fragment.favorited || fragment.manga == null)) {
            fragment.favorited = true;
            if (fragment.host != null) {
                fragment.host.hideMenu();
            }
            fragment.navLayout.setBackgroundResource(R.drawable.fullscreen_favorite_bg);
            fragment.chapterText.setText(fragment.getString(R.string.fullscreen_favorite_present));
            // 8 is View.GONE.
            fragment.bookmarkIcon.setVisibility(8);
        }
    }
}
