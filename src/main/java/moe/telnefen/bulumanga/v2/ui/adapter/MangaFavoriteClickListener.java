/*
 * Forwards a click on a favorite row's cover to the adapter's MangaActionListener, together with
 * the bound manga.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.view.View;

import moe.telnefen.bulumanga.v2.db.bean.Manga;

class MangaFavoriteClickListener implements View.OnClickListener {
    final MultiTypeMangaAdapter adapter;
    final Manga manga;

    MangaFavoriteClickListener(MultiTypeMangaAdapter adapter, Manga manga) {
        this.adapter = adapter;
        this.manga = manga;
    }

    @Override
    public void onClick(View view) {
        // Reads adapter.listener at click time, so it uses whatever listener the adapter holds at
        // that moment.
        adapter.listener.onMangaClick(manga);
    }
}
