/*
 * Receives the loaded favorites, asks the service to reduce them to a list of sources, and starts
 * one per-source favorites load for each source. All the per-source callbacks share one bodies
 * list and the same source list, so the last one to finish can tell it is last and send the update
 * request.
 */
package moe.telnefen.bulumanga.v2.util;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import moe.telnefen.bulumanga.v2.db.DbHelper;
import moe.telnefen.bulumanga.v2.db.bean.ChapterBody;

class FavoritesCallback implements AsyncOperationListener {
    final PollingService service;

    FavoritesCallback(PollingService service) {
        this.service = service;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation loadResult) {
        if (loadResult.isCompletedSucessfully()) {
            List list = (List) loadResult.getResult();
            // No favorites means nothing to poll, so the polling flag is cleared and no per-source
            // load starts.
            if (list == null || list.size() == 0) {
                PollingService.polling = false;
                return;
            }
            List<String> sourceList = service.getSources(list);
            // Starts empty; each SourceUpdateCallback adds one body when its load succeeds.
            final List<ChapterBody> bodies = new ArrayList<>();
            for (final String source : sourceList) {
                DbHelper.getInstance().loadFavoritesBySource(source, new SourceUpdateCallback(this, source, bodies, sourceList));
            }
        }
    }
}
