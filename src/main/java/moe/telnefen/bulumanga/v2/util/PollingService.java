/*
 * onStartCommand only starts the check, and the callbacks carry it on. The service hands itself to
 * those callbacks, which share its state (polling, flag, favorites). That state is reset at the
 * start of each new check.
 */
package moe.telnefen.bulumanga.v2.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.v2.db.DbHelper;
import moe.telnefen.bulumanga.v2.db.bean.Favorite;
import moe.telnefen.bulumanga.v2.db.bean.PushMessage;

import retrofit2.Call;

/**
 * Checks the favorites for new chapters, each time AlarmService's alarm starts it: one favorite
 * per source is loaded (FavoritesCallback), then each source's favorites (SourceUpdateCallback),
 * then the update request is sent (UpdateCallback).
 */
public class PollingService extends Service {
    /**
     * Set while a check runs; the callbacks clear it when the check ends, so a start meanwhile
     * does nothing.
     */
    static boolean polling = false;
    /**
     * Set during a check when a favorite has no known latest chapter.
     */
    boolean flag;
    Call<List<PushMessage>> call;
    /**
     * The favorites of all sources in the current check.
     */
    final List<Favorite> favorites = new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // polling is static, so the guard holds across service instances in the process; a start
        // that comes while a check runs is dropped, not queued.
        if (!polling) {
            polling = true;
            flag = false;
            favorites.clear();
            DbHelper.getInstance().loadDistinctSources(new FavoritesCallback(this));
        }
        // Not sticky: if the process dies during a check, the next alarm starts a fresh one.
        return START_NOT_STICKY;
    }

    /**
     * The distinct sources of the given favorites, in list order.
     */
    List<String> getSources(List<Favorite> list) {
        List<String> sources = new ArrayList<>();
        for (Favorite favorite : list) {
            // Sources A, B, A give [A, B]. contains scans the result, so the cost grows with
            // favorites times sources.
            if (!sources.contains(favorite.getSource())) {
                sources.add(favorite.getSource());
            }
        }
        return sources;
    }
}
