/*
 * Fills the chapter grid through a chain of asynchronous loads, each callback starting the next
 * step. onCreate asks DbHelper for the manga's download sources; the history load then picks a
 * source, MangaDetailLoader reads the saved manga, and a filter by finished downloads finally
 * reaches updateChapters. The fields manga, history and currentSource are written by these
 * callbacks and read later by updateChapters, openReader and showSourceDialog, so their values
 * depend on how far the chain has got. Coming back from the reader or from the detail page reloads
 * the history.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.db.DbHelper;
import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.db.bean.History;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.net.RetrofitHelper;
import moe.telnefen.bulumanga.v2.ui.adapter.ChapterGridActionListener;
import moe.telnefen.bulumanga.v2.ui.adapter.ChapterGridAdapter;
import moe.telnefen.bulumanga.v2.ui.view.ListDialog;

/**
 * The finished chapters of one downloaded manga ("mangaId"), for one source at a time. The
 * sources come from the finished downloads; the one of the latest reading history is shown first.
 * The manga is read from its saved description and, once per source, refreshed from the server.
 */
public class DownloadedDetailActivity extends BaseActivity implements ChapterGridActionListener, View.OnClickListener {

    /**
     * Stays -1 when the intent has no "mangaId"; every DbHelper load and server request gets the
     * value unchanged.
     */
    int mangaId;
    /**
     * Set by onMangaLoaded; null until the first manga has loaded.
     */
    Manga manga;
    /**
     * Latest reading history, set by the history callbacks. While it is null, chapters sort
     * ascending, no chapter is marked as being read, and the reader starts without a page.
     */
    History history;
    /**
     * Source whose chapters are shown. onMangaLoaded sets it; updateChapters, openReader and
     * showSourceDialog compare against it.
     */
    String currentSource;
    /**
     * Source keys with finished downloads, and their display names built by SourceNameLoader,
     * index for index.
     */
    List<String> sourceKeys = new ArrayList<>();
    List<String> sourceNames = new ArrayList<>();
    /**
     * Sources already asked from the server, so each one is fetched once.
     */
    List<String> visitedSources = new ArrayList<>();
    /**
     * The downloaded chapters and their downloads, index for index. DownloadedChaptersTask fills
     * them off the main thread, so the grid only ever gets copies.
     */
    List<Chapter> chapters = new ArrayList<>();
    List<Download> downloads = new ArrayList<>();
    ChapterGridAdapter adapter;
    /**
     * Four columns; DetailSpanSizeLookup decides how many of them each item takes.
     */
    GridLayoutManager layoutManager;
    private TextView tvSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvSource = (TextView) findViewById(R.id.tv_source);
        tvSource.setOnClickListener(this);

        // Starts empty; updateChapters later replaces its contents with a copy of the filtered
        // chapters.
        adapter = new ChapterGridAdapter(new ArrayList<Chapter>(), this);
        layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setSpanSizeLookup(new DetailSpanSizeLookup(this));
        RecyclerView recyclerGrid = (RecyclerView) findViewById(R.id.recycler_grid);
        recyclerGrid.setLayoutManager(layoutManager);
        recyclerGrid.setAdapter(adapter);

