/*
 * Lets the user pick chapters to download. The chapters pass through showChapters to showManga,
 * which adds the download-mode ChapterGridFragment on its first call. That first call also loads
 * the reading history and requests the download chapter list; later calls only refresh the grid.
 * The chapters field is the one list that the grid's order button reverses and sends back.
 * ChapterLoadTask and the network callbacks all land on showChapters or showManga, which clear the
 * loading bar.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.db.DbHelper;
import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.History;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.net.RetrofitHelper;

/**
 * Chapter picker for downloads: a ChapterGridFragment in download mode. Opened with the manga
 * (start), it shows the cached or the manga's own chapters first; opened from the update
 * notification with only "mangaId" and "source", it fetches the manga and preselects
 * "latestChapterId". Either way the download chapter list, which carries the sizes, is fetched
 * once the grid exists.
 */
public class DetailDownloadActivity extends BaseActivity implements LoadStateListener {

    Manga manga;
    String source;
    History history;
    /**
     * The chapters in display order. The grid gets its own copy, because its updateData clears
     * its list before adding the new one.
     */
    List<Chapter> chapters = new ArrayList<>();
    ChapterGridFragment adapter;
    private ProgressBar loading;

    /**
     * The manga travels as a Serializable extra, and its presence is what onCreate uses to choose
     * the cached path.
     */
    public static void start(Context context, Manga manga, String source) {
        Intent intent = new Intent(context, DetailDownloadActivity.class);
        intent.putExtra("manga", manga);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_download);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loading = (ProgressBar) findViewById(R.id.loading);

        Intent intent = getIntent();
        // When the update notification sets the cancelnotification flag, notification 0 is removed
        // as the screen opens.
        if (intent.getBooleanExtra("cancelnotification", false)) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(0);
        }
        source = intent.getStringExtra("source");
        manga = (Manga) intent.getSerializableExtra("manga");

        // With a manga in the intent, the chapters are loaded locally. Without one, the manga is
        // fetched first.
        if (manga != null) {
            new ChapterLoadTask(this).execute();
        } else {
            // DownloadMangaCallback sets the manga and, through DownloadChapterCallback, shows it.
            int mangaId = intent.getIntExtra("mangaId", -1);
            // When the extra is absent, mangaId falls back to -1, and the request is still sent
            // with it.
            RetrofitHelper.getMainRetrofit().create(RetrofitHelper.Api.class)
                    .getManga(mangaId, source)
                    .enqueue(new DownloadMangaCallback(this, false));
        }
    }

    /**
     * Shows the given chapters in the manga's order (newest first when it is reversed).
     */
    void showChapters(List<Chapter> list) {
        List<Chapter> sorted = Chapter.sort(list, !manga.ifReverse());
        // The list is cleared and refilled rather than replaced, so onLoadingChanged keeps working
        // on the same object.
        chapters.clear();
        chapters.addAll(sorted);
        showManga(manga, chapters);
    }

    /**
     * The first call builds the grid, loads the reading history for it and fetches the download
     * chapter list; later calls hand the new chapters to the grid, which keeps the selection.
     */
    void showManga(Manga manga, List<Chapter> list) {
        setTitle(manga.getName());
        // A null adapter means this is the first call. Only then are the grid added and the two
        // requests made, so later calls never fetch again.
        if (adapter == null) {
            adapter = ChapterGridFragment.newInstance(source, manga, new ArrayList<>(list), true);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_detail_download, adapter)
                    .commit();
            // The history and the download chapter list arrive through callbacks after the grid
            // has been committed.
            DbHelper.getInstance().loadHistory(manga.getMangaId(), source, new DownloadHistoryCallback(this));
            RetrofitHelper.getMainRetrofit().create(RetrofitHelper.Api.class)
                    .getChaptersForDownload(source, manga.getMangaId())
                    .enqueue(new DownloadChapterListCallback(this));
        } else {
            adapter.updateData(manga, list);
        }
        // Runs after both branches, so whichever source shows chapters first clears the loading
        // bar.
        hideLoading();
    }

    final void hideLoading() {
        // The check covers a layout without the progress bar, since findViewById then returned
        // null.
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail_download, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Selects every chapter that can be downloaded; with a selection already made it clears it.
        if (item.getItemId() == R.id.action_select && adapter != null) {
            // Reads the grid's selectedChapters directly to decide between selecting everything
            // and clearing.
            if (adapter.selectedChapters.isEmpty()) {
                adapter.selectAll();
            } else {
                adapter.clearSelection();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The grid's order button: the manga takes the new order and the list turns round.
     */
    @Override
    public void onLoadingChanged(boolean reverse) {
        // Only the grid calls this, so the adapter is already set. The manga takes the order
        // first, then the list is reversed in place and handed over.
        manga.setOrderReverse(reverse);
        Collections.reverse(chapters);
        adapter.updateData(manga, chapters);
    }

    /**
     * The grid opens no chapter in download mode, so there is nothing to reset.
     */
    @Override
    public void onLoadFinished() {
    }
}
