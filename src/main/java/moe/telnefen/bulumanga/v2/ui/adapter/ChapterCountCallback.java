/*
 * Fills a MangaItemViewHolder's status text when an asynchronous greenDAO operation finishes,
 * using the list the operation returns. The adapter supplies the Context for the string resource,
 * and the position is fixed when the callback is created.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import java.util.List;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import moe.telnefen.bulumanga.R;

class ChapterCountCallback implements AsyncOperationListener {
    final MangaItemViewHolder holder;
    final int position;
    final MultiTypeMangaAdapter adapter;

    ChapterCountCallback(MultiTypeMangaAdapter adapter, MangaItemViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation loadResult) {
        // A failed operation changes nothing, so the status keeps whatever text the holder showed
        // before.
        boolean isSuc = loadResult.isCompletedSucessfully();
        try {
            if (isSuc) {
                List result = (List) loadResult.getResult();
                if(result != null && !result.isEmpty()){
                    // The string gets two format arguments: the position, then the list size. For
                    // example, position 4 with 12 results passes 4 and 12.
                    String status = adapter.context.getString(R.string.chapter_count_available, position, result.size());
                    holder.status.setText(status);
                }else {
                    // A null or empty result clears the status rather than leaving a count from an
                    // earlier bind.
                    holder.status.setText("");
                }
            }
        }catch (Exception e){
        }
    }
}
