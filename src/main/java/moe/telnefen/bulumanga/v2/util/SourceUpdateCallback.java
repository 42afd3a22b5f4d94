/*
 * Handles one source's favorites load. It packs their manga ids and latest chapter ids into a
 * ChapterBody, adds that body to the shared list, and appends the favorites to the service's list.
 * The callback that brings the body count up to the source count sends the update request through
 * Retrofit and hands the reply to UpdateCallback.
 */
package moe.telnefen.bulumanga.v2.util;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import moe.telnefen.bulumanga.v2.db.bean.ChapterBody;
import moe.telnefen.bulumanga.v2.db.bean.Favorite;
import moe.telnefen.bulumanga.v2.net.RetrofitHelper;
import moe.telnefen.bulumanga.v2.net.RetrofitHelper.Api;

class SourceUpdateCallback implements AsyncOperationListener {
    final FavoritesCallback parent;
    final String source;
    /**
     * Shared by all callbacks of one polling pass; sources is that pass's source list and is used
     * only for its size.
     */
    final List bodies;
    final List sources;

    SourceUpdateCallback(FavoritesCallback favoritesCallback, String source, List bodies, List sources) {
        parent = favoritesCallback;
        this.source = source;
        this.bodies = bodies;
        this.sources = sources;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation loadResult) {
        if (loadResult.isCompletedSucessfully()) {
            ChapterBody body = new ChapterBody();
            body.setSource(source);
            List<Integer> idList = new ArrayList<>();
            List<Integer> chapterIdList = new ArrayList<>();
            for (Favorite favorite : (List<Favorite>) loadResult.getResult()) {
                idList.add(favorite.getMangaId());
                // The ids and chapter ids are parallel lists, one entry per favorite in the same
                // order. A favorite without a latest chapter id sends -1.
                chapterIdList.add(favorite.getLatestChapterId() == null ? -1 : favorite.getLatestChapterId());
                if (favorite.getLatestChapterId() == null) {
                    // A single favorite without a latest chapter id sets the service flag for the
                    // whole pass. UpdateCallback then stores the updated favorites as read and
                    // shows no notification.
                    parent.service.flag = true;
                }
            }
            body.setIds(idList);
            body.setChapterIds(chapterIdList);
            bodies.add(body);
            parent.service.favorites.addAll((List<Favorite>) loadResult.getResult());
            // With three sources, for example, the request goes out only after the third
            // successful load. A failed load adds no body, so the count never matches and no
            // request is sent.
            if (bodies.size() == sources.size()) {
                parent.service.call = RetrofitHelper.getNotifyRetrofit().create(Api.class).getUpdate(bodies);
                // UpdateCallback matches messages against the favorites of all sources, gathered
                // in service.favorites.
                parent.service.call.enqueue(new UpdateCallback(this, parent.service.getApplicationContext(), loadResult));
            }
        } else {
            // A failed load for any source ends the pass by clearing the polling flag.
            PollingService.polling = false;
        }
    }
}
