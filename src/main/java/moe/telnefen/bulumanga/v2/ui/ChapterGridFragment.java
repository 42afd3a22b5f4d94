/*
 * Shows a manga's chapters in a grid and lets the user select chapters to download. Arguments set
 * by newInstance are read in onCreate to build the adapter. onCreateView binds the views, and
 * onActivityCreated wires them up, so views exist before setup touches them. In download mode the
 * fragment binds DownloadService while resumed and tracks selections in selectedChapters. The
 * download label's tap leads through checkDownloadPath, confirmDownload and possibly a dialog to
 * startDownload, which turns the selection into Download records for the service binder.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import com.umeng.analytics.MobclickAgent;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.BuluApplication;
import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.db.DbHelper;
import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.db.bean.History;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.net.JsonHelper;
import moe.telnefen.bulumanga.v2.net.download.DownloadPaths;
import moe.telnefen.bulumanga.v2.service.DownloadBinder;
import moe.telnefen.bulumanga.v2.service.DownloadService;
import moe.telnefen.bulumanga.v2.ui.adapter.ChapterActionListener;
import moe.telnefen.bulumanga.v2.ui.adapter.ChapterAdapter;
import moe.telnefen.bulumanga.v2.ui.other.EdgeSpacingItemDecoration;
import moe.telnefen.bulumanga.v2.ui.view.ListDialog;
import moe.telnefen.bulumanga.v2.util.FileUtil;
import moe.telnefen.bulumanga.v2.util.Logger;
import moe.telnefen.bulumanga.v2.util.StorageLocator;

/**
 * Receives chapter taps, order toggles and selection changes from the adapter through
 * ChapterActionListener. It also receives the DownloadService binder through ServiceConnection.
 */
public class ChapterGridFragment extends BaseFragment implements ServiceConnection, ChapterActionListener {

    @Bind(R.id.recycler_grid) RecyclerView recyclerGrid;
    @Bind(R.id.tv_download) TextView tvDownload;

    private String source;
    private Context context;
    private Manga manga;
    ChapterAdapter adapter;
    GridLayoutManager layoutManager;
    private boolean ascending;

    private DownloadBinder downloadBinder;
    private boolean inDownload;
    private History history;

    /**
     * Byte total of the selected chapters. Only updateDownloadButton sets it, and confirmDownload
     * and startDownload compare against it and report it.
     */
    private long totalSize = 0;

    /**
     * Stays null when the hosting activity does not implement LoadStateListener, so every use is
     * null-checked.
     */
    private LoadStateListener host;

    List<Chapter> chapters = new ArrayList<>();
    List<Chapter> selectedChapters = new ArrayList<>();
    /**
     * Filled only by the database callback started in loadHistory. updateData reads it to mark
     * chapters as downloaded.
     */
    List<Download> downloads = new ArrayList<>();