        mangaId = getIntent().getIntExtra("mangaId", -1);
        // ChaptersByIdCallback fills sourceKeys and goes on with loadDownloadedChapters.
        DbHelper.getInstance().loadDownloadSources(mangaId, new ChaptersByIdCallback(this));
    }

    /**
     * DownloadedChaptersCallback picks the source from the latest reading history.
     */
    final void loadDownloadedChapters() {
        DbHelper.getInstance().loadLatestHistory(mangaId, new DownloadedChaptersCallback(this));
    }

    /**
     * MangaDetailLoader reads the saved manga of the source and goes on with bindManga and
     * loadChaptersForSource.
     */
    final void loadSourceChapters(int mangaId, String source) {
        new MangaDetailLoader(this, mangaId, source).execute();
    }

    /**
     * Shows the manga's name and source and puts its chapters in the reading order saved in the
     * history (ascending unless it says otherwise), which the downloaded chapters then follow.
     */
    final void bindManga(Manga manga, List<Chapter> chapters) {
        setTitle(manga.getName());
        tvSource.setText(String.format(getString(R.string.detail_source), Manga.convertSourceName(currentSource, manga.getLanguage())));
        // A missing history and a null flag both count as ascending; only an explicit false gives
        // descending order.
        boolean ascending = history == null || history.getIfAscend() == null || history.getIfAscend();
        List<Chapter> sorted = Chapter.sort(chapters, ascending);
        // The parameter hides the field of the same name, so this clears and refills the caller's
        // list. When onMangaLoaded is the caller, that list is the manga's own chapter list, and
        // loadChaptersForSource then receives it already sorted.
        chapters.clear();
        chapters.addAll(sorted);
    }

    /**
     * ChapterDownloadCallback keeps the chapters that have a finished download of this source.
     */
    final void loadChaptersForSource(Manga manga, String source, List<Chapter> chapters) {
        DbHelper.getInstance().loadCompletedDownloadsBySource(manga.getMangaId(), source, new ChapterDownloadCallback(this, chapters, manga));
    }

    /**
     * MangaUpdateCallback takes the server's manga when it is newer than the saved one.
     */
    final void fetchManga(int mangaId, String source) {
        // The source is recorded before the request is queued, whatever the request's outcome
        // turns out to be.
        visitedSources.add(source);
        // enqueue sends the request asynchronously, and Retrofit delivers the answer to
        // MangaUpdateCallback.
        RetrofitHelper.getMainRetrofit().create(RetrofitHelper.Api.class)
                .getManga(mangaId, source)
                .enqueue(new MangaUpdateCallback(this, source));
    }

    /**
     * Stores the manga and its source, then binds it and starts the download filter. When the
     * manga has no chapter list, manga and currentSource are still updated but the grid stays as
     * it was.
     */
    final void onMangaLoaded(Manga manga, String source) {
        this.manga = manga;
        this.currentSource = source;
        List<Chapter> chapters = manga.getChapters();
        if (chapters != null) {
            bindManga(manga, chapters);
            loadChaptersForSource(manga, source, chapters);
        }
    }

    /**
     * The reading mark is set only when the history is for the source shown.
     */
    final void updateChapters(List<Chapter> chapters) {
        adapter.setChapters(new ArrayList<>(chapters));
        // The history must name a source equal to currentSource; a null currentSource never
        // matches.
        if (history != null && history.getSource() != null && history.getSource().equals(currentSource)) {
            adapter.setReadingChapterId(history.getCurrentChapter());
        } else {
            // -1 is passed when the history is missing or belongs to another source.
            adapter.setReadingChapterId(-1);
        }
        // A full refresh is needed because both the list and the reading mark may have changed.
        adapter.notifyDataSetChanged();
    }

    /**
     * The page of the history is passed when it is the chapter last read.
     */
    final void openReader(Chapter chapter) {
        Intent intent = new Intent(this, ReaderActivity.class);
        intent.putExtra("chapter", chapter);
        intent.putExtra("source", currentSource);
        // Any other chapter opens without "pageId", so the reader uses its own start page.
        if (history != null && chapter.getChapterId().equals(history.getCurrentChapter())) {
            intent.putExtra("pageId", history.getCurrentPageNum());
        }
        // Request code 0 marks the reader; onActivityResult treats every code except 1 as a return
        // from it.
        startActivityForResult(intent, 0);
    }

    final void showSourceDialog() {
        // indexOf gives -1 when currentSource is null or not among the keys. No name is then
        // preselected, and SourceSelectListener receives -1.
        int selected = sourceKeys.indexOf(currentSource);
        // The dialog gets its own copy of the names, so changes to sourceNames later do not affect
        // it.
        ListDialogFragment dialog = ListDialogFragment.newInstance(0, new ArrayList<>(sourceNames),
                getString(R.string.downloaded_source_title), selected >= 0 ? sourceNames.get(selected) : null);
        dialog.setSelectionListener(new SourceSelectListener(this, selected));
        dialog.show(getSupportFragmentManager(), "source");
    }

    /**
     * Back from the reader the reading mark is refreshed; back from the detail page (request 1),
     * where the manga may have been read elsewhere, a changed history closes this page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            DbHelper.getInstance().loadLatestHistory(mangaId, new HistoryRefreshCallback(this));
        } else {
            DbHelper.getInstance().loadLatestHistory(mangaId, new HistoryLoadCallback(this));
        }
    }

    @Override
    public void onClick(View v) {
        // Names are rebuilt on every tap, so sources added since the last tap appear in the
        // dialog.
        if (v.getId() == R.id.tv_source) {
            // SourceNameLoader builds the names, then shows the source dialog.
            new SourceNameLoader(this).execute();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow just finishes this page, which returns to whatever screen opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onChapterOpened(Chapter chapter) {
        // A new dialog is built for each tap. ReadOptionCallback gets the chapter and the dialog
        // so it can act on the option the user picks.
        ListDialog dialog = new ListDialog(this);
        dialog.setTitle(chapter.getWholeTitle());
        dialog.setItems(getResources().getStringArray(R.array.downloaded_chapter_options));
        dialog.setItemListener(new ReadOptionCallback(this, chapter, dialog));
        dialog.show();
    }

    /**
     * The grid is never put in select mode here, so the two calls below never come.
     */
    @Override
    public void onChapterSelected(Chapter chapter) {
    }

    @Override
    public void onChapterDeselected(Chapter chapter) {
    }
}
