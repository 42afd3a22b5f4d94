/*
 * Fills in a favorite row after the asynchronous latest-history lookup finishes. On success with a
 * History result, it stores that chapter on the favorite, rewrites the chapter text and labels the
 * read button as read. Otherwise it labels the button not read.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.db.bean.Favorite;
import moe.telnefen.bulumanga.v2.db.bean.History;

class HistoryCallback implements AsyncOperationListener {

        final FavoriteRecyclerAdapter adapter;
        final Favorite favorite;
        final FavoriteViewHolder holder;

        HistoryCallback(FavoriteRecyclerAdapter adapter, Favorite favorite, FavoriteViewHolder holder) {
            this.adapter = adapter;
            this.favorite = favorite;
            this.holder = holder;
        }

        @Override
        public void onAsyncOperationCompleted(AsyncOperation result) {
            // Any exception, including a failed cast or a context that release has set to null, is
            // swallowed and leaves whatever was already set.
            try {
                History h = (History) result.getResult();
                if (result.isCompletedSucessfully() && h != null) {
                    favorite.setLatestChapter(h.getLatestChapter());
                    holder.chapterView.setText(String.format(adapter.context.getString(R.string.western_manga_chapter), favorite.getLatestChapter()));
                    holder.readButton.setText(R.string.text_read);
                } else {
                    holder.readButton.setText(R.string.text_not_read);
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }
