/*
 * Opens DetailActivity for the bound manga when its row is clicked, passing the manga id under the
 * mangaId extra and starting the activity from the adapter's context.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.content.Intent;
import android.view.View;

import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.ui.DetailActivity;

class MangaClickListener implements View.OnClickListener {
    final MangaListAdapter adapter;
    final Manga manga;

    MangaClickListener(MangaListAdapter adapter, Manga manga) {
        this.adapter = adapter;
        this.manga = manga;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.context, DetailActivity.class);
        intent.putExtra("mangaId", manga.getMangaId());
        adapter.context.startActivity(intent);
    }
}
