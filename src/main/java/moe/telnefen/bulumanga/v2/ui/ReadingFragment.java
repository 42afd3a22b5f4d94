/*
 * Shows a manga as a horizontal pager of pages and keeps the chapters next to the one being read
 * loaded. A chapter's pages are requested through DbHelper with a direction tag ("current",
 * "previous" or "next") and come back through onPagesLoaded, which annotates them, merges them
 * into chapterGroups and rebuilds the flat pages list the pager shows. Each page selection, routed
 * in by PageSelectListener, updates the chapter and page position, saves progress and, around the
 * chapter's midpoint, requests the neighbouring chapter. The nextLoading, prevLoading and
 * switching flags stop a second neighbour request or chapter jump from starting while one is
 * pending.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.db.DbHelper;
import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.db.bean.Page;
import moe.telnefen.bulumanga.v2.db.bean.Reading;
import moe.telnefen.bulumanga.v2.net.JsonHelper;
import moe.telnefen.bulumanga.v2.net.RetrofitHelper;
import moe.telnefen.bulumanga.v2.net.RetrofitHelper.Api;
import moe.telnefen.bulumanga.v2.net.download.DownloadPaths;
import moe.telnefen.bulumanga.v2.net.statistics.ReportSender;
import moe.telnefen.bulumanga.v2.ui.other.ThreadPools;
import moe.telnefen.bulumanga.v2.ui.view.BuluViewPager;
import moe.telnefen.bulumanga.v2.ui.view.ButtonClickListener;
import moe.telnefen.bulumanga.v2.ui.view.ImageLoadingLayout;
import moe.telnefen.bulumanga.v2.ui.view.PagerItemAdapter;
import moe.telnefen.bulumanga.v2.ui.view.ViewItem;
import moe.telnefen.bulumanga.v2.util.AppUtils;
import moe.telnefen.bulumanga.v2.util.Logger;
import moe.telnefen.bulumanga.v2.util.StorageLocator;

import retrofit2.Call;

public class ReadingFragment extends ReaderFragment implements
        ButtonClickListener {

    String source;
    int mangaId;

    /**
     * 1-based page number within currentChapter; pageCount is that chapter's page total.
     */
    int currentPage;
    int pageCount;

    private Chapter currentChapter;
    /**
     * Manga chapters in the order used for previous and next lookups; lookups pass new Chapter(id)
     * as the key.
     */
    List<Chapter> chapters = new ArrayList<>();

    /**
     * Set from the "direction" argument; false means the page list is reversed for right-to-left
     * reading.
     */
    boolean isLtr = true;

    Manga manga;
    /**
     * Flattened pages of every loaded chapter group in pager order, plus a type 1 end page after
     * the manga's last chapter; rebuilt each time a new group is added.
     */
    List<Page> pages = new ArrayList<>();

    /**
     * Loaded chapters kept sorted; addChapterGroup trims the list back to five when it grows past
     * that.
     */
    private List<ChapterPages> chapterGroups = new ArrayList<>();

    /**
     * Up to five recently loaded chapters keyed by chapter id as a string, so a revisited
     * neighbour needs no new request; emptied on a chapter jump.
     */
    private LruCache<String, ChapterPages> chapterCache = new LruCache<>(5);

    private View rootView;
    private BuluViewPager viewPager;
    private RelativeLayout loadingView;

    private PagerItemAdapter<Page> pageChangeListener = new ReaderPageAdapter(this);

    private int preloadCount = 4;

    /**
     * Set while a neighbour chapter request is pending, so further page selections don't start
     * another request in that direction.
     */
    boolean nextLoading = false;
    boolean prevLoading = false;

    private ReaderHandler scrollHandler = new ReaderHandler(this);

    /**
     * True from a chapter jump in saveProgress until the new chapter's result is handled; further
     * jumps are ignored in the meantime.
     */
    boolean switching = false;

    /**
     * Latest pages request, kept so onStop can cancel it.
     */
    private Call<com.google.gson.JsonObject> pagesCall;

    long requestStartTime;

    /**
     * Start chapter, page and source label read by loadInitialChapter; saveProgress rewrites them
     * before a jump.
     */
    private ChapterInfo readerParams = new ChapterInfo(this);

    //for ongoing status bar
    LinearLayout infoLayout;
    /**
     * Views of the most recently created end page; they stay null until one is created, which
     * onFullscreenChanged checks.
     */
    TextView statusText;
    TextView statusDescText;
    TextView favoriteText;
    ImageView statusIcon;
    ImageView addIcon;
    boolean isFavorite;

    /**
     * Caches the chapter, then merges its pages into the pager list. The cache write happens
     * before the empty check, so a chapter with no pages is cached but never shown. When a sixth
     * group arrives, one outer group is dropped: if the shown chapter sits at index 2 or later the
     * first group goes, otherwise the last. For example, groups [A,B,C,D,E,F] with D shown (index
     * 3) drop A.
     */
    private void addChapterGroup(ChapterPages chapterPages) {
        if(chapterPages != null && chapterPages.chapter != null && chapterPages.chapter.getChapterId() != null) {
            chapterCache.put(String.valueOf(chapterPages.chapter.getChapterId()), chapterPages);
        }

        if (chapterPages == null || chapterPages.chapter == null
                || chapterPages.pages == null || chapterPages.pages.size() <= 0) {
            return;
        }

        // A chapter that already has a group is not added again, and the page list stays as it
        // was.
        if (!chapterGroups.contains(chapterPages)) {
            chapterGroups.add(chapterPages);
            Collections.sort(chapterGroups);

            if (chapterGroups.size() > 5) {
                Object current = viewPager.getCurrentItem();
                if (current instanceof Page && ((Page) current).getType() == 0) {
                    int chapterId = ((Page) current).getChapterId();
                    // The lookup key carries only the chapter id and no pages.
                    if (chapterGroups.indexOf(new ChapterPages(this, new Chapter(chapterId), null)) >= 2) {
                        chapterGroups.remove(0);
                    } else {
                        chapterGroups.remove(chapterGroups.size() - 1);
                    }
                }
            }

            // The list is rebuilt from scratch in group order; in right-to-left mode the whole
            // list is reversed, so later pages sit at lower indexes.
            pages.clear();
            for (int i = 0, size = chapterGroups.size(); i < size; ++i) {
                pages.addAll(chapterGroups.get(i).pages);
            }
            if(!isLtr){
                Collections.reverse(pages);
            }

            //add chapter end page
            Chapter chapter = getLastChapter();
            if(chapter != null){
                // The end page goes at the reading end only when that end holds the manga's last
                // chapter: index 0 when reversed, the tail otherwise. The list can't be empty
                // here, because groups without pages returned earlier.
                if(!isLtr && pages.get(0).getChapterId() == chapter.getChapterId()){
                    Page page = new Page();
                    page.setType(1);
                    pages.add(0, page);
                }
                else if(isLtr && pages.get(pages.size() - 1).getChapterId() == chapter.getChapterId()){
                    Page page = new Page();
                    page.setType(1);
                    pages.add(pages.size(), page);
                }
            }
        }
    }

    /**
     * Treats the final entry of chapters as the last chapter; returns null when the list is empty.
     */
    private Chapter getLastChapter(){
        if(chapters == null || chapters.size() == 0){
            return null;
        }

        return chapters.get(chapters.size() - 1);
    }

    /**
     * Finds the group of the chapter shown in the pager; returns null when the current item is the
     * end page or not a Page.
     */
    private ChapterPages getCurrentGroup() {
        ChapterPages currentGroup = null;
        Object current = viewPager.getCurrentItem();
        if (current instanceof Page && ((Page) current).getType() == 0) {
            int chapterId = ((Page) current).getChapterId();
            int pos = chapterGroups.indexOf(new ChapterPages(this, new Chapter(chapterId), null));
            currentGroup = chapterGroups.get(pos);
        }
        return currentGroup;
    }

    /**
     * Every position change also logs reading progress through saveReadingProgress.
     */
    private void setCurrentPosition(Chapter chapter, int page, int pageCount) {
        this.currentChapter = chapter;
        this.currentPage = page;
        this.pageCount = pageCount;

        saveReadingProgress();
    }

    final int indexOfChapter(int chapterId) {
         return chapters == null ? -1 : chapters.indexOf(new Chapter(chapterId));
    }

    /**
     * Returns the entry before the given chapter; null when the chapter is first or not in the
     * list.
     */
    private Chapter getPrevChapter(int chapterId) {
        Chapter chapter = null;
        if (chapters != null) {
            int idx = chapters.indexOf(new Chapter(chapterId));
            if (idx != -1 && --idx >= 0 && idx < chapters.size()) {
                chapter = chapters.get(idx);
            }
        }
        return chapter;
    }

    /**
     * Returns the entry after the given chapter. With chapters [10,11,12], the next of 12 is index
     * 3, which equals the size, so the result is null.
     */
    private Chapter getNextChapter(int chapterId) {
        Chapter chapter = null;
        if (chapters != null) {
            int idx = chapters.indexOf(new Chapter(chapterId));
            if (idx != -1 && ++idx >= 0 && idx < chapters.size()) {
                chapter = chapters.get(idx);
            }
        }
        return chapter;
    }

    /**
     * Updates the position for a pager index and decides whether to load neighbours. The index is
     * used only to pick the page and for the early checks. The stored page number is the current
     * pager item's position within its group, plus one.
     */
    final void onPageSelected(int index) {
        if (pages.size() == 0 || index < 0 || index >= pages.size()) {
            return;
        }

        // Returns when the same page of the same chapter is already current, as with a repeated
        // selection event.
        boolean changeChapter = currentChapter != null &&
                (pages.get(index).getChapterId() == currentChapter.getChapterId() && pages.get(index).getNum() == currentPage);

        if(changeChapter){
            return;
        }

        // Moving within the current chapter updates currentPage and tells the host at once, before
        // the group lookup below.
        if(currentChapter != null && pages.get(index).getChapterId() == currentChapter.getChapterId() && pages.get(index).getNum() != currentPage){
            currentPage = pages.get(index).getNum();
            host.onPageChanged(currentChapter.getChapterId(), pageCount, currentPage);
        }

        ChapterPages currentGroup = getCurrentGroup();
        if (currentGroup != null) {
            int page = currentGroup.pages.indexOf(pages.get(index));
            setCurrentPosition(currentGroup.chapter, page + 1, currentGroup.getPageCount());
        }

        host.onPageChanged(currentChapter.getChapterId(), pageCount, currentPage);

        // The two thresholds overlap at the middle. For 20 pages, ceil(10.0) is 10 and 20/2 is 10,
        // so pages up to 10 load the previous chapter, pages from 10 on load the next, and page 10
        // triggers both. For 7 pages, pages 3 and 4 trigger both.
        if (currentPage <= Math.ceil((pageCount + 0.0f) / 2) && !prevLoading) {
            navigate("previous");
        }

        if (currentPage >= pageCount/2 && !nextLoading) {
            navigate("next");
        }
    }

    /**
     * Any direction string other than the two cases does nothing.
     */
    private void navigate(String direction){
        switch (direction){
            case "previous":
                loadPrevChapter();
                break;
            case "next":
                loadNextChapter();
                break;
        }
    }

    /**
     * Reads the launch arguments and builds the pager. The manga comes from host.getManga(), so
     * the host must be set before the view is created. mangaId comes from the manga, then from the
     * start chapter, and is 0 when neither exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        manga = host.getManga();

        Bundle args = getArguments();
        int initPage = args.getInt("pageId", 1);
        Chapter initChapter = (Chapter) args.getSerializable("chapter");
        // Only the string "0" means left-to-right; a missing value defaults to it, and any other
        // value selects right-to-left.
        isLtr = args.getString("direction", "0").equals("0");

        Logger.logDebug("direction", "reading mode is " + (isLtr ? "ltr" : "rtl"));

        source = args.getString("source", "mangareader");
        mangaId = (manga != null ? manga.getMangaId() : (initChapter != null ? initChapter.getMangaId() : 0));

        currentPage = initPage;
        readerParams.chapter = initChapter;
        readerParams.index = initPage;
        readerParams.label = source;

        // Without a manga the chapter list is empty, so no neighbour chapter or end page is found
        // until onMangaUpdated supplies chapters.
        chapters = manga != null ? manga.getChapters() : new ArrayList<Chapter>();
        rootView = inflater.inflate(R.layout.fragment_reading, container, false);
        viewPager = (BuluViewPager) rootView.findViewById(R.id.pager);

        loadingView = (RelativeLayout)rootView.findViewById(R.id.load_progress_layout);

        viewPager.setPagerMargin(18);
        viewPager.setDrawingCacheBackgroundColor(Color.BLACK);
        viewPager.setOnPageSelectedListener(new PageSelectListener(this));
        return rootView;
    }



    /**
     * Builds the pager view for one page. A type 1 page is the chapter end page; its views are
     * stored in fields so the favourite state can be updated later, and each new end page replaces
     * them. Other pages get an ImageLoadingLayout that starts in the loading state.
     */
    ViewItem<Page> createPageView(Context context, Page page) {
        if (page.getType() == 1) {
            View view = View.inflate(context, R.layout.view_end_page, null);
            infoLayout = (LinearLayout) view.findViewById(R.id.end_page_info_layout);
            favoriteText = (TextView) view.findViewById(R.id.end_page_favorites_lable);
            statusText = (TextView) view.findViewById(R.id.end_page_ongoing_status);
            statusDescText = (TextView) view.findViewById(R.id.end_page_ongoing_desc);
            addIcon = (ImageView) view.findViewById(R.id.addicon);
            statusIcon = (ImageView) view.findViewById(R.id.end_page_statusicon);

            infoLayout.setOnClickListener(new ReaderStopClickListener(this));
            bindOngoingStatus();
            return new ViewItem<Page>(view, page);
        } else {
            ImageLoadingLayout view = new ImageLoadingLayout(context);
            view.setListener(this);
            view.imageView.setListener(host);
            host.onPageChanged(currentChapter.getChapterId(), pageCount, currentPage);
            view.showLoading();

            // A page with any status text is shown as an error, and its image is not loaded.
            if (!TextUtils.isEmpty(page.getStatus())) {
                view.showError(getString(R.string.page_status_error));
                return new ViewItem<Page>(view, page);
            } else if ((float) page.getHeight() / page.getWidth() > 3) {
                loadTallPage(page, view);
            } else {
                loadImage(pages.indexOf(page), page, view);
            }
            return new ViewItem<Page>(view, page);
        }
    }

    /**
     * The adapter is set only here, after onCreateView has created the pager, and the start
     * chapter is loaded after it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewPager.setAdapter(pageChangeListener);
        loadInitialChapter();
    }

    /**
     * Clears the preload's Glide target if it has one, then drops the request from preloadTargets.
     */
    void releasePreloadTarget(PageLoadRequest request) {
        com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target = request.target;
        if (target != null) {
            Glide.clear(target);
        }
        preloadTargets.remove(request);
        Logger.logDebug("preload", "page-" + request.page.getNum() + " target has been clear in target list");
    }

    private ArrayList<PageLoadRequest> preloadTargets = new ArrayList<>();

    /**
     * Releases every request queued ahead of the given one, always taking the head. For [a,b,c,d]
     * with c at index 2, a and then b are released; a request not in the list gives -1 and
     * releases nothing.
     */
    private void preloadUpTo(PageLoadRequest request) {
        int pos = preloadTargets.indexOf(request);
        for (int i = 0; i < pos && preloadTargets.size() != 0; ++i) {
            releasePreloadTarget(preloadTargets.get(0));
        }
    }
    
    /**
     * Requests the chapter after the one shown. A cached chapter is merged right away and the flag
     * cleared at once. Otherwise DbHelper is asked with a callback tagged "next", one of the tags
     * onPagesLoaded dispatches on.
     */
    private void loadNextChapter() {
        Chapter chapter = null;
        ChapterPages currentGroup = getCurrentGroup();
        if (currentChapter == null || currentGroup == null) {
            chapter = null;
        } else {
            chapter = getNextChapter(currentGroup.chapter.getChapterId());
        }

        // When there is no next chapter (end of the list, or no current group), the flag is reset
        // so a later selection can try again.
        if (chapter == null) {
            nextLoading = false;
        } else if (!nextLoading) {
            nextLoading = true;
            ChapterPages cache = chapterCache.get(String.valueOf(chapter.getChapterId()));
            if(cache != null){
                addChapterGroup(cache);
                nextLoading = false;
            }
            else {
                DbHelper.getInstance().loadDownloadForChapter( mangaId, chapter,
                        new ReadingDownloadCallback(this, chapter, "next"));
            }
        }
    }

    /**
     * Merges the next chapter's pages, refreshes the pager and clears both nextLoading and
     * switching; a null chapter only clears the flags.
     */
    private void onNextPagesLoaded(List<Page> pageList, Chapter chapter) {
        if (chapter == null) {
            nextLoading = false;
            switching = false;
            return;
        }

        List<Page> reList = annotatePages(pageList, chapter);

        addChapterGroup(new ChapterPages(this, chapter, reList));

        viewPager.refresh();
        nextLoading = false;
        switching = false;
    }

    /**
     * Sets mangaId, source, chapter id and a 1-based number on each page in place, so three pages
     * become 1, 2 and 3, and returns them in a new list. An empty input is returned as it is;
     * pageList must not be null.
     */
    private List<Page> annotatePages(List<Page> pageList, Chapter chapter){
        List<Page> reList = new ArrayList<>();
        if (pageList.size() != 0) {
            for (int i = 0; i < pageList.size(); i++) {
                pageList.get(i).setMangaId(mangaId);
                pageList.get(i).setSource(source);
                if(pageList.get(i).getHeight() != 0 && pageList.get(i).getWidth() != 0){
                    pageList.get(i).setChapterId(chapter.getChapterId());
                    pageList.get(i).setNum(i + 1);
                    reList.add(pageList.get(i));
                }
                else{
                    pageList.get(i).setChapterId(chapter.getChapterId());
                    pageList.get(i).setNum(i + 1);
                    reList.add(pageList.get(i));
                }
            }
            pageList = reList;
        }
        return pageList;
    }

    /**
     * Does the same as loadNextChapter for the chapter before the shown one, guarded by
     * prevLoading and tagged "previous".
     */
    private void loadPrevChapter() {
        Chapter chapter = null;
        ChapterPages currentGroup = getCurrentGroup();
        if (currentChapter == null || currentGroup == null) {
            chapter = null;
        } else {
            chapter = getPrevChapter(currentGroup.chapter.getChapterId());
        }

        if (chapter == null) {
            prevLoading = false;
        } else if (!prevLoading) {
            prevLoading = true;
            ChapterPages cache = chapterCache.get(String.valueOf(chapter.getChapterId()));
            if(cache != null){
                addChapterGroup(cache);
                prevLoading = false;
            }
            else {
                DbHelper.getInstance().loadDownloadForChapter(mangaId, chapter,
                        new ReadingDownloadCallback(this, chapter, "previous"));
            }
        }
    }

    private void onPrevPagesLoaded(List<Page> pageList, Chapter chapter) {
        if (chapter == null) {
            prevLoading = false;
            switching = false;
            return;
        }

        List<Page> reList = annotatePages(pageList, chapter);

        addChapterGroup(new ChapterPages(this, chapter, reList));

        viewPager.refresh();
        prevLoading = false;
        switching = false;
    }

    /**
     * Looks in each storage directory for the page's downloaded file and opens the first one whose
     * length equals page.getSize(), so a partly written file is skipped. Returns null for an empty
     * link or when nothing matches; the caller must close the stream.
     */
    InputStream openCachedPage(Page page) throws Exception {
        if (page == null || TextUtils.isEmpty(page.getLink())) {
            return null;
        }
        List<String> dirs = StorageLocator.getInstance().getStorageDirs();
        for (String storageDir : dirs) {
            String path = DownloadPaths.getPageLocalPath(storageDir, page);
            File localFile = new File(path);
            if (localFile.exists() && localFile.length() == page.getSize()) {
                return new FileInputStream(localFile);
            }
        }
        return null;
    }

    /**
     * Tall pages are decoded off the main thread by PageImageLoader, and the Future is stored on
     * the view.
     */
    private void loadTallPage(Page page, ImageLoadingLayout view) {
        Future<?> future = ThreadPools.getPool().submit(new PageImageLoader(this, this, page, view));
        view.setTask(future);
    }

    /**
     * Loads a normal page through Glide with the Page itself as the model, and returns early when
     * isInvalid() is true. Disk caching is off, and PageImageLoadListener is attached as the
     * request listener.
     */
    private void loadImage(int pos, Page page, ImageLoadingLayout view) {

        if(this.isInvalid()){
            return;
        }

        Glide.with(this)
                .load(page)
                .dontAnimate()
                .dontTransform()
                .priority(Priority.IMMEDIATE)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(new PageImageLoadListener(this, view))
                .into(view.imageView);
    }

    /**
     * Chooses the error text for a failed page. The checks don't exclude each other, so showError
     * can be called more than once, with the network and status checks after the exception check.
     * When offline, code -2 asks for a retry. When online, 404 and the other 4xx codes get
     * different messages, and any other code adds nothing after the exception's message.
     */
    void onPageLoadFailed(Page page, Exception e, ImageLoadingLayout view) {
        int statusCode = page.getCode();
        Logger.logDebug("code", "status code: " + statusCode);
        Logger.logError("code", "Glide onException: ", e);

        if (e != null) {
            if (e instanceof SocketTimeoutException) { // 先检查异常
                view.showError(getString(R.string.connect_failed));
            } else {
                view.showError(getString(R.string.connect_failed)); // 网络错误
            }
        }

        //网络异常
        if (!AppUtils.isNetworkConnected(getContext())) {
            if(statusCode == -2){
                view.showError(getString(R.string.retrial_msg));
            }
            else{
                view.showError(getString(R.string.page_network_error)); // 网络异常
            }
        }
        else if (statusCode >= 400 && statusCode < 500) { // 再判服务器的响应判返回码
            if (statusCode == 404) {
                view.showError(getString(R.string.connect_failed));
            } else {
                view.showError(getString(R.string.connect_error));
            }
        }
    }

    /**
     * Error-view buttons are told apart by comparing their label text with string resources, so
     * changing a label resource changes which branch runs. Refresh reloads the pager's current
     * page into this view; change source only logs.
     */
    @Override
    public void onButtonClick(ImageLoadingLayout view, View button) {
        if (getContext() == null || !(button instanceof TextView)) {
            return;
        }
        String text = ((TextView) button).getText().toString();
        if (text.equals(getContext().getResources().getString(R.string.check_network))) {
            Logger.logDebug("onFailureClick", "check network");
            checkNetwork();
        } else if (text.equals(getContext().getResources().getString(R.string.refresh))) {
            Logger.logDebug("onFailureClick", "refresh");
            view.showLoading();
            loadImage(pages.indexOf(viewPager.getCurrentItem()), (Page) viewPager.getCurrentItem(), view);
        } else if (text.equals(getContext().getResources().getString(R.string.change_resource))) {
            Logger.logDebug("onFailureClick", "change source");
        }
    }

    /**
     * Starts loading the chapter held in readerParams. It clears pages but not chapterGroups;
     * saveProgress clears both before calling it.
     */
    private void loadInitialChapter() {
        Chapter initChapter = readerParams.chapter;
        currentChapter = initChapter;
        pages.clear();

        DbHelper.getInstance().loadDownloadForChapter(mangaId, initChapter,
                new ReadingDownloadCallback(this, initChapter, "current"));
    }

    /**
     * Parses the cached JSON for a chapter into a Reading; a negative chapter id, or any exception
     * while parsing, gives null.
     */
    @Override
    public Reading findReading(Chapter chapter) {
        if(chapter == null || chapter.getChapterId() < 0) {
            return null;
        }

        String reading = JsonHelper.readCachedPage(source, mangaId, chapter.getChapterId());

        try {
            Reading re = JsonHelper.parseReading(new com.google.gson.JsonParser().parse(reading).getAsJsonObject());
            return re;
        }
        catch (Exception e){
            return null;
        }
    }

    /**
     * Requests a chapter's page index from the server. A chapter outside the known list resets all
     * three flags instead. The chapter must not be null, because the first line reads its id. With
     * an empty chapter list the guard is skipped.
     */
    void fetchPages(Chapter chapter, final String direction) {
        Logger.logDebug("fetchPages", "chapter.getChapterId(): " + chapter.getChapterId());

        Chapter lastChapter = getLastChapter();
        if(chapter != null && lastChapter != null){
            int index = indexOfChapter(chapter.getChapterId());
            int lastIndex = indexOfChapter(lastChapter.getChapterId());

            if(index < 0 || index > lastIndex){
                nextLoading = false;
                prevLoading = false;
                switching = false;
                return;
            }
        }

        Api api = RetrofitHelper.getMainRetrofit().create(Api.class);
        pagesCall = api.getPages(source, mangaId, chapter.getChapterId());

        // The start time is recorded in a field just before enqueueing; the call is kept in
        // pagesCall, so a new request replaces the old reference.
        requestStartTime = System.currentTimeMillis();
        pagesCall.enqueue(new ChapterIndexCallback(this, chapter, direction));
    }

    /**
     * Shows the start chapter once it is loaded: annotates and merges it, records the position and
     * saves progress, hides the loading view, opens the requested page, then requests neighbours
     * with the same thresholds as onPageSelected.
     */
    private void onCurrentPagesLoaded(List<Page> pageList, Chapter chapter) {
        if (pageList == null) {
            switching = false;
            return;
        }

        List<Page> reList = annotatePages(pageList, chapter);

        addChapterGroup(new ChapterPages(this, chapter, reList));

        // pageCount becomes the chapter's page total, while currentPage keeps the requested
        // number, which may be larger.
        setCurrentPosition(chapter, currentPage, pageList.size());
        loadingView.setVisibility(View.GONE);

        // Maps the 1-based page to its pager index by looking the page up, because a neighbour
        // chapter requested before a jump may have arrived first: it then sits before this
        // chapter or already holds its pages. The lookup also covers right-to-left mode, where
        // the list is reversed.
        int groupIndex = chapterGroups.indexOf(new ChapterPages(this, chapter, null));
        // A chapter with no pages is never added as a group, so loading ends here with the loading
        // view already hidden.
        if (groupIndex < 0) {
            switching = false;
            return;
        }
        List<Page> group = chapterGroups.get(groupIndex).pages;
        // The requested 1-based page is clamped into the chapter: page 25 of a 20-page chapter
        // opens its index 19, and page 0 or 1 opens index 0.
        int index = pages.indexOf(group.get(Math.min(currentPage > 1 ? currentPage - 1 : 0, group.size() - 1)));

        viewPager.setItem(createPageView(getContext(), pages.get(index)));

        if (currentPage <= Math.ceil((pageCount + 0.0f) / 2) && !prevLoading) {
            navigate("previous");
        }

        if (currentPage >= pageCount/2 && !nextLoading) {
            navigate("next");
        }
        switching = false;
    }

    /**
     * Routes a loaded page list by its direction tag; any other tag is ignored.
     */
    void onPagesLoaded(List<Page> list, Chapter chapter, final String direction) {
        switch (direction){
            case "current":
                onCurrentPagesLoaded(list, chapter);
                break;
            case "previous":
                onPrevPagesLoaded(list, chapter);
                break;
            case "next":
                onNextPagesLoaded(list, chapter);
                break;
        }
    }

    @Override
    public void onStop() {
        // Only the latest pages request is cancelled here.
        if (pagesCall != null) {
            pagesCall.cancel();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Logs the current chapter and page through the host; nothing is logged until a chapter is
     * set.
     */
    public void saveReadingProgress() {
        if(currentChapter != null) {
            host.logEvent(source, mangaId, currentChapter.getChapterId(), currentPage);
        }
    }

    /**
     * pos is a 0-based index into the current chapter's group, not a pager index.
     */
    final void refreshPage(int pos) {
        ChapterPages currentGroup = getCurrentGroup();
        if(currentGroup != null) {
            Page page = currentGroup.pages.get(pos);
            viewPager.setItem(createPageView(getContext(), page));
        }
    }

    /**
     * Debounces scroll requests: each call drops pending messages and posts the page as the
     * message's what after 200 ms, so rapid calls leave only the last one.
     */
    public void scheduleScrollTo(int page) {
        scrollHandler.removeCallbacksAndMessages(null);
        scrollHandler.sendEmptyMessageDelayed(page, 200);
    }

    /**
     * Jumps to another chapter. Chapter ids not in the list, or past the last chapter, are
     * rejected and clear switching; while a jump is pending, further calls are ignored. The jump
     * empties the cache, groups and pages, then reloads from scratch.
     */
    @Override
    public void saveProgress(String source, int switchMangaId, int chapterId, int page) {
        int index = indexOfChapter(chapterId);
        Chapter lastChapter = getLastChapter();

        if(index < 0 || (lastChapter != null && index > indexOfChapter(lastChapter.getChapterId()))){
            switching = false;
            return;
        }

        if(!switching){
            switching = true;

            Chapter chapter = new Chapter();
            chapter.setChapterId(chapterId);
            chapter.setMangaId(switchMangaId);

            readerParams.chapter = chapter;
            readerParams.index = page;
            readerParams.label = source;

            currentChapter = chapter;

            chapterCache.evictAll();
            chapterGroups.clear();
            pages.clear();

            // The requested page is kept only in readerParams.index; currentPage restarts at 1, so
            // onCurrentPagesLoaded opens the chapter's first page.
            currentPage = 1;

            viewPager.setAdapter(pageChangeListener);
            loadInitialChapter();
        }
    }

    /**
     * Moves one page by tap side. Step 1 goes to a lower index in left-to-right mode and a higher
     * one in right-to-left mode, and step 2 does the opposite. Any other step keeps the index and
     * rebuilds the current page.
     */
    public void turnPage(int step) {
        ImageLoadingLayout rootView = null;
        Object current = viewPager.getCurrentItem();
        Page page = null;
        if (current == null || !(current instanceof Page)) {
            return;
        }
        page = (Page) current;

        if (viewPager.getCurrentView() != null &&
                viewPager.getCurrentView() instanceof ImageLoadingLayout) {
            rootView = (ImageLoadingLayout) viewPager.getCurrentView();
        }

        // One turn is swallowed while the image view's moving flag (set by a fling) is set, and
        // the flag is cleared.
        if(rootView != null && rootView.imageView.moving) {
            rootView.imageView.moving = false;
            return;
        }

        int index = pages.indexOf(page);

        if(step == 1){
            if(isLtr){
                index--;
            }
            else{
                index++;
            }
        }
        else if(step == 2){
            if(isLtr){
                index++;
            }
            else{
                index--;
            }
        }

        // At either end of the list the turn is dropped; step 1 at index 0 in left-to-right mode
        // gives -1.
        if (index == -1 || index < 0 || index >= pages.size()) {
            return;
        }

        viewPager.setItem(createPageView(getContext(), pages.get(index)));
    }

    /**
     * Reports a failed page to ReportSender and the AppUtils helpers, with three independent
     * checks. A timeout is reported with a fixed load time of 10000. Code -2 is reported as a
     * download failure. While online, any code from 300 to 599 is reported with the page's own
     * loading time.
     */
    void reportPageError(Throwable throwable, Page page) {
        int statusCode = page.getCode();

        if (throwable != null && throwable instanceof SocketTimeoutException) {
            ReportSender.getInstance().reportPageFailure("reader",page.getLink(),"connection_timeout",
                    AppUtils.getNetworkType(), mangaId, source);

            AppUtils.saveMangaPageMissingToUmeng(getContext(),(currentChapter == null ? "" : (currentChapter.getChapterId() + "")),
                    source,"connection_timeout",currentPage + "", mangaId);

            // 页面加载失败
            AppUtils.saveMangaPageLoadingToUmeng(getContext(), "connection_timeout", AppUtils.getNetworkType(),
                    10000);

            AppUtils.reportConnectionError(getContext(), throwable, null, 10000, "reader_image");
        }

        if (page.getCode() == -2) {
            ReportSender.getInstance().reportPageFailure("reader",page.getLink(),"download_page_failure",
                    AppUtils.getNetworkType(), mangaId, source);
        }

        if (AppUtils.isNetworkConnected(getContext())) {
            if (statusCode < 600 && statusCode >= 300) {
                ReportSender.getInstance().reportPageFailure("reader",page.getLink(),statusCode + "",
                        AppUtils.getNetworkType(), mangaId, source);

                AppUtils.saveMangaPageMissingToUmeng(getContext(),(currentChapter == null ? "" : (currentChapter.getChapterId() + "")),
                        source,statusCode + "",currentPage + "",
                        mangaId);

                // 页面加载失败
                AppUtils.saveMangaPageLoadingToUmeng(getContext(), statusCode + "", AppUtils.getNetworkType(),
                        page.getLoadingTime());

                AppUtils.reportConnectionError(getContext(), null,statusCode + "", page.getLoadingTime(), "reader_image");
            }
        }
    }

    /**
     * Returns the button areas of the current image page's error view; the list is empty when the
     * current view is not an ImageLoadingLayout.
     */
    public List<Rect> getHighlightRects() {
        List<Rect> list = new ArrayList<>();
        if (viewPager != null) {
            View v = viewPager.getCurrentView();
            if (v instanceof ImageLoadingLayout) {
                list.addAll(((ImageLoadingLayout) v).getButtonRects());
            }
        }
        return list;
    }

    /**
     * Takes the updated manga only when it has chapters, so an empty update keeps the old chapter
     * list.
     */
    @Override
    public void onMangaUpdated(Manga manga) {
        if (manga != null && manga.getChapters() != null && manga.getChapters().size() != 0) {
            this.manga = manga;
            chapters = manga.getChapters();
        }
    }

    //loading the ongoing status value
    private void bindOngoingStatus() {
        // The status is compared as a string: only "Completed" shows the completed state, and
        // anything else shows ongoing, including null, which becomes "null". manga must be set,
        // because it is read first.
        String ongoingStatus = String.valueOf(manga.getOngoingStatus());
        if (ongoingStatus.equals("Completed")) {
            Logger.logDebug("ongoing","ongoingStatus: " + ongoingStatus);
            statusIcon.setBackgroundResource(R.drawable.icon_completed);
            statusText.setText(getString(R.string.comic_completed));
            statusDescText.setText(getString(R.string.comic_hasfinished));
        } else {
            statusIcon.setBackgroundResource(R.drawable.icon_ongoing);
            statusText.setText(getString(R.string.comic_ongoing));
            statusDescText.setText(getString(R.string.comic_hasnotfinished));
        }

        // The favourite state shown on the end page comes from host.isFullscreen().
        if (host != null && host.isFullscreen()) {
            infoLayout.setBackgroundResource(R.drawable.bg_favorited);
            favoriteText.setText(getString(R.string.favorites_added));
            addIcon.setVisibility(View.GONE);
            isFavorite = true;
        } else {
            favoriteText.setText(getString(R.string.favorites_no_add));
            addIcon.setVisibility(View.VISIBLE);
            isFavorite = false;
        }
    }

    //after added we change ui
    @Override
    public void onFullscreenChanged(boolean fullScreen) {
        // Does nothing until an end page has bound these views; after that, isFavorite and the end
        // page follow the flag.
        if(infoLayout !=null && favoriteText != null && addIcon != null) {
            isFavorite = fullScreen;

            if (isFavorite) {
                infoLayout.setBackgroundResource(R.drawable.bg_favorited);
                favoriteText.setText(getString(R.string.favorites_added));
                addIcon.setVisibility(View.GONE);
            } else {
                infoLayout.setBackgroundResource(R.drawable.bg_favorite);
                favoriteText.setText(getString(R.string.favorites_no_add));
                addIcon.setVisibility(View.VISIBLE);
                isFavorite = false;
            }
        }
    }

}
