/*
 * Opens DetailActivity for one Manga when its view is clicked, starting it from the adapter's
 * Context.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.content.Intent;
import android.view.View;

import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.ui.DetailActivity;

class MangaDetailClickListener implements View.OnClickListener{
    final Manga manga;
    final MultiTypeMangaAdapter adapter;

    MangaDetailClickListener(MultiTypeMangaAdapter adapter, Manga manga){
        this.adapter = adapter;
        this.manga = manga;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.context, DetailActivity.class);
        // The manga's id travels in the extra named mangaId.
        intent.putExtra("mangaId", manga.getMangaId());
        adapter.context.startActivity(intent);
    }
}
