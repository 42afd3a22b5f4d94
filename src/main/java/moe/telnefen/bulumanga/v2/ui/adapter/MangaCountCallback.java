package moe.telnefen.bulumanga.v2.ui.adapter;

import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Manga;

class MangaCountCallback implements a.a.a.a.f {
    final MultiTypeMangaAdapter adapter;
    final MangaItemViewHolder holder;
    final Manga manga;

    MangaCountCallback(MultiTypeMangaAdapter adapter, MangaItemViewHolder holder, Manga manga) {
        this.adapter = adapter;
        this.holder = holder;
        this.manga = manga;
    }

    @Override
    public void a(a.a.a.a.b_2 task) {
        // Only a completed task is read. A non-empty result passes its size to loadChapterCount,
        // and an empty or null one clears the status. Exceptions, including a failed cast, are
        // swallowed and leave the text unchanged.
        boolean done = task.h();
        try {
            if (done) {
                // Check if result list is empty
                List<?> result = (List<?>) task.b();
                if (result != null && !result.isEmpty()) {
                    adapter.loadChapterCount(holder, manga, result.size());
                } else {
                    holder.status.setText("");
                }
            }
        } catch (Exception e) {
            // Simply ignore here
        }
    }
}
