/*
 * Shows one manga's details and chapter list, picked by a deep link's detailId and source query
 * parameters or by an int mangaId extra. On every resume it looks up the stored reading history,
 * which may switch sourceName to the history's source and sets the read button's label.
 * onHistoryLoaded then calls loadDetail, which either fetches the manga over Retrofit or rebinds
 * the cached one. populateViews fills the header and passes the manga and a chapter copy to the
 * info and chapter-grid pages of a ViewPager. Starting the reader or choosing another source
 * clears the cached manga, so the next history result fetches it again.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.greenrobot.dao.async.AsyncOperation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.db.DbHelper;
import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.Favorite;
import moe.telnefen.bulumanga.v2.db.bean.History;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.db.bean.Source;
import moe.telnefen.bulumanga.v2.image.ImageUrl;
import moe.telnefen.bulumanga.v2.net.RetrofitHelper;
import moe.telnefen.bulumanga.v2.util.AppUtils;
import moe.telnefen.bulumanga.v2.util.DensityUtils;
import moe.telnefen.bulumanga.v2.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Acts as its own click listener for the header, read, download and failure-panel buttons. It gets
 * the source dialog's pick through onItemSelected, and onLoadingChanged and onLoadFinished as a
 * LoadStateListener.
 */
public class DetailActivity extends BaseActivity
        implements View.OnClickListener, LoadStateListener,
        SelectionListener {
    /**
     * Static, so every instance shares one handler; finish removes everything posted to it,
     * whichever instance posted it.
     */
    static final Handler uiHandler = new Handler();
    String sourceName;
    /**
     * Tracks whether the current manga is a favorite. The favorite menu toggle reads it to choose
     * between removing and adding, then flips it along with the icon.
     */
    boolean favorited;
    private RequestManager glide;
    /**
     * Kept as an unexecuted template: fetchManga and the refresh button enqueue clones of it with
     * mangaCallback, because a Retrofit Call runs only once.
     */
    Call<Manga> mangaCall;
    Callback<Manga> mangaCallback;
    @Bind(R.id.appbar_layout)
    AppBarLayout appbarLayout;
    @Bind(R.id.btn_detail_download)
    FrameLayout btnDownload;
    @Bind(R.id.btn_network_failure_check_network)
    Button btnNetworkFailureCheckNetwork;
    @Bind(R.id.btn_network_failure_refresh)
    Button btnNetworkFailureRefresh;
    @Bind(R.id.btn_detail_read)
    FrameLayout btnRead;
    @Bind(R.id.btn_detail_read_text)
    Button btnReadText;
    @Bind(R.id.coordinator_layout)
    CoordinatorLayout coordinatorLayout;
    @Bind(R.id.iv_cover)
    ImageView ivCover;
    @Bind(R.id.loading)
    ProgressBar loading;
    private TextView titleView;
    private ImageView favoriteIcon;
    @Bind(R.id.view_pager)
    ViewPager pager;
    DetailInfoFragment detailInfoFragment;
    ChapterGridFragment chapterGridFragment;
    @Bind(R.id.refresh)
    SwipeRefreshLayout refreshLayout;
    @Bind(R.id.rl_detail_content)
    RelativeLayout rlDetailContent;
    @Bind(R.id.rl_network_failure)
    RelativeLayout rlNetworkFailure;
    private ListDialogFragment sourceDialog;

    private MenuItem favoriteMenuItem;
    @Bind(R.id.tabs)
    TabLayout tabs;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_layout)
    CollapsingToolbarLayout toolbarLayout;
    @Bind(R.id.tv_author)
    TextView tvAuthor;
    @Bind(R.id.tv_genre)
    TextView tvGenre;
    @Bind(R.id.tv_title)
    TextView tvName;
    @Bind(R.id.tv_network_failure)
    TextView tvNetworkFailure;
    @Bind(R.id.tv_source)
    TextView tvSource;
    @Bind(R.id.tv_status)
    TextView tvUpdate;
    private android.support.v4.app.FragmentPagerAdapter pagerAdapter;

    /**
     * Last manga loaded; null makes loadDetail fetch again, and clearManga nulls it together with
     * history.
     */
    Manga manga;
    History history;
    Favorite favorite;
    /**
     * -1 means no usable id; loadDetail fetches only when the value is above -1.
     */
    int mangaId;
    /**
     * Chapters in display order, rebuilt by populateViews and flipped in place by reverseChapters.
     * The read button starts from the first entry when there is no history.
     */
    List<Chapter> chapters;
    private final int infoTabIndex;
    private final int chapterTabIndex;

    String analyticsEvent;
    /**
     * Stays -1 until setCollapsing first records the collapsing layout's own scroll flags.
     */
    private int scrollFlags;

    public DetailActivity() {
        this.mangaId = -1;
        this.chapters = new ArrayList();
        this.infoTabIndex = 0;
        this.chapterTabIndex = 1;
        this.analyticsEvent = "mangainfo_click";
        this.scrollFlags = -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_detail);
        ButterKnife.bind(this);

        this.setSupportActionBar(this.toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_arrow);

        this.toolbarLayout.setTitleEnabled(false);

        toolbar.setCollapsible(true);

        // A deep link's data URI takes precedence over the mangaId extra. Apart from the two query
        // parameters, its parts only go into a log message.
        Uri uri = this.getIntent().getData();

        if (uri != null) {
            StringBuffer logBuf = new StringBuffer();
            logBuf.append("url: " + uri.toString());
            logBuf.append("\nscheme: " + uri.getScheme());
            logBuf.append("\nhost: " + uri.getHost());
            logBuf.append("\npath: ");
            List<String> path = uri.getPathSegments();

            for (int i = 0; path != null && i < path.size(); ++i) {
                logBuf.append("/" + path.get(i));
            }

            logBuf.append("\nquery: ?" + uri.getQuery());

            // parseInt throws on a missing or non-numeric detailId, which resets both fields so
            // the extra below is tried; source is read only after a valid id. For example,
            // ?detailId=42&source=abc gives 42 and abc, while ?detailId=xyz gives -1 and null.
            try {
                String mangaId = uri.getQueryParameter("detailId");
                this.mangaId = Integer.parseInt(mangaId);
                this.sourceName = uri.getQueryParameter("source");
            } catch (Exception ex) {
                this.mangaId = -1;
                this.sourceName = null;
            }

            Logger.logInfo("DetailActivity", logBuf.toString());

        }

        // Runs both for a link without a usable id and for a plain launch; -1 remains if the extra
        // is also absent.
        if (this.mangaId == -1) {
            this.mangaId = this
                    .getIntent()
                    .getIntExtra("mangaId", -1);
        }

        this.glide = Glide.with(
                this
        );
        // Reads the theme's action bar height in pixels, with -1 if the attribute is missing; the
        // TypedArray is recycled right after.
        int[] attrs = new int[]{ R.attr.actionBarSize };
        TypedArray ta = this
                .obtainStyledAttributes(attrs);
        int actionBarSize = ta.getDimensionPixelSize(0, -1);
        ta.recycle();

        // The refresh spinner starts at the action bar height and comes to rest 64dp lower, both
        // measured from the top of the layout.
        this.refreshLayout.setProgressViewOffset(false,
                actionBarSize,
                actionBarSize + DensityUtils.dpToPx(DetailActivity.this, 64.0F));
        this.refreshLayout
                .setColorSchemeResources(new int[]
                                { R.color.colorPrimary }
                );
        this.refreshLayout
                .setOnRefreshListener(new DetailRefreshListener(this));
        this.appbarLayout
                .addOnOffsetChangedListener(new AppBarOffsetListener(this));



        // The failure panel stays hidden until showNetworkError; its two buttons route to onClick
        // like the detail buttons.
        this.rlNetworkFailure.setVisibility(View.GONE);
        this.btnNetworkFailureRefresh
                .setOnClickListener(this);
        this.btnNetworkFailureCheckNetwork
                .setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // History is queried first because its result leads to loadDetail. favoriteMenuItem is
        // null until onCreateOptionsMenu stores it, and until then queryFavorite does nothing;
        // onCreateOptionsMenu makes its own query.
        this.queryHistory(this.sourceName);
        this.queryFavorite(this.favoriteMenuItem);
    }

    private void showSourceDialog(Manga manga) {
        // There is nothing to list until a manga with compatible sources is loaded.
        if (manga == null
                || manga.getCompatibleSourceList() == null) return;
        ArrayList sources =
                manga.getCompatibleSourceList();
        Logger.logVerbose("DetailActivity", this.sourceName);
        // The dialog gets the source list and a label built from the current source and the
        // manga's language; its pick comes back through onItemSelected.
        sourceDialog
                = ListDialogFragment.newInstance(
                0,
                sources,
                "Manga source",
                this.sourceName
                        + " ("
                        + manga.getLanguage()
                        + ")"
        );
        sourceDialog.setSelectionListener(this);
        sourceDialog.show(this.getSupportFragmentManager(), "source");
    }

    private void fetchManga() {
        // Builds the same request on the main and the secondary Retrofit instance. Only the main
        // one is sent here; the secondary call goes to DetailMangaLoadCallback together with this
        // activity.
        this.mangaCall
                = RetrofitHelper
                .getMainRetrofit()
                .create(RetrofitHelper.Api.class)
                .getManga(this.mangaId, this.sourceName);
        Call<Manga> secondaryCall
                = RetrofitHelper
                .getSecondaryRetrofit()
                .create(RetrofitHelper.Api.class)
                .getManga(this.mangaId, this.sourceName);
        this.mangaCallback
                = new DetailMangaLoadCallback(
                secondaryCall,
                this
        );
        this.mangaCall
                .clone()
                .enqueue(this.mangaCallback);
    }

    private void loadDetail() {
        // Three cases: a known id with no cached manga fetches it, and a cached manga is bound
        // again without a request. With neither, nothing happens and the loading bar stays as it
        // is.
        if (this.mangaId > -1
                && this.manga == null) {
            this.fetchManga();
        } else if (this.manga != null) {
            this.populateViews();
        }
    }

    /**
     * <p>Perform view data-binding</p>
     *
     * @see {@link DetailInfoFragment}
     * @see {@link ChapterGridFragment}
     */
    final void populateViews() {
        if (this.loading != null) {
            this.loading.setVisibility(View.GONE);
        }

        // The title view is looked up inside the toolbar on each call and kept, since clearViews
        // writes to it later.
        this.titleView = (TextView) this.toolbar
                .findViewById(R.id.tv_title);
        this.titleView.setText(this.manga.getName());
        this.tvName.setText(this.manga.getName());
        this.tvAuthor.setText(this.manga.getAuthor());
        // setFlags replaces every paint flag with underline alone, which drops anti-aliasing, so
        // the next line turns it back on; tvSource below does the same.
        this.tvAuthor.getPaint().setFlags(
                Paint.UNDERLINE_TEXT_FLAG
        );
        this.tvAuthor.getPaint().setAntiAlias(true);
        this.tvAuthor.setOnClickListener(this);

        this.tvGenre.setText(
                String.format(
                        getString(
                                R.string.detail_genre
                        ),
                        this.manga.getGenre()
                )
        );

        String ongoingStatus = this.manga.getOngoingStatus();

        // A switch on a null String throws NullPointerException, so a missing status becomes the
        // empty string, which falls to default.
        if (ongoingStatus == null) ongoingStatus = "";

        // Only Ongoing and Completed change tvUpdate. Any other status leaves its earlier text,
        // which clearViews empties on a source change.
        switch (ongoingStatus) {
            case "Ongoing":
                this.tvUpdate.setText(
                        String.format(
                                getString(
                                        R.string.detail_update
                                ),
                                this.manga.getLatestChapter()
                        )
                );
                break;

            case "Completed":
                this.tvUpdate.setText(
                        R.string.completed
                );
                break;

            default:
                break;
        }

        this.tvSource.setText(
                String.format(
                        getString(R.string.detail_source),
                        this.manga.getSourceWithLanguage()
                )
        );
        // The source, download and read listeners are set on every bind because showNetworkError
        // removes them.
        this.tvSource.setOnClickListener(this);
        this.tvSource.getPaint().setFlags(
                Paint.UNDERLINE_TEXT_FLAG
        );
        this.tvSource.getPaint().setAntiAlias(true);
        this.btnDownload.setOnClickListener(this);
        this.btnRead.setOnClickListener(this);
        // The cover is cached on disk in every form Glide keeps, cropped to fill the view, with a
        // placeholder shown until it loads.
        if (this.ivCover != null) {
            this.glide
                    .load(
                            new ImageUrl(
                                    this.manga.getCoverPictureLink()
                            )
                    )
                    .diskCacheStrategy(
                            DiskCacheStrategy.ALL
                    )
                    .centerCrop()
                    .placeholder(R.drawable.ic_image_place_holder)
                    .into(this.ivCover);
        }

        // chapters is a copy of the manga's list, so the reversals below and in reverseChapters
        // leave the manga's own order alone, and a rebind of the cached manga starts from it again.
        this.chapters = new ArrayList<>(this.manga.getChapters());

        // The manga's reverse flag, which onLoadingChanged sets, decides whether the copy starts
        // reversed.
        if (this.manga.ifReverse()) {
            Collections.reverse(this.chapters);
        }

        this.setupTabs();
    }

    private void setupTabs() {
        // The first call only creates the adapter and links the tabs to the pager. Later calls
        // create or refresh the two fragments and then notify the adapter, so fragment data is
        // pushed only from the second populateViews on.
        if (this.pagerAdapter == null) {
            this.pagerAdapter = new DetailPagerAdapter(
                    this, this.getSupportFragmentManager()
            );
            this.pager.setAdapter(this.pagerAdapter);
            this.tabs.setupWithViewPager(this.pager);
            this.tabs.setOnTabSelectedListener(
                    new DetailTabSelectedListener(
                            this,
                            this.pager
                    )
            );
        } else {
            // A fragment not built yet is created with the current manga; an existing one is
            // updated in place.
            if (this.detailInfoFragment == null) {
                this.detailInfoFragment
                        = DetailInfoFragment.newInstance(
                        manga,
                        getApplicationContext()
                );
            } else {
                this.detailInfoFragment
                        .setManga(this.manga);
            }

            if (this.chapterGridFragment == null) {
                this.chapterGridFragment
                        = ChapterGridFragment.newInstance(
                        this.sourceName,
                        this.manga,
                        (ArrayList) this.chapters,
                        false
                );
            } else {
                this.chapterGridFragment
                        .updateData(this.manga,
                                this.chapters);
            }

            // History goes to the chapter grid on every later bind, including null after it has
            // been cleared.
            this.chapterGridFragment
                    .setHistory(this.history);
            this.pagerAdapter.notifyDataSetChanged();
        }
    }

    void onHistoryLoaded(AsyncOperation result) {
        // Only a successful lookup updates history and the button label. On failure both keep
        // their previous values, and loadDetail still runs in every case.
        if (result.isCompletedSucessfully()) {
            this.history = (History) result.getResult();
            if (this.history != null) {
                // A found history switches the page to the source it was read from, so the fetch
                // that follows asks for that source.
                this.sourceName = this.history.getSource();
                this.btnReadText.setText(this.getString(R.string.action_resume));
            } else {
                this.btnReadText.setText(this.getString(R.string.action_read));
            }
        }

        this.loadDetail();
    }

    /**
     * With no source chosen, the latest history for the manga across sources is loaded; otherwise
     * the history for this.sourceName. The two cases use different handler classes.
     */
    private void queryHistory(String sourceName) {
        if (TextUtils.isEmpty(sourceName)) {
            DbHelper.getInstance().loadLatestHistory(
                    this.mangaId,
                    new DetailResultHandler(this));
        } else {
            DbHelper.getInstance().loadHistory(
                    this.mangaId,
                    this.sourceName,
                    new DetailRetryHandler(this));
        }
    }

    private void queryFavorite(MenuItem menuItem) {
        // Without a menu item there is nothing to update, so no query is made.
        if (menuItem != null) {
            DbHelper.getInstance().loadFavoritesByMangaId(
                    this.mangaId,
                    new FavoriteStateCallback(this, menuItem));
        }
    }

    private void reverseChapters() {
        // Needs a built chapter grid and at least one chapter. The list is flipped in place, and
        // the grid gets the same list again.
        if (this.chapterGridFragment != null
                && this.manga != null
                && this.chapters != null
                && this.chapters.size() > 0) {
            Collections.reverse(this.chapters);
            this.chapterGridFragment
                    .updateData(this.manga, this.chapters);
        }
    }

    @Override
    public void finish() {
        if (this.mangaCall != null) {
            this.mangaCall.cancel();
        }

        // Removing with a null token clears every pending callback and message on the shared
        // static handler before the activity closes.
        uiHandler.removeCallbacksAndMessages(null);
        super.finish();
    }

    @Override
    public void onClick(View view) {
        HashMap buttonIdMap;

        switch (view.getId()) {
            case R.id.btn_detail_read:
                // With no chapters there is nothing to open, so the click is ignored, analytics
                // included.
                if (!this.chapters.isEmpty()) {
                    buttonIdMap = new HashMap();
                    if (this.history != null) {
                        buttonIdMap.put("name_button", "resume");
                    } else {
                        buttonIdMap.put("name_button", "read");
                    }

                    com.umeng.analytics.MobclickAgent.onEvent(
                            this,
                            this.analyticsEvent,
                            buttonIdMap
                    );
                    Chapter chapter = new Chapter();
                    chapter.setMangaId(this.mangaId);
                    // With history, the reader opens its saved chapter and page. Without it, the
                    // reader opens the first entry of chapters at page 1, and that entry may be
                    // the reversed end.
                    chapter.setChapterId(
                            this.history == null ?
                                    this.chapters
                                            .get(0)
                                            .getChapterId()
                                    : this.history
                                    .getCurrentChapter()
                    );
                    Intent intent
                            = new Intent(
                            DetailActivity.this,
                            ReaderActivity.class
                    );
                    intent.putExtra("chapter", chapter);
                    intent.putExtra("pageId",
                            this.history == null ? 1 :
                                    this.history
                                            .getCurrentPageNum());
                    intent.putExtra("source", this.sourceName);
                    this.startActivity(intent);
                    // Clearing sourceName and the manga right after starting the reader means the
                    // next onResume loads the latest history across sources. Finding no cached
                    // manga, it then fetches the manga again with whatever source that history
                    // names.
                    this.onLoadFinished();
                }
                break;

            case R.id.btn_detail_download:
                buttonIdMap = new HashMap();
                buttonIdMap.put("name_button", "download");
                com.umeng.analytics.MobclickAgent.onEvent(
                        DetailActivity.this,
                        this.analyticsEvent,
                        buttonIdMap
                );
                // The same map is cleared and refilled for the second event, so the first event's
                // key is not sent with it.
                buttonIdMap.clear();
                buttonIdMap.put("entrance", "mangainfo");
                com.umeng.analytics.MobclickAgent.onEvent(
                        DetailActivity.this,
                        "manga_download_impression",
                        buttonIdMap
                );

                DetailDownloadActivity.start(
                        DetailActivity.this,
                        this.manga,
                        this.sourceName
                );
                break;

            case R.id.btn_network_failure_refresh:
                // Retries by enqueueing a fresh clone of the stored call with the same callback;
                // showContent then brings back the content with the loading bar visible.
                this.hideNetworkError();
                this.mangaCall.clone()
                        .enqueue(this.mangaCallback);
                this.showContent();
                break;
            case R.id.btn_network_failure_check_network:
                this.openWirelessSettings();
                break;

            case R.id.tv_source:
                this.showSourceDialog(this.manga);
                break;

            case R.id.tv_author:
                Intent intentAuthor = new Intent(this, AuthorMangaListActivity.class);
                // Author and language go out as empty strings when no manga is loaded. This case
                // falls through into default, which only breaks.
                intentAuthor.putExtra("type", 5);
                intentAuthor.putExtra("author", manga != null ? manga.getAuthor() : "");
                intentAuthor.putExtra("lang", manga != null ? manga.getLanguage() : "");
                this.startActivity(intentAuthor);
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_detail, menu);
        MenuItem favoriteItem = menu.findItem(R.id.action_favorite);
        // Stored so onResume can refresh the favorite state later.
        this.favoriteMenuItem = favoriteItem;
        this.queryFavorite(favoriteItem);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Map<String, String> buttonIdMap;

        switch (item.getItemId()) {
            case R.id.action_favorite:
                // Removing needs only the id, but adding needs the loaded manga. With no manga and
                // not favorited, the tap does nothing.
                if (this.favorited) {
                    DbHelper.getInstance()
                            .removeFavorite(this.mangaId);
                    this.favorited = false;
                    buttonIdMap = new HashMap<String, String>();
                    buttonIdMap.put("name_button", "unfavorite");
                    com.umeng.analytics.MobclickAgent
                            .onEvent(
                                    this,
                                    this.analyticsEvent,
                                    buttonIdMap
                            );
                    item.setIcon(R.drawable.ic_action_favorite_not);
                } else if (this.manga != null) {
                    DbHelper.getInstance()
                            .addFavorite(this.manga);
                    this.favorited = true;
                    buttonIdMap
                            = new HashMap<String, String>();
                    buttonIdMap.put("name_button", "favorite");
                    com.umeng.analytics.MobclickAgent
                            .onEvent(
                                    this,
                                    this.analyticsEvent,
                                    buttonIdMap
                            );
                    item.setIcon(R.drawable.ic_action_favorite);
                    this.animateFavoriteIcon(item);
                }
                break;

            case android.R.id.home:
                buttonIdMap
                        = new HashMap<String, String>();
                buttonIdMap
                        .put("back_button", "back");
                com.umeng.analytics.MobclickAgent
                        .onEvent(
                                this,
                                "back",
                                buttonIdMap
                        );
                // Home is handled here and returns true, so super is not called for it.
                this.finish();
                return true;

            default:
                break;
        }

        // Favorite and any other item still reach the default handling.
        return super.onOptionsItemSelected(item);
    }

    private void animateFavoriteIcon(MenuItem item) {
        // The action view is made once and reused: a square of the toolbar's height showing the
        // filled favorite icon.
        if (this.favoriteIcon == null) {
            this.favoriteIcon = new ImageView(this);
            this.favoriteIcon
                    .setMinimumHeight(this.toolbar.getHeight());
            this.favoriteIcon
                    .setMinimumWidth(this.toolbar.getHeight());
            this.favoriteIcon
                    .setScaleType(
                            ImageView
                                    .ScaleType
                                    .CENTER_INSIDE
                    );
            this.favoriteIcon
                    .setImageResource(R.drawable.ic_action_favorite);
        }

        // Replacing the item's icon with this view lets it be animated;
        // MenuActionViewAnimationListener receives the item.
        item.setActionView(this.favoriteIcon);
        // Scales from 1 to 1.3 about the view's center (pivot type 1 is
        // Animation.RELATIVE_TO_SELF, at 0.5). With 120ms, one repeat and REVERSE mode, it grows
        // for 120ms and shrinks back for 120ms, about 240ms in all.
        ScaleAnimation scaleAnimation
                = new ScaleAnimation(
                1,
                1.3F,
                1,
                1.3F,
                1,
                0.5F,
                1,
                0.5F);
        scaleAnimation
                .setInterpolator(new android.support.v4.view.animation.LinearOutSlowInInterpolator());
        scaleAnimation.setDuration(120L);
        scaleAnimation
                .setAnimationListener(new MenuActionViewAnimationListener(this, item));
        scaleAnimation.setRepeatCount(1);
        scaleAnimation
                .setRepeatMode(
                        Animation
                                .REVERSE
                );
        this.favoriteIcon.startAnimation(scaleAnimation);
    }

    final void showNetworkError() {
        // Pins the toolbar, then hides loading and content. Click listeners are removed so the
        // hidden buttons do nothing until populateViews sets them again.
        this.setCollapsing(false);

        if (this.loading != null) {
            this.loading.setVisibility(View.GONE);
        }

        if (this.rlDetailContent != null) {
            this.rlDetailContent.setVisibility(View.GONE);
        }

        if (this.btnDownload != null) {
            this.btnDownload.setOnClickListener(null);
        }

        if (this.btnRead != null) {
            this.btnRead.setOnClickListener(null);
        }

        if (this.tvSource != null) {
            this.tvSource.setOnClickListener(null);
        }

        if (this.rlNetworkFailure != null) {
            this.rlNetworkFailure.setVisibility(View.VISIBLE);

            // The message tells an unreachable network apart from a request that failed while
            // connected.
            if (!AppUtils.isNetworkConnected(this)) {
                this.tvNetworkFailure.setText(AppUtils
                        .getStringRes(this, R.string.error_requesting_to_unreachable_network));
            } else {
                this.tvNetworkFailure.setText(AppUtils
                        .getStringRes(this, R.string.detail_fetch_fail));
            }
        }
    }

    private void hideNetworkError() {
        this.setCollapsing(true);
        if (this.rlNetworkFailure != null) {
            this.rlNetworkFailure.setVisibility(View.GONE);
        }
    }

    private void showContent() {
        // Unlike showContentOnly, this shows the loading bar too and leaves the scroll flags as
        // they are, for use while a request runs.
        if (this.loading != null) {
            this.loading.setVisibility(View.VISIBLE);
        }

        if (this.rlDetailContent != null) {
            this.rlDetailContent.setVisibility(View.VISIBLE);
        }

        if (this.rlNetworkFailure != null) {
            this.rlNetworkFailure.setVisibility(View.GONE);
        }
    }

    final void showContentOnly() {
        this.setCollapsing(true);

        if (this.loading != null) {
            this.loading.setVisibility(View.GONE);
        }

        if (this.rlDetailContent != null) {
            this.rlDetailContent.setVisibility(View.VISIBLE);
        }

        if (this.rlNetworkFailure != null) {
            this.rlNetworkFailure.setVisibility(View.GONE);
        }
    }

    private void setCollapsing(boolean flag) {
        AppBarLayout.LayoutParams lp;

        // The first call records the layout's original flags so later calls can restore them; it
        // must come before any call sets them to 0.
        if (this.scrollFlags == -1) {
            lp = (AppBarLayout.LayoutParams)
                    this.toolbarLayout.getLayoutParams();
            this.scrollFlags = lp.getScrollFlags();
        }

        if (flag) {
            lp = (AppBarLayout.LayoutParams)
                    this.toolbarLayout.getLayoutParams();
            lp.setScrollFlags(this.scrollFlags);
            this.toolbarLayout.setLayoutParams(lp);
        } else {
            lp = (AppBarLayout.LayoutParams)
                    this.toolbarLayout.getLayoutParams();
            // Flags 0 stop the collapsing layout from scrolling, which keeps the app bar fixed in
            // place.
            lp.setScrollFlags(0);
            this.toolbarLayout.setLayoutParams(lp);
        }
    }

    /* Start of listeners */
    @Override
    public void onItemSelected(int position) {
        // position indexes the compatible source list the dialog was built from; picking the
        // current source does nothing.
        List<Source> list = this.manga
                .getCompatibleSourceList();
        String sourceName = list.get(position)
                .getSource();
        if (!sourceName.equals(this.sourceName)) {
            this.showContent();
            this.sourceName = sourceName;
            // This label shows the bare source name, while populateViews later writes the source
            // with its language.
            this.tvSource.setText(
                    String.format(
                            this.getString(
                                    R.string.detail_source
                            ),
                            this.sourceName
                    )
            );
            // resetData clears the manga, history and views, so the result of the history query
            // goes on to fetch the manga for the new source.
            this.resetData();
            this.queryHistory(this.sourceName);
        }
    }

    /* End of listeners */

    /* Start of helper functions */

    private void clearManga() {
        this.manga = null;
        this.history = null;
    }

    private void clearViews() {
        // Relies on titleView having been found by populateViews.
        this.titleView.setText("");
        this.tvName.setText("");
        this.tvAuthor.setText("");
        this.tvGenre.setText("");
        this.tvUpdate.setText("");
        this.tvSource.setText("");
        this.ivCover.setImageDrawable(null);
    }

    private void resetData() {
        this.clearManga();
        this.clearViews();
    }

    /* End of helper functions */

    @Override
    public void onLoadingChanged(boolean flag) {
        // Stores the flag on the manga so a later populateViews starts in that order, then flips
        // the current list. The flip happens on every call, whatever the flag's value.
        if (this.manga != null) {
            this.manga.setOrderReverse(flag);
        }

        this.reverseChapters();
    }

    @Override
    public void onLoadFinished() {
        // Forgets the source, manga and history so the next history result fetches afresh; the
        // read button calls this right after starting the reader.
        this.sourceName = null;
        this.clearManga();
    }
}