    /**
     * With null chapters no arguments are attached, so onCreate skips all setup and the adapter
     * and layout manager stay null.
     */
    public static ChapterGridFragment newInstance(String source, Manga manga, ArrayList<Chapter> chapters, boolean isInDownload) {
        ChapterGridFragment fragment = new ChapterGridFragment();
        if (chapters == null) {
            Logger.logVerbose("ChapterGridFragment", "detail chapter data null");
        } else {
            Bundle args = new Bundle();
            args.putString("source", source);
            args.putSerializable("manga", manga);
            args.putSerializable("chapters", chapters);
            args.putBoolean("isInDownload", isInDownload);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getContext();

        Bundle args = getArguments();
        if (args != null) {
            source = args.getString("source");
            manga = (Manga) args.getSerializable("manga");
            //noinspection unchecked
            chapters = (ArrayList<Chapter>) args.getSerializable("chapters");
            inDownload = args.getBoolean("isInDownload");

            adapter = new ChapterAdapter(manga, chapters, this, inDownload);
            // The grid starts with one span; the column layout comes from ChapterSpanSizeLookup.
            layoutManager = new GridLayoutManager(context, 1);
            layoutManager.setSpanSizeLookup(new ChapterSpanSizeLookup(this));

            if (history != null) adapter.setReadingChapterId(history.getCurrentChapter());

            try {
                // A ClassCastException from an activity that does not implement the listener is
                // swallowed, leaving host null.
                host = (LoadStateListener) getActivity();
            } catch (Exception pass){
            }

            // ascending is the inverse of the manga's reverse flag; onOrderChanged flips it later.
            ascending = !manga.ifReverse();

            if (chapters != null) {
                // Rebuilds the selection from chapters already flagged hasSelected, so flags
                // carried in the arguments come back as a selection.
                for (Chapter chapter : chapters) {
                    if (chapter.hasSelected) {
                        selectedChapters.add(chapter);
                    }
                }
                // At this point the view is not yet bound, so tvDownload is null and this only
                // resets totalSize to 0.
                updateDownloadButton();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chapter_grid, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (inDownload) {
            Intent intent = new Intent(context, DownloadService.class);
            // Binding is asynchronous; downloadBinder stays null until onServiceConnected runs,
            // and startDownload does nothing until then.
            context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unbinds only once a binder has arrived, pairing with the bind in onResume.
        if (inDownload && downloadBinder != null)
            context.unbindService(this);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so recyclerGrid and tvDownload are already bound here.
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        recyclerGrid.setHasFixedSize(true);
        recyclerGrid.setLayoutManager(layoutManager);
        recyclerGrid.setAdapter(adapter);

        recyclerGrid.addItemDecoration(new EdgeSpacingItemDecoration(context));

        // The download label, stored downloads and click handling exist only in download mode;
        // otherwise the grid is read-only.
        if (inDownload) {
            tvDownload.setVisibility(View.VISIBLE);

            loadHistory();

            // The views are now bound, so this call computes totalSize and shows the count and
            // size for any restored selection.
            updateDownloadButton();
            tvDownload.setOnClickListener(new DownloadClickListener(this));
        }

        // Over-scroll is switched off on devices older than Lollipop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            recyclerGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override public void onDestroyView() {
        // Adapter references are cleared before the views are unbound, while the fragment still
        // holds them.
        if (adapter != null) {
            adapter.clearReferences();
        }

        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private void loadHistory() {
        // Loads this manga's stored downloads asynchronously; DownloadListCallback receives the
        // result.
        DbHelper.getInstance().loadDownloadsByManga(manga, new DownloadListCallback(this));
    }

    public void setHistory(History history) {
        this.history = history;
        if (adapter != null) {
            // A null history passes -1, so no chapter is shown as the one being read.
            adapter.setReadingChapterId(history==null ? -1 : history.getCurrentChapter());
            adapter.notifyDataSetChanged();
        }
    }

    public void updateData(Manga manga, List<Chapter> chapters) {
        this.manga = manga;
        this.source = manga.getCurrentSource();
        // The existing list object is cleared and refilled rather than replaced.
        this.chapters.clear();
        this.chapters.addAll(chapters);

        // Keeps selections across a refresh by flagging the new chapter equal to each previously
        // selected one. Each inner loop stops at the first match.
        for (Chapter selectedChapter : selectedChapters) {
            for (Chapter newChapter : chapters) {
                if (selectedChapter.equals(newChapter)) {
                    newChapter.hasSelected = true;
                    break;
                }
            }
        }

        // Chapters are matched to stored downloads by chapter ID, so a refreshed list still shows
        // what is downloaded.
        for (Download download : downloads) {
            for (Chapter newChapter : chapters) {
                if (newChapter.getChapterId().equals(download.getChapterId())) {
                    newChapter.hasDownloaded = true;
                    break;
                }
            }
        }

        if (adapter != null) {
            adapter.setManga(manga);
            adapter.notifyDataSetChanged();
        }
    }

    private void updateDownloadButton() {
        // Reset first so an empty selection leaves 0. The sum is rebuilt only when tvDownload is
        // bound.
        totalSize = 0;
        if (tvDownload != null) {
            if (selectedChapters.isEmpty()) {
                tvDownload.setBackgroundResource(R.drawable.ripple_normal);
                tvDownload.setTextColor(context.getResources().getColor(R.color.colorAccent));
                // The label format takes a chapter count and a megabyte value; the empty case
                // passes 0 and 0.0 in the accent style.
                tvDownload.setText(String.format(getString(R.string.label_download_chapters), 0, 0d));
            } else {
                for (Chapter chapter : selectedChapters) {
                    // Chapters with an unknown (null) size add nothing to the total.
                    if (chapter.getSize() != null)
                    totalSize += chapter.getSize();
                }
                // Converts bytes to megabytes; for example, 1572864 bytes gives 1.5.
                float sizeMb = totalSize / 1024f / 1024f;

                // Warns without blocking when application free space is below the selection's
                // size. confirmDownload decides what to do about it.
                if (BuluApplication.getFreeSpace() < totalSize)
                    Snackbar.make(tvDownload, R.string.ui_download_status_storage,
                            Snackbar.LENGTH_SHORT).show();

                tvDownload.setBackgroundResource(R.drawable.ripple_download);
                tvDownload.setTextColor(context.getResources().getColor(android.R.color.white));
                tvDownload.setText(String.format(getString(R.string.label_download_chapters),
                        selectedChapters.size(), sizeMb));
            }
        }
    }

    final void checkDownloadPath() {
        List<String> storages = StorageLocator.getInstance().getStorageDirs();//获取系统所有的磁盘的路径
        if (storages.size() < 2) {//没有外部磁盘
            confirmDownload();
            return;
        }

        String selectedDir = Prefs.getMoreStorage();
        // The saved download directory is checked only when it lies under the second storage root.
        // Any other choice goes straight to confirmDownload.
        if (!selectedDir.startsWith(storages.get(1))) {
            confirmDownload();
            return;
        }

        String mangaDir = DownloadPaths.getMangaDir(selectedDir, manga.getMangaId());
        File mangaFile = new File(mangaDir);
        // mkdirs returns false when the directory already exists, so exists() covers that case. If
        // neither succeeds, the user is asked about the path instead.
        if (mangaFile.mkdirs() || mangaFile.exists()) {
            confirmDownload();
        } else {
            showPathDialog();
        }
    }

    private void showPathDialog() {
        final ListDialog dialog = new ListDialog(context);
        dialog.setTitle(context.getString(R.string.ui_storage_confirm_dialog_title));
        dialog.setMessage(context.getString(R.string.ui_storage_confirm_dialog_message));
        dialog.setItems(context.getResources().getStringArray(R.array.arrays_chapter_download));
        // The user's choice from the storage confirmation list is handled by
        // ChapterOptionListener, which receives the dialog.
        dialog.setItemListener(new ChapterOptionListener(this, dialog));
        dialog.show();
    }

    final void confirmDownload() {
        // With enough application free space, the download starts immediately, passing true.
        if (BuluApplication.getFreeSpace() >= totalSize) {
            startDownload(true);
        } else {
            List<String> storages = StorageLocator.getInstance().getStorageDirs();
            if (storages.size() >= 2) {
                // Storage roots are checked in order and the first with room wins. The return
                // after showing its dialog ensures only one dialog appears.
                for (String storageDir : storages) {
                    if (FileUtil.getFreeSpace(storageDir) >= totalSize) {
                        ListDialog dialog = new ListDialog(context);
                        dialog.setTitle(context.getString(R.string.ui_download_dialog_title));
                        dialog.setMessage(context.getString(R.string.ui_download_confirm_dialog_message_2));
                        // The option list differs depending on whether the storage with room is
                        // the second root or another one.
                        if (storageDir.equals(storages.get(1))) {
                            dialog.setItems(context.getResources().getStringArray(R.array.arrays_download_ok_2));
                        } else {
                            dialog.setItems(context.getResources().getStringArray(R.array.arrays_download_ok_1));
                        }
                        dialog.setItemListener(new StorageOptionListener(this, storageDir, dialog));
                        dialog.show();
                        return;
                    }
                }
            }

            // Reached when fewer than two storages exist or none has room for totalSize. The user
            // is offered the options handled by ChapterGridPageListener.
            ListDialog dialog = new ListDialog(context);
            dialog.setTitle(context.getString(R.string.ui_download_dialog_title));
            dialog.setMessage(context.getString(R.string.ui_download_confirm_dialog_message_1));
            dialog.setItems(context.getResources().getStringArray(R.array.arrows_download_cancel));
            dialog.setItemListener(new ChapterGridPageListener(this, dialog));
            dialog.show();
        }
    }

    @Override
    public void onOrderChanged() {
        if (manga != null) {
            // Flips the sort direction, tells the host the new descending state, and stores the
            // new ascending value in the history table.
            ascending = !ascending;

            if (host != null) {
                host.onLoadingChanged(!ascending);
            }

            DbHelper.getInstance().updateHistoryAscend(manga.getMangaId(), source, ascending);
        }
    }

    @Override
    public void onChapterClick(Chapter chapter) {
        Intent intent = new Intent(context, ReaderActivity.class);
        intent.putExtra("source", source);
        intent.putExtra("chapter", chapter);

        // Opening the chapter the history points at also passes the saved page number, so the
        // reader resumes there.
        if (history != null && chapter.getChapterId().equals(history.getCurrentChapter()))
            intent.putExtra("pageId", history.getCurrentPageNum());

        context.startActivity(intent);
        if (host != null) {
            host.onLoadFinished();
        }
    }

    void startDownload(boolean ifStray) {
        // Without a connected binder nothing happens, with no message to the user.
        if (downloadBinder != null) {
            // The whole chapter list, sorted with the flag true, and the manga are saved as JSON
            // before any download is queued.
            List<Chapter> sortedChapters = Chapter.sort(chapters, true);
            JsonHelper.saveManga(manga);
            JsonHelper.saveChapters(manga.getMangaId(), manga.getCurrentSource(), sortedChapters);

            // This local list shadows the downloads field, so the field is not changed here.
            ArrayList<Download> downloads = new ArrayList<>();
            Download download;

            for (Chapter chapter : selectedChapters) {
                download = new Download();
                download.setMangaId(manga.getMangaId());
                download.setMangaName(manga.getName());
                download.setChapterId(chapter.getChapterId());

                String chapterVol = chapter.getVol();
                // A null or empty volume uses the title-only format; otherwise the volume is
                // included in the title.
                if (chapterVol == null || chapterVol.isEmpty()) {
                    download.setDisplayTitle(context.getString(R.string.ui_download_chapter_format, chapter.getDisplayTitle()));
                } else {
                    download.setDisplayTitle(context.getString(R.string.ui_download_chapter_vol_format, chapter.getVol(), chapter.getDisplayTitle()));
                }

                download.setCid(chapter.getCid());
                // A null size is stored as 0.
                download.setTotalSize(chapter.getSize() == null ? 0L : (long) chapter.getSize());
                download.setTotalPage(0);
                download.setDownloadedPage(0);
                download.setDownloadedSize(0L);
                download.setSource(manga.getCurrentSource());
                download.setStartDate(new Date());
                // 0 starts right away, 2 leaves the download waiting
                if (ifStray) {
                    download.setStatus(0);
                } else {
                    download.setStatus(2);
                }

                downloads.add(download);
            }

            downloadBinder.addDownloads(downloads);

            // The service is started only for immediate downloads; queued ones get the
            // cancelled-status toast instead.
            if (ifStray) {
                Intent intent = new Intent(context, DownloadService.class);
                context.startService(intent);
                Toast.makeText(context, R.string.ui_download_success, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.ui_download_status_cancelled, Toast.LENGTH_SHORT).show();
            }

            // Sends four analytics values: chapter count, byte total, free space and manga ID. The
            // same map is reused and cleared between events.
            HashMap<String, String> eventMap = new HashMap<>();
            eventMap.put("type", "amount_chapter");
            MobclickAgent.onEventValue(context, "downloadmanga", eventMap, downloads.size());

            eventMap.clear();
            eventMap.put("type", "size_download");
            MobclickAgent.onEventValue(context, "downloadmanga", eventMap, (int) totalSize);

            eventMap.clear();
            eventMap.put("type", "storage_left");
            MobclickAgent.onEventValue(context, "downloadmanga", eventMap, (int) BuluApplication.getFreeSpace());

            eventMap.clear();
            eventMap.put("type", "name_manga");
            MobclickAgent.onEventValue(context, "downloadmanga", eventMap, manga.getMangaId());

            // Finishes the hosting activity after queuing, if it is still attached.
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public void onChapterSelected(Chapter chapter) {
        selectedChapters.add(chapter);
        updateDownloadButton();
    }

    @Override
    public void onChapterDeselected(Chapter chapter) {
        // Removes the first entry equal to the chapter.
        selectedChapters.remove(chapter);
        updateDownloadButton();
    }

    public void clearSelection() {
        selectedChapters.clear();
        if (adapter != null) {
            for (Chapter chapter : chapters) {
                // Downloaded chapters keep their hasSelected flag; only the rest are unflagged.
                if (!chapter.hasDownloaded) {
                    chapter.hasSelected = false;
                }
            }
            adapter.notifyDataSetChanged();
        }
        updateDownloadButton();
    }

    public void selectAll() {
        selectedChapters.clear();
        if (adapter != null) {
            for (Chapter chapter : chapters) {
                // Only chapters not yet downloaded with a known, positive size are selected.
                // Chapters with null or 0 size stay out.
                if (!chapter.hasDownloaded && (chapter.getSize() != null && chapter.getSize() > 0)) {
                    chapter.hasSelected = true;
                    selectedChapters.add(chapter);
                }
            }
            adapter.notifyDataSetChanged();
        }
        // Runs even when the adapter is null, so the label reflects the now-empty or rebuilt
        // selection.
        updateDownloadButton();
    }

    /**********************************************************************************************
     * implements ServiceConnection
     *********************************************************************************************/

    @Override public void onServiceConnected(ComponentName name, IBinder service) {
        // Binders of any other type are ignored, leaving downloadBinder unchanged.
        if (service instanceof DownloadBinder) {
            downloadBinder = (DownloadBinder) service;
        }
    }

    @Override public void onServiceDisconnected(ComponentName name) {
        downloadBinder = null;
    }
}
