package moe.telnefen.bulumanga.v2.ui.adapter;

import java.util.List;

import moe.telnefen.bulumanga.R;

/**
 * Writes a chapter count into a list row's status text once its load completes.
 */
class ChapterCountCallback implements a.a.a.a.f {
    final MangaItemViewHolder holder;
    final int position;
    final MultiTypeMangaAdapter adapter;

    ChapterCountCallback(MultiTypeMangaAdapter adapter, MangaItemViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void a(a.a.a.a.b_2 loadResult) {
        boolean isSuc = loadResult.h();
        try {
            // The label is touched only when isSuc is true.
            if (isSuc) {
                List result = (List) loadResult.b();
                if(result != null && !result.isEmpty()){
                    // The format gets the adapter position and the list size. An empty or null
                    // list clears the text instead.
                    String status = adapter.context.getString(R.string.chapter_count_available, position, result.size());
                    holder.status.setText(status);
                }else {
                    holder.status.setText("");
                }
            }
        }catch (Exception e){
        }
    }
}
