/*
 * Shows a manga chapter as a vertical list of page images and keeps up to three chapters
 * (previous, current, next) loaded around the reader so scrolling can cross chapter boundaries.
 * initReader asks DbHelper for the chapter through a DownloadReadingCallback, and
 * fetchChapterPages asks the network through a PageIndexCallback; pages from either route come
 * back to onChapterPagesLoaded, which uses the type string "previous", "current" or "next" to
 * merge them into the shared pages list and the chapterSlots array. The adapter draws from pages,
 * and obtainPageView and bindPage pick a row view and load it through Glide, or through a tiled
 * stream loader for very tall pages. Rows carry their index in pages as their view tag, so
 * inserting at the front is followed by shiftPageTags. A small sorted preload queue, capped
 * through preloadLimit, warms Glide with the pages just past the last visible row.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.AppInfo;
import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.db.DbHelper;
import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.db.bean.Page;
import moe.telnefen.bulumanga.v2.db.bean.Reading;
import moe.telnefen.bulumanga.v2.net.JsonHelper;
import moe.telnefen.bulumanga.v2.net.RetrofitHelper;
import moe.telnefen.bulumanga.v2.net.download.DownloadPaths;
import moe.telnefen.bulumanga.v2.net.statistics.ReportSender;
import moe.telnefen.bulumanga.v2.ui.other.PageImageRenderer;
import moe.telnefen.bulumanga.v2.ui.other.ThreadPools;
import moe.telnefen.bulumanga.v2.ui.view.IndexedButtonClickListener;
import moe.telnefen.bulumanga.v2.ui.view.IndexedImageLoadingLayout;
import moe.telnefen.bulumanga.v2.ui.view.ScrollCallback;
import moe.telnefen.bulumanga.v2.ui.view.ScrollLinearLayout;
import moe.telnefen.bulumanga.v2.ui.view.ZoomListView;
import moe.telnefen.bulumanga.v2.util.AppUtils;
import moe.telnefen.bulumanga.v2.util.Logger;
import moe.telnefen.bulumanga.v2.util.StorageLocator;

import retrofit2.Call;

public class MangaReaderFragment extends ReaderFragment implements ScrollCallback, IndexedButtonClickListener {
    /**
     * 1-based page number inside currentChapter: replaceCurrentPages scrolls to currentPage - 1
     * and falls back to 1. It is reported to the host by saveProgress.
     */
    int currentPage;
    Chapter currentChapter;
    int pageCount;
    String source;
    int mangaId;
    private int lastOffset;

    private ScrollLinearLayout scrollLayout;
    ZoomListView pageList;

    private RelativeLayout footerLayout;
    LinearLayout navLayout;
    TextView chapterText;
    ImageView bookmarkIcon;
    ImageView statusIcon;
    TextView statusText;
    TextView statusSubText;


    private PageAdapter adapter;
    boolean favorited;
    Manga manga;
    private List<Chapter> chapterList = new ArrayList<>();

    List<Page> pages = new ArrayList<>();
    private List<Page> newPages = new ArrayList<>();

    int pendingIndex = -1;
    int lastPosition = -1;
    /**
     * Rows that were on screen when shiftPageTags ran, with their tags already moved to their new
     * index in pages; obtainPageView hands one back first when its tag matches the requested
     * position, so that page keeps its drawn image.
     */
    ArrayList<IndexedImageLoadingLayout> recycledViews = new ArrayList<>();
    private Call<com.google.gson.JsonObject> pagesCall;
    long loadStartTime;
    private int pageSpacingLarge;
    private int pageSpacingSmall;
    private View rootView;

    /**
     * Set while a next or previous chapter request is in flight, so repeated triggers from
     * scrolling start no second load; cleared by the append or prepend handler or by a failed
     * bounds check.
     */
    boolean nextLoading = false;
    boolean previousLoading = false;
    private float screenWidth = 0;
    /**
     * Pending preload tasks, re-sorted with Collections.sort on every insert, so PagePreloadTask
     * must be Comparable; the entry that sorts last is the one dropped when the queue fills.
     */
    private ArrayList<PagePreloadTask> preloadQueue = new ArrayList<>();
    /**
     * Used both as the number of pages ahead of the last visible row that preloadVisiblePages
     * looks at and as the size at which enqueuePreload starts dropping tasks.
     */
    private int preloadLimit = 4;


    /**
     * Cursor for loading earlier chapters: initReader points it at the current chapter and each
     * loadPreviousChapter moves it one entry earlier in chapterList before requesting that
     * chapter.
     */
    Chapter previousChapter = null;
    /**
     * Cursor for loading later chapters, moved one entry later in chapterList by each
     * loadNextChapter before the request is sent.
     */
    Chapter nextChapter = null;
    /**
     * Last entry of chapterList; appendNextChapter and fetchChapterPages refuse chapters whose
     * index lies after it, and onMangaUpdated moves it when a longer chapter list arrives.
     */
    Chapter lastChapter = null;
    /*chapterSlots[0]: previous chapter
    * chapterSlots[1]: current chapter
    * chapterSlots[2]: next chapter
    * */
    VerticalChapterPages[] chapterSlots = new VerticalChapterPages[3];

    /**
     * True while shiftChapterSlots rebuilds pages for the "next" case; replaceCurrentPages will
     * not request the next chapter while it is set.
     */
    boolean isShifting = false;
    /**
     * Set when saveProgress(String, int, int, int) starts a jump to another chapter; later jumps
     * are ignored until one of the loading paths clears it again.
     */
    boolean chapterSwitching = false;
    /**
     * Carries the chapter, page and source that initReader reads; onCreateView and the chapter
     * jump fill it before calling initReader.
     */
    private ChapterLoadState readerState = new ChapterLoadState(this);

    /**
     * Reads screen and spacing metrics, resolves the manga, chapter and source from the host and
     * the arguments, and starts the chapter load through initReader before inflating the layout.
     * The adapter only exists after onActivityCreated, so replaceCurrentPages skips its adapter
     * work if data arrives earlier.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        pageSpacingLarge = getResources().getDimensionPixelSize(R.dimen.padding_large);
        pageSpacingSmall = getResources().getDimensionPixelSize(R.dimen.padding_small);
        manga = this.host.getManga();
        Logger.logDebug("manga", "manga :" + manga);
        Bundle args = getArguments();
        // pageId defaults to 1, the first page; it becomes readerState.position and later
        // currentPage.
        int initialPage = args.getInt("pageId", 1);
        Chapter chapter = (Chapter) args.getSerializable("chapter");
        source = args.getString("source", "mangareader");
        // 传进来的manga和chapter中有可能有一个是null的，但他们都可以提供 mangaId
        mangaId = manga != null ? manga.getMangaId() : chapter != null ? chapter.getMangaId() : 0;
        readerState.chapter = chapter;
        readerState.position = initialPage;
        readerState.sourceName = source;

        // Without a manga the chapter list is empty, so lastChapter stays null and indexOfChapter
        // returns -1, which stops the adjacent loads at their bounds checks.
        chapterList = manga != null ? manga.getChapters() : new ArrayList<Chapter>();
        Logger.logDebug("manga", "chapters :" + chapterList);
        initReader(0);

        rootView = inflater.inflate(R.layout.fragment_manga_reader, container, false);

        scrollLayout = (ScrollLinearLayout)rootView.findViewById(R.id.scroll_layout);
        // The scroll layout is twice the screen width tall while the host's menu is shown
        // (isScrolling), and twice the screen height otherwise.
        int scrollHeight = isScrolling() ? AppInfo.SCREEN_WIDTH * 2 : AppInfo.SCREEN_HEIGHT * 2;
        scrollLayout.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scrollHeight));

        pageList = (ZoomListView)rootView.findViewById(R.id.page_list);

        footerLayout = (RelativeLayout) rootView.findViewById(R.id.footer_layout);
        navLayout = (LinearLayout)rootView.findViewById(R.id.nav_layout);
        chapterText = (TextView) rootView.findViewById(R.id.chapter_text);
        statusText = (TextView)rootView.findViewById(R.id.ongoing_text);
        statusSubText = (TextView)rootView.findViewById(R.id.ongoing_subtext);
        bookmarkIcon = (ImageView)rootView.findViewById(R.id.bookmark_icon);
        statusIcon = (ImageView)rootView.findViewById(R.id.ongoing_icon);

        // Taps on the navigation bar go to ReaderRetryListener; scrollLayout reports its state to
        // pageList.
        navLayout.setOnClickListener(new ReaderRetryListener(this));
        scrollLayout.setStateListener(pageList);

        scrollLayout.setTabletChecker(this);

        // Scrapped rows go to PageScrapListener and scroll events to ReaderScrollListener; both
        // receive this fragment.
        pageList.setRecyclerListener(new PageScrapListener(this));
        pageList.setOnScrollListener(new ReaderScrollListener(this));

        return rootView;
    }

    // 设置 阅读器的 标题的 具体显示
    private void updateStatusViews(){
        // String.valueOf turns a null status into the text "null", so a missing manga takes the
        // else branch instead of throwing.
        String ongoingStatus = String.valueOf(manga != null ? manga.getOngoingStatus() : null);
        if (ongoingStatus.equals("Completed")) {
            Logger.logDebug("ongoing", "ongoingStatus: " + ongoingStatus);
            statusIcon.setBackgroundResource(R.drawable.ic_action_ongoing);
            statusText.setText(getString(R.string.fullscreen_complete_title));
            statusSubText.setText(getString(R.string.fullscreen_complete_body));
        } else {
            statusIcon.setBackgroundResource(R.drawable.ic_action_ongoing_ended);
            statusText.setText(getString(R.string.fullscreen_ongoing_title));
            statusSubText.setText(getString(R.string.fullscreen_ongoing_tap));
        }

        // favorited follows the host's fullscreen state here; onFullscreenChanged keeps it in step
        // afterwards.
        if (host != null && host.isFullscreen()) {
            navLayout.setBackgroundResource(R.drawable.fullscreen_favorite_bg);
            chapterText.setText(getString(R.string.fullscreen_favorite_present));
            bookmarkIcon.setVisibility(View.GONE);
            favorited = true;
        } else {
            chapterText.setText(getString(R.string.fullscreen_favorite_absent));
            bookmarkIcon.setVisibility(View.VISIBLE);
            favorited = false;
        }
    }

    /**
     * True only when a host exists and its menu is shown; onCreateView sizes the scroll layout
     * from this.
     */
    @Override
    public boolean isScrolling() {
        return host != null ? host.isMenuShown() : false;
    }

    /**
     * ScrollCallback hook: refreshes the status and favorite views once the scroll layout stops.
     */
    @Override
    public void onScrollEnd(){
        updateStatusViews();
    }

    /**
     * indexOf compares with equals, so this finds a chapter only if Chapter equality matches on
     * the id given to new Chapter(i); returns -1 for a null list or no match.
     */
    int indexOfChapter(final int i){
        return chapterList == null ? -1 : chapterList.indexOf(new Chapter(i));
    }

    /**
     * The adapter is created here, after the view exists, and reads its data from this fragment.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new PageAdapter(this, getContext());
        pageList.setAdapter(adapter);

    }

    // 接下来要读取的章节种类（previous， next）
    void requestAdjacentChapter(final String chapterStatus) {
        // Adjacent loads always start with offset 0; any other status string is ignored.
        switch (chapterStatus){
            case "previous":
                loadPreviousChapter(0);
                break;
            case "next":
                loadNextChapter(0);
                break;
            default:
                break;
        }
    }

    /**
     * Moves the nextChapter cursor one entry later in chapterList and asks DbHelper for that
     * chapter; the answer comes back through DownloadReadingCallback with type "next" and ends in
     * onChapterPagesLoaded. nextLoading stays true until appendNextChapter or a failed check
     * clears it.
     */
    private void loadNextChapter(int offset) {
        /*Scheme for checking if chapter can be loaded:
        * Check that nextChapter != null, else loading = false
        * Check that the index of chapterList != last item in the list
        * Check that the index is valid (within the bounds of the list), else loading = false
        * */

        if (nextChapter == null) {
            nextLoading = false;
            chapterSwitching = false;
        } else if (!nextLoading) {
            nextLoading = true;
            int itemIndex = chapterList.indexOf(new Chapter(nextChapter.getChapterId()));
            // Example: chapterList [A, B, C] with nextChapter B gives itemIndex 1 and
            // nextItemIndex 2, so C is requested; with nextChapter C, nextItemIndex 3 is not below
            // the size 3 and loading stops.
            int nextItemIndex = itemIndex + 1;
            // 下标 有效性 和 边界 判断
            if (itemIndex == -1 || !(nextItemIndex < chapterList.size())) {
                nextLoading = false;
                chapterSwitching = false;
            } else {
                // 这里正式 将 nextChapter 更新
                nextChapter = chapterList.get(nextItemIndex);
                DbHelper.getInstance().loadDownloadForChapter(mangaId, nextChapter, new DownloadReadingCallback(MangaReaderFragment.this, nextChapter, offset, "next"));
            }
        }
    }

    /**
     * Appends a loaded chapter after the rows already in pages. Because nothing is inserted in
     * front, existing row indexes stay valid: shiftPageTags with "next" keeps every tag and only
     * moves on-screen rows into recycledViews for reuse.
     */
    private void appendNextChapter(List<Page> pages, Chapter chapter, int offset) {
        nextChapter = chapter;
        if (nextChapter == null) {
            nextLoading = false;
            chapterSwitching = false;
        } else {
            // If the loaded chapter sorts after lastChapter in chapterList, the cursor snaps back
            // to lastChapter and nothing is appended.
            if (lastChapter != null) {
                final int nextIndex = indexOfChapter(nextChapter.getChapterId());
                int lastIndex = indexOfChapter(lastChapter.getChapterId());
                if (nextIndex != -1 &&  lastIndex != -1 && lastChapter != null && nextIndex > lastIndex){
                    nextChapter = lastChapter;
                    nextLoading = false;
                    chapterSwitching = false;
                    return;
                }
            }
            newPages.clear();
            // assignPageInfo stamps the page objects in place and returns a new list holding the
            // same objects.
            newPages = assignPageInfo(pages, chapter);

            // The slot is filled only while empty, so an existing next slot is kept.
            if (chapterSlots[2] == null) {
                // nextChapter 是一个新章节
                chapterSlots[2] = new VerticalChapterPages(this, chapter, pages);
            }

            Logger.logVerbose("maintainList", "maintainList's size：" +((chapterSlots[0] == null ? 0 : chapterSlots[0].getPageCount()) + (chapterSlots[1] == null ? 0 : chapterSlots[1].getPageCount()) + (chapterSlots[2] == null ? 0 : chapterSlots[2].getPageCount())));
            this.pages.addAll(this.pages.size(), newPages);
            Logger.logVerbose("fillNextDataInList", "pagesList's size: " + this.pages.size());
            // Called before notifyDataSetChanged so the on-screen rows are in recycledViews when
            // the adapter asks for views again.
            shiftPageTags(newPages.size(), "next");
            adapter.notifyDataSetChanged();
            nextLoading = false;
            chapterSwitching = false;
        }
    }

    /**
     * Returns the row view for a position. A recycled view already tagged with this position wins.
     * Otherwise a new view is built for tall pages (pageSize >= 3), for a convertView still on
     * screen or showing a PageImageRenderer, or when there is none; else convertView or the oldest
     * recycled view is resized and rebound. pageSize is row height as a multiple of screen width:
     * on a 1080 px wide screen, 3.2 means a 3456 px row, which always gets a new view.
     */
    IndexedImageLoadingLayout obtainPageView(int position, float pageSize, View convertView) {
        IndexedImageLoadingLayout pageView;

        for (int i = 0; i < recycledViews.size(); i++) {
            // Tags must be Integer positions; bindPage and shiftPageTags set them for every row
            // that reaches recycledViews.
            if ((int)recycledViews.get(i).getTag() == position) {
                pageView = recycledViews.remove(i);
                Logger.logDebug("notify", "the same view in the notifyList to use for avoid flickering");
                return pageView;
            }
        }

        //cancelImageLoad convertView from glide
        if (convertView instanceof IndexedImageLoadingLayout && !isViewAttached(convertView)) {
            cancelImageLoad(((IndexedImageLoadingLayout)convertView).imageView);
        }

        // Without recycled views the checks below decide, in order, between a new view and
        // rebinding convertView.
        if (recycledViews.size() == 0) {
            if (convertView == null) {
                Logger.logDebug("notify", "no views in the notifyList, convertView is null, so return a new view");
                pageView = createPageView(pageSize, position);
            } else if (isViewAttached(convertView)) {
                Logger.logDebug("notify", "no views in the notifyList, convertView has already reuse, so return a new view");
                pageView = createPageView(pageSize, position);
            } else if (pageSize >= 3.0F) {
                Logger.logDebug("notify", "no views in the notifyList, view is long picture, so return a new view");
                pageView = createPageView(pageSize, position);
            } else {
                Logger.logDebug("notify", "no views in the notifyList, return a convertView");
                //convertView cannot be converted to long view
                if (convertView instanceof IndexedImageLoadingLayout &&
                        ((IndexedImageLoadingLayout)convertView).imageView.getDrawable() instanceof PageImageRenderer) {
                    Logger.logDebug("notify", "no views in the notifyList, convertView is TileBitmapDrawable, so return a new view");
                    pageView = createPageView(pageSize, position);
                }else{
                    pageView = reusePageView((IndexedImageLoadingLayout) convertView, pageSize, position);
                }
            }
        } else {
            // A tall page still takes one entry out of recycledViews even though it gets a new
            // view, so the list drains by one per call.
            if (pageSize >= 3.0F) {
                recycledViews.remove(0);
                Logger.logDebug("notify", "The view in the notifyList is long view, so return a new view and remove one view in the notifyList");
                pageView = createPageView(pageSize, position);
            }else {
                IndexedImageLoadingLayout layoutRecycled = recycledViews.remove(0);
                if (layoutRecycled.imageView.getDrawable() instanceof PageImageRenderer) {
                    Logger.logDebug("notify", "The view in the notifyList use the TileBitmapDrawable can not be converted, " +
                            "return a new view and remove one view in the notifyList");
                    pageView = createPageView(pageSize, position);
                }else {
                    Logger.logDebug("notify", "The view in the notifyList can be converted, " +
                            "return a convertView and remove one view in the notifyList");
                    pageView = reusePageView(layoutRecycled, pageSize, position);
                }
            }
        }

        return pageView;
    }

    /**
     * Glide keeps its request in the ImageView's own tag (the row's position tag is on the parent
     * layout); clear is called only when that tag is empty or a Request, because Glide reads it as
     * its request.
     */
    private void cancelImageLoad(ImageView imageView){
        if (imageView.getTag() == null || imageView.getTag() instanceof com.bumptech.glide.request.Request) {
            Glide.clear(imageView);
        }
    }

    /**
     * Identity scan over pageList's current children; null yields false.
     */
    private  boolean isViewAttached(View view){
        boolean flag = false;

        if (view != null) {
            int size = pageList.getChildCount();
            for (int i = 0; i < size; i++) {
                if (pageList.getChildAt(i) == view) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * Rewrites the position tags of every on-screen page row after pages has changed, then queues
     * those rows in recycledViews. "previous" adds the prepended count and "clear_previous"
     * subtracts the dropped count; the other types leave tags alone because the front of the list
     * did not move. Example: a row tagged 2, after 15 pages are prepended, becomes 17, where its
     * page now sits in pages.
     */
    private void shiftPageTags(int tagIncrement, String chapterStatus) {
        int pageIndex;
        int count = pageList.getChildCount();

        for (int i = 0; i < count; i++) {
            if (pageList.getChildAt(i) instanceof IndexedImageLoadingLayout) {
                pageIndex = (int)pageList.getChildAt(i).getTag();
                switch (chapterStatus) {
                    case "previous":
                        pageIndex = pageIndex + tagIncrement;
                        break;
                    case "clear_previous":
                        pageIndex = pageIndex - tagIncrement;
                        break;
                    case "next":
                        break;
                    case "clear_next":
                        break;
                    default:
                        break;
                }
                pageList.getChildAt(i).setTag(pageIndex);
                recycledViews.add((IndexedImageLoadingLayout)pageList.getChildAt(i));
            }
        }
    };

    /**
     * Mirror of loadNextChapter: moves the previousChapter cursor one entry earlier and requests
     * it through DbHelper with type "previous".
     */
    private void loadPreviousChapter(int offset) {
        if (previousChapter == null) {
            previousLoading = false;
            chapterSwitching = false;
        }else if (!previousLoading) {
            previousLoading = true;
            int index = chapterList.indexOf(new Chapter(previousChapter.getChapterId()));
            // Example: chapterList [A, B, C] with previousChapter B gives index 1 and
            // previousIndex 0, so A is requested; with previousChapter A, previousIndex is -1 and
            // loading stops.
            int previousIndex = index - 1;

            if (index == -1 || !(previousIndex < chapterList.size()) || previousIndex < 0 || !(previousIndex >= 0)) {
                previousLoading = false;
                chapterSwitching = false;
            } else {
                previousChapter = chapterList.get(previousIndex);
                DbHelper.getInstance().loadDownloadForChapter(mangaId, previousChapter, new DownloadReadingCallback(MangaReaderFragment.this, previousChapter, offset, "previous"));
            }
        }
    }

    /**
     * Inserts a loaded chapter in front of the current rows and keeps the visible content still
     * while the list grows above it.
     */
    private void prependPreviousChapter(List<Page> pages, Chapter chapter, int position) {
        previousChapter = chapter;
        if (previousChapter == null) {
            previousLoading = false;
            chapterSwitching = false;
        }else {
            newPages.clear();
            newPages = assignPageInfo(pages, chapter);
            if (chapterSlots[0] == null) {
                //previousChapter is a new chapter
                chapterSlots[0] = new VerticalChapterPages(this, chapter, pages);
            }

            this.pages.addAll(0, newPages);

            // The first visible row moves down by the inserted count; e.g. row 3 with its top at
            // -120 and 20 new pages becomes row 23 at -120, restored by setSelectionFromTop after
            // the adapter refresh.
            int index = pageList.getFirstVisiblePosition() + newPages.size();
            // A first child with height 0 has not been laid out yet, so its top counts as 0.
            int top = pageList.getChildAt(0) == null ? 0 : pageList.getChildAt(0).getHeight() == 0 ? 0 : pageList.getChildAt(0).getTop();
            shiftPageTags(newPages.size() , "previous");

            adapter.notifyDataSetChanged();
            pageList.setSelectionFromTop(index, top);
            previousLoading = false;
            chapterSwitching = false;
        }
    }

    /**
     * Failure buttons on a row are told apart by their current label, compared with the string
     * resources; the refresh button rebinds the same position.
     */
    @Override
    public void onButtonClick(IndexedImageLoadingLayout holder, View v, int position) {
        if (getResources() == null || !(v instanceof TextView)) {
            return;
        }

        String text = ((TextView)v).getText().toString();

        if (text.equals(getContext().getResources().getString(R.string.page_error_button))) {
            Logger.logDebug("onFailureClick", "check network");
            openNetworkSettings();
        } else if (text.equals(getContext().getResources().getString(R.string.page_loading_refresh))) {
            Logger.logDebug("onFailureClick", "refresh");
            holder.showLoading();
            bindPage(holder, position);
        }else if (text.equals(getContext().getResources().getString(R.string.other_error_button))) {
            Logger.logDebug("onFailureClick", "change source");
        }
    }

    /**
     * Resizes an existing row and binds it to the new position.
     */
    private IndexedImageLoadingLayout reusePageView(IndexedImageLoadingLayout pageView, float pageSize, int position) {
        pageView = applyPageSize(pageView, pageSize);
        bindPage(pageView, position);
        return pageView;
    }

    /**
     * Binds a row to pages[position]. The tag is set first because obtainPageView and
     * shiftPageTags find rows by it.
     */
    private void bindPage(IndexedImageLoadingLayout holder, int position) {
        holder.showLoading();
        holder.setTag(position);
        Page page = pages.get(position);
        // A non-empty status marks a page that failed to load, so an error is shown and no image
        // is requested.
        if (!TextUtils.isEmpty(page.getStatus())) {
            holder.showError(getString(R.string.page_error_desc));
        } else {
            // Pages far taller than wide go to the tiled loader. assignPageInfo replaces zero
            // sizes with 1, so width is never 0 for pages that passed through it.
            if (page.getHeight() / page.getWidth() > 3) {
                loadTilePage(page, holder);
            } else {
                loadPageImage(position, holder);
            }
        }
    }

    /**
     * Sizes the row to screenWidth by screenWidth * pageSize, truncated to int: a 1080 px screen
     * and pageSize 1.5 give 1080 by 1620. A null view is returned as null.
     */
    private IndexedImageLoadingLayout applyPageSize(IndexedImageLoadingLayout pageView, float pageSize) {
        if (pageView == null) {
            return null;
        } else {
            pageView.setLayoutParams(new AbsListView.LayoutParams((int)screenWidth, (int)(screenWidth * pageSize)));
            pageView.showLoading();
            return pageView;
        }
    }

    /**
     * Builds a fresh row, sizes it and binds it to the position.
     */
    private IndexedImageLoadingLayout createPageView(float pageSize, int position) {
        IndexedImageLoadingLayout pageView = new IndexedImageLoadingLayout(getContext());
        pageView = applyPageSize(pageView, pageSize);
        bindPage(pageView, position);
        return pageView;
    }

    /**
     * Looks for a downloaded copy of the page in each storage directory and opens the first whose
     * length equals page.getSize(); a file of any other length, such as an incomplete download, is
     * skipped. Returns null for an empty link or no match; the caller owns and must close the
     * stream.
     */
    InputStream openCachedPage(Page page) throws Exception {
        if (!TextUtils.isEmpty(page.getLink())) {
            for (String dir : StorageLocator.getInstance().getStorageDirs()) {
                File file = new File(DownloadPaths.getPageLocalPath(dir, page));
                if (file.exists() && file.length() == page.getSize()) {
                    return new FileInputStream(file);
                }
            }
        }
        return null;
    }

    /**
     * Tall pages are decoded off the UI thread: the row is resized to the real ratio, then a
     * PageStreamLoader runs on the shared thread pool and its Future is kept on the holder.
     */
    private void loadTilePage(Page page, IndexedImageLoadingLayout holder) {
        // Adding 0.0f forces float division, so 800 by 2600 gives 3.25 instead of 3.
        float pageSize = (page.getHeight() + 0.0f) / page.getWidth();
        applyPageSize(holder, pageSize);
        holder.setTask(ThreadPools.getPool().submit(new PageStreamLoader(this, this, page, holder)));
    }

    /**
     * Normal-size pages load through Glide straight into the row's ImageView. Nothing is started
     * when isInvalid reports the fragment unusable.
     */
    private void loadPageImage(int position, IndexedImageLoadingLayout holder) {
        Page page = pages.get(position);
        if (isInvalid()) return;
        // Glide's disk cache is not used, the image is not transformed or animated, and IMMEDIATE
        // priority puts visible pages ahead of the LOW-priority preloads; PageLoadListener handles
        // the result.
        Glide.with(this)
                .load(page)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontTransform()
                .dontAnimate()
                .priority(Priority.IMMEDIATE)
                .listener(new PageLoadListener(this, page, holder, position))
                .into(holder.imageView);
        Logger.logDebug("tag", "glide load the picture");
    }

    /**
     * Only pages marked MODE_ONE are queued; preloadVisiblePages sets that mark just before
     * calling here.
     */
    void schedulePreload(PagePreloadTask pagePreloadTask) {
        if (pagePreloadTask.page.getPriority() == ReaderConstants.MODE_ONE) {
            enqueuePreload(pagePreloadTask);
        }
    }

    /**
     * Uses PagePreloadTask equality, so an equal task counts as already queued.
     */
    private boolean isPreloading(PagePreloadTask pagePreloadTask) {
        return preloadQueue.contains(pagePreloadTask);
    }

    /**
     * Adds a preload task and keeps the queue bounded. A task equal to one already queued is not
     * added twice: its target is cleared and the equal entry removed.
     */
    void enqueuePreload(PagePreloadTask pagePreloadTask) {
        if (isPreloading(pagePreloadTask)) {
            releasePreload(pagePreloadTask);
            return;
        }
        preloadQueue.add(pagePreloadTask);
        Collections.sort(preloadQueue);
        // Example with preloadLimit 4: three queued plus the new one makes 4, which is not below
        // 4, so the task that sorts last is released and 3 remain.
        if (preloadQueue.size() < preloadLimit) {
            Logger.logDebug("preload", "chapter-" + pagePreloadTask.page.getChapterId() + "page-: " + pagePreloadTask.page.getNum());
        } else {
            PagePreloadTask cancelTask = preloadQueue.get(preloadQueue.size() - 1);
            releasePreload(cancelTask);
        }
    }

    /**
     * Stops the Glide request behind the task, if any, and drops the task from the queue.
     */
    private void releasePreload(PagePreloadTask pagePreloadTask) {
        if (pagePreloadTask.target != null) {
            Glide.clear(pagePreloadTask.target);
        }
        preloadQueue.remove(pagePreloadTask);
        Logger.logDebug("preload", "chapter-" + pagePreloadTask.page.getChapterId() + "page-" + pagePreloadTask.page.getNum() + " target has been clear in target list");
    }

    /**
     * Warms Glide for the pages starting at the last visible row, up to preloadLimit of them.
     * Example: last visible index 10 in a 12-page list preloads indexes 10 and 11 only.
     */
    final void preloadVisiblePages() {
        // The "reading_preload" preference defaults to on.
        if (!Prefs.getBoolean("reading_preload", true)) return;

        int position = pageList.getLastVisiblePosition();
        if (pages.size() == 0 || position < 0) return;

        // Pages with a non-empty status are skipped but still count toward the limit.
        for (int i = 0; pages.size() > position + i && i < preloadLimit; ) {
            if (position + i < 0) break;

            Page page = pages.get(position + i);
            if (TextUtils.isEmpty(page.getStatus())) {
                if (isInvalid()) return;

                // preload() starts the request at once, at LOW priority; the task then goes
                // through schedulePreload, which may cancel it again.
                Target<GlideDrawable> target =
                        Glide.with(this)
                                .load(page)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .listener(new PagePreloadListener(this))
                        .priority(Priority.LOW).preload();
                page.setPriority(ReaderConstants.MODE_ONE);
                PagePreloadTask pagePreloadTask = new PagePreloadTask(this, target, page);
                schedulePreload(pagePreloadTask);
            }
            i++;
        }
    }

    /**
     * Clears every queued target and empties the queue.
     */
    private void releaseAllPreloads() {
        while (!preloadQueue.isEmpty()) {
            PagePreloadTask task = preloadQueue.get(0);
            if (task.target != null) {
                Glide.clear(task.target);
            }
            preloadQueue.remove(0);
        }
    }

    private void trimPreloads(PagePreloadTask pagePreloadTask) {
        int index = preloadQueue.indexOf(pagePreloadTask);
        if (index == -1) {
            releaseAllPreloads();
        } else {
            for (int i = 0; i < index; i++) {
                releasePreload(preloadQueue.get(0));
            }
        }
    }

    private void removePreloadFinished(PagePreloadTask pagePreloadTask) {
        preloadQueue.remove(pagePreloadTask);
        Logger.logDebug("preload", "chapter-" + pagePreloadTask.page.getChapterId() + ", page-" + pagePreloadTask.page.getNum() + " target has finished and remove");
    }

    /**
     * Loads the chapter held in readerState from scratch: both cursors point at it, so the first
     * adjacent loads step to its neighbours; the slots and pages are emptied, and DbHelper is
     * asked for it with type "current".
     */
    private void initReader(int offset) {
        Chapter chapter = readerState.chapter;
        int initPage = readerState.position;
        source = readerState.sourceName;
        mangaId = chapter.getMangaId();
        currentPage = initPage;

        //find the last chapter in the chapterList
        int sizeOfChapterList = chapterList.size() - 1;
        // lastChapter is only set here while still null; onMangaUpdated can replace it later. An
        // empty chapter list leaves it null.
        if (lastChapter == null) {
            if (sizeOfChapterList >= 0 && sizeOfChapterList < chapterList.size()) {
                lastChapter = chapterList.get(chapterList.size() - 1);
            }
        }

        previousChapter = chapter;
        nextChapter = chapter;

        // reset chapter slots
        chapterSlots = new VerticalChapterPages[3];

        pages.clear();
        Logger.logVerbose("first", "chapter_id: " + chapter.getChapterId() + ", manga_id: " + chapter.getMangaId());
        DbHelper.getInstance().loadDownloadForChapter(mangaId, chapter, new DownloadReadingCallback(MangaReaderFragment.this, chapter, offset, "current"));
    }

    /**
     * Scrolls to a page of the current chapter, skipping over the rows of the previous slot; does
     * nothing until the current slot exists and pages is non-empty.
     */
    public void jumpToPage(int pageNumber) {
        if (chapterSlots[1] != null && pages.size() != 0) {
            //currPosInPagesList = pageNumber + page count of the previous chapter slot
            int currPosInPagesList = pageNumber + (chapterSlots[0] == null ? 0 : chapterSlots[0].getPageCount());
            // Example: an 18-page previous slot and pageNumber 5 select list row 23.
            pageList.setSelectionFromTop(currPosInPagesList, getContext().getResources().getDimensionPixelSize(R.dimen.page_spacing_large));
            Logger.logVerbose("jumpToPage", "currPosInPagesList" + currPosInPagesList);
        }
    }

    /**
     * Records the position and saves it at once, so the host always gets the newest page.
     */
    void updateReadingPosition(Chapter chapter, int position, int pageCount, int offset) {
        currentChapter = chapter;
        currentPage = position;
        this.pageCount = pageCount;
        lastOffset = offset;
        saveProgress();
    }

    /**
     * Rebuilds pages from the chapter slots to drop the chapter at one end. "previous" keeps slots
     * 0 and 1 when slot 2 exists; the front is unchanged, so tags stay. "next" keeps slots 1 and 2
     * and drops slot 0, so positions move up by slot 0's page count.
     */
    void shiftChapterSlots(String type) {
        int firstTop = 0;
        int firstOffset = 0;

        switch (type) {
            case "previous":
                if (chapterSlots[2] != null) {
                    // use previous chapter to reset pages
                    pages.clear();
                    pages.addAll(chapterSlots[0].pages);
                    // use current chapter position to reset pages
                    pages.addAll(pages.size(), chapterSlots[1].pages);
                    shiftPageTags(0, "clear_next");
                    adapter.notifyDataSetChanged();
                }
                break;
            case "next":
                if (chapterSlots[0] != null && !isShifting) {
                    // Example: slot 0 holds 20 pages and row 25 is first visible with top -40;
                    // after the rebuild row 5 is selected at -40, showing the same page.
                    firstOffset = pageList.getFirstVisiblePosition() - chapterSlots[0].getPageCount();
                    firstTop = pageList.getChildAt(0) == null ? 0 : pageList.getChildAt(0).getHeight() == 0 ? 0 : pageList.getChildAt(0).getTop();
                    isShifting = true;

                    // 先 添加 currentSlot 的 pages
                    pages.clear();
                    pages.addAll(chapterSlots[1].pages);
                    // 在 currentSlot 之后 添加 nextSlot 的 pages
                    pages.addAll(pages.size(), chapterSlots[2].pages);

                    shiftPageTags(chapterSlots[0].getPageCount(), "clear_previous");
                    adapter.notifyDataSetChanged();
                    pageList.setSelectionFromTop(firstOffset, firstTop);
                    isShifting = false;
                }
                break;
        }
    }

    /**
     * Entry point for both the database and the network callbacks; the type chooses prepend,
     * replace or append, and other strings are ignored.
     */
    void onChapterPagesLoaded(List<Page> pages, Chapter chapter, int offset, String type) {
        switch (type) {
            case "previous":
                prependPreviousChapter(pages, chapter, offset);
                break;
            case "current":
                replaceCurrentPages(pages, chapter);
                break;
            case "next":
                appendNextChapter(pages, chapter, offset);
                break;
        }
    }

    /**
     * Reads the cached page-index JSON for this source, manga and chapter and parses it into a
     * Reading; a null chapter, or any exception while parsing, yields null.
     */
    @Override
    public Reading findReading(Chapter chapter) {
        Reading reading = null;

        if (chapter != null) {
            String jsonStr = JsonHelper.readCachedPage(source, mangaId, chapter.getChapterId());

            try {
                // Any exception here is swallowed and leaves reading null.
                com.google.gson.JsonObject jsonObject = new com.google.gson.JsonParser().parse(jsonStr).getAsJsonObject();
                reading = JsonHelper.parseReading(jsonObject);
            } catch (Exception e) {
            }
        }

        return reading;
    }

    /**
     * Requests a chapter's page index from the server and hands the answer to PageIndexCallback
     * with the same offset and type. pagesCall is kept so onStop can cancel it, and loadStartTime
     * marks when the request began.
     */
    void fetchChapterPages(Chapter chapter, int offset, String type) {
        if (chapter == null) {
            return;
        }

        Logger.logDebug("fetchPages", "chapter.getChapterId(): " + chapter.getChapterId());
        int chapterIndex = indexOfChapter(chapter.getChapterId());
        // A chapter missing from chapterList or after lastChapter is refused and all loading flags
        // are cleared; with no lastChapter known, no bound is checked.
        if (lastChapter != null && (chapterIndex < 0 || lastChapter != null && chapterIndex > indexOfChapter(lastChapter.getChapterId()))) {
            previousLoading = false;
            nextLoading = false;
            chapterSwitching = false;
            return;
        }

        // For "previous" the previousChapter cursor moves one entry later in chapterList and for
        // "next" the nextChapter cursor one entry earlier, when the new index is in range.
        // Example: [A, B, C] with previousChapter A becomes B.
        int index = chapterList.indexOf(previousChapter);

        if (type.equals("previous")){
            ++index;
            boolean validIndex = index >= 0 && index < chapterList.size();
            if (validIndex) {
                previousChapter = chapterList.get(index);
            }
        }else if (type.equals("next")){
            index = chapterList.indexOf(nextChapter) - 1;
            boolean validIndex = index >= 0 && index < chapterList.size();
            if (validIndex) {
                nextChapter = chapterList.get(index);
            }
        }

        Logger.logVerbose("fetchPages", "chapter.getSource(), chapter.getMangaId(), chapter.getChapterId()," + chapter.getMangaId() + ", " + chapter.getChapterId());

        pagesCall = RetrofitHelper.getMainRetrofit().create(RetrofitHelper.Api.class).getPages(source, mangaId, chapter.getChapterId());

        loadStartTime = System.currentTimeMillis();
        pagesCall.enqueue(new PageIndexCallback(MangaReaderFragment.this, chapter, offset, type));
    }

    /**
     * Installs the first loaded chapter: pages is replaced, slot 1 is filled, the saved position
     * is restored and recorded, and one neighbour chapter is requested.
     */
    private void replaceCurrentPages(List<Page> pages, Chapter chapter) {

        this.pages.clear();
        // The field now refers to the new list from assignPageInfo, not to the cleared one.
        this.pages = assignPageInfo(pages, chapter);

        if (adapter != null) {
            adapter.notifyDataSetChanged();

            chapterSlots[1] = new VerticalChapterPages(this, chapter, pages);

            // currentPage is 1-based, so page 5 is list row 4.
            if (currentPage != 0) {
                updateReadingPosition(chapter, currentPage, pages.size(), 1);
                //jump to the last reading position
                pageList.setSelectionFromTop(currentPage - 1, getContext().getResources().getDimensionPixelOffset(R.dimen.page_spacing_large));
            } else {
                updateReadingPosition(chapter, 1, pages.size(), 1);
            }
        }

        // Which neighbour loads first follows the reading position: with 20 pages, page 4 is below
        // 10 so the previous chapter loads, page 15 loads the next, and page 10 loads neither.
        if (currentPage < pageCount / 2 && chapterSlots[0] == null ) {
            requestAdjacentChapter("previous");
        } else if (currentPage > pageCount / 2 && chapterSlots[2] == null && !isShifting) {
            requestAdjacentChapter("next");
        }
    }

    /**
     * Stamps each page with this manga, source, chapter and a 1-based number, and returns a new
     * list of the same objects; an empty input is returned as is.
     */
    private List<Page> assignPageInfo(List<Page> list, Chapter chapter) {
        List<Page> newPages = new ArrayList<>();
        if (list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setMangaId(mangaId);
                list.get(i).setSource(source);
                // A zero height or width becomes 1 by 1, so later height/width ratios are 1
                // instead of a division by zero.
                if (list.get(i).getHeight() == 0 || list.get(i).getWidth() == 0) {
                    list.get(i).setChapterId(chapter.getChapterId());
                    list.get(i).setNum(i + 1);
                    list.get(i).setHeight(1);
                    list.get(i).setWidth(1);
                    newPages.add(list.get(i));
                } else {
                    list.get(i).setChapterId(chapter.getChapterId());
                    list.get(i).setNum(i + 1);
                    newPages.add(list.get(i));
                }
            }
            return newPages;
        }
        return list;
    }

    /**
     * Cancels a pending page-index request before saving the position.
     */
    @Override
    public void onStop() {
        if (pagesCall != null) {
            pagesCall.cancel();
        }
        saveProgress();
        super.onStop();
    }

    /**
     * Resets every page row still in the list before the view hierarchy is torn down.
     */
    @Override
    public void onDestroyView() {
        int childCount = pageList.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = pageList.getChildAt(i);
            if (child instanceof IndexedImageLoadingLayout) {
                ((IndexedImageLoadingLayout)child).reset();
            }
        }
        super.onDestroyView();
    }

    /**
     * Reports the current chapter, its page count and the current page to the host; does nothing
     * while detached or before any chapter has been recorded.
     */
    public void saveProgress() {
        if (getActivity() == null || currentChapter == null) return;
        host.onPageChanged(currentChapter.getChapterId(), pageCount, currentPage);
    }

    /**
     * Jumps the reader to another chapter and page. Unknown chapters, chapters after lastChapter
     * and jumps while another switch is running are ignored; otherwise a minimal Chapter is built,
     * all reading state is reset, initReader starts the load and a fresh adapter replaces the old
     * one. chapterSwitching stays set until a loading path clears it.
     */
    @Override
    public void saveProgress(String tempSource, int mangaId1, int chapterId, int pageId) {
        int index = indexOfChapter(chapterId);
        // if the target jump chapterid is out of bound, return
        if (index < 0) return;
        // if the last chapter exist
        boolean chapterFlag = (lastChapter != null && index > indexOfChapter(lastChapter.getChapterId()));
        // Read once so the guard and the flag update below see the same value.
        boolean chapterSwitchingState = chapterSwitching;
        if (!(chapterFlag || chapterSwitchingState)) {
            chapterSwitching = true;
            Chapter chapter = new Chapter();
            chapter.setChapterId(chapterId);
            chapter.setMangaId(mangaId1);

            // initReader takes chapter, page and source from readerState, so these must be set
            // before it runs.
            readerState.chapter = chapter;
            readerState.position = pageId;
            readerState.sourceName = tempSource;

            previousChapter = chapter;
            nextChapter = chapter;
            pages.clear();
            chapterSlots = new VerticalChapterPages[3];
            currentPage = 1;
            initReader(0);
            adapter = new PageAdapter(MangaReaderFragment.this, getContext());
            pageList.setAdapter(adapter);
        }
    }

    /**
     * 1 scrolls up and 2 scrolls down by a third of the screen height over 1000 ms; a 1920 px
     * screen moves 640 px. Other values do nothing.
     */
    public void scrollByDirection(int direction) {
        if (direction == 1) {
            pageList.smoothScrollBy(-AppUtils.getScreenHeight(getContext()) / 3, 1000);
        } else if (direction == 2) {
            pageList.smoothScrollBy(AppUtils.getScreenHeight(getContext()) / 3, 1000);
        }
    }

    /**
     * Reports a failed page. Timeouts are reported with a fixed 10000 ms load time, and code -2 as
     * a download failure. Other codes are reported only while a network is connected and the code
     * is in 300 to 599, with the page's measured loading time; e.g. 404 is reported, 200 or 0 is
     * not.
     */
    void reportPageError(Throwable t, Page page) {
        int statusCode = page.getCode();
        if (t != null && t instanceof SocketTimeoutException) {
            ReportSender.getInstance().reportPageFailure("reader",
                    page.getLink(),
                    "connection_timeout",
                    AppUtils.getNetworkType(),
                    mangaId,
                    source);
            AppUtils.saveMangaPageMissingToUmeng(getContext(),
                    ""+currentChapter.getChapterId(),
                    source,
                    "connection_timeout",
                    ""+currentPage,
                    mangaId);
            AppUtils.saveMangaPageLoadingToUmeng(getContext(),
                    "connection_timeout",
                    AppUtils.getNetworkType(),
                    10000);
            AppUtils.saveConnectionStatusToUmeng(getContext(), t, null,
                    10000, "reader_image");
        }
        if (page.getCode() == -2) {
            ReportSender.getInstance().reportPageFailure("reader",
                        page.getLink(),
                        "download_page_failure",
                        AppUtils.getNetworkType(),
                        mangaId,
                        source);
        }

        // Without a connection an HTTP status says nothing about the server, so nothing more is
        // sent.
        if (!AppUtils.isNetworkConnected(getContext().getApplicationContext())) return;
        if (statusCode >= 600 || statusCode < 300) return;
        ReportSender.getInstance().reportPageFailure("reader",
                page.getLink(),
                "" + statusCode,
                AppUtils.getNetworkType(),
                mangaId,
                source);

        AppUtils.saveMangaPageMissingToUmeng(getContext(),
                ""+currentChapter.getChapterId(),
                source,
                ""+statusCode,
                ""+currentPage,
                mangaId);

        AppUtils.saveMangaPageLoadingToUmeng(getContext(),
                ""+statusCode,
                AppUtils.getNetworkType(),
                page.getLoadingTime());
        AppUtils.saveConnectionStatusToUmeng(getContext(), null, "" + statusCode, page.getLoadingTime(), "reader_image");
    }

        /**
         * Collects the button areas of every page row now on screen; empty when the list is not
         * built yet.
         */
        public List<Rect> getVisibleRects() {
        List<Rect> rects = new ArrayList<>();

        if (pageList != null) {
            int childCount = pageList.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = pageList.getChildAt(i);
                if (child instanceof IndexedImageLoadingLayout) {
                    rects.addAll(((IndexedImageLoadingLayout)child).getButtonRects());
                }
            }
        }

        return rects;
    }

    /**
     * Accepts only a manga with at least one chapter, then replaces chapterList and moves
     * lastChapter to its last entry, which widens the bound used by appendNextChapter and
     * fetchChapterPages.
     */
    @Override
    public void onMangaUpdated(Manga manga){
        if (manga != null && manga.getChapters() != null && manga.getChapters().size() != 0){
            Logger.logDebug("setManga", "before get the latest manga, lastest chapter is :" + chapterList.indexOf(lastChapter));
            this.manga = manga;
            chapterList = manga.getChapters();
            lastChapter = manga.getChapters().get(chapterList.size() - 1);
            Logger.logDebug("setManga", "after get the latest manga, lastest chapter is :" + chapterList.indexOf(lastChapter));
        }
    }

    /**
     * Does nothing until the views exist; otherwise switches the navigation bar between its
     * fullscreen and normal look and keeps favorited equal to the flag.
     */
    @Override
    public void onFullscreenChanged(boolean fullscreen) {
        if (navLayout == null || chapterText == null || bookmarkIcon == null) {
            return;
        }

        favorited = fullscreen;

        if (favorited) {
            navLayout.setBackgroundResource(R.drawable.fullscreen_favorite_bg);
            chapterText.setText(getString(R.string.fullscreen_favorite_present));
            bookmarkIcon.setVisibility(View.GONE);
        } else {
            navLayout.setBackgroundResource(R.drawable.fullscreen_nav_bg);
            chapterText.setText(getString(R.string.fullscreen_favorite_absent));
            bookmarkIcon.setVisibility(View.VISIBLE);
            favorited = false;
        }
    }

}
