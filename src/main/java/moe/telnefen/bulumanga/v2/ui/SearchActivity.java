/*
 * Runs a search screen whose content area switches among five states held in the field mode:
 * search history (0), live hints (1), search results (2), a fallback ranking list (3) and an error
 * panel (4). showState first sets which top-level container is visible, then showContent fills the
 * matching view, so callers set mode and then call showState. Typing moves between history and
 * hints, and hint requests are deferred through a 300 ms handler message. Submitting a query, or
 * tapping a hint or history row, saves the keyword through DbHelper on page one and enqueues a
 * Retrofit search. handleResponse appends results, switches to the ranking list when a search has
 * no hits, and redraws. page, keyword, totalCount and the two result lists are shared by the
 * search, paging and retry paths.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.db.DbHelper;
import moe.telnefen.bulumanga.v2.db.bean.Hint;
import moe.telnefen.bulumanga.v2.db.bean.HintsList;
import moe.telnefen.bulumanga.v2.db.bean.SearchDetail;
import moe.telnefen.bulumanga.v2.db.bean.SearchHistory;
import moe.telnefen.bulumanga.v2.db.bean.SearchResult;
import moe.telnefen.bulumanga.v2.net.RetrofitHelper;
import moe.telnefen.bulumanga.v2.net.RetrofitHelper.Api;
import moe.telnefen.bulumanga.v2.ui.adapter.HintAdapter;
import moe.telnefen.bulumanga.v2.ui.adapter.SearchDetailAdapter;
import moe.telnefen.bulumanga.v2.ui.adapter.SearchHistoryAdapter;
import moe.telnefen.bulumanga.v2.ui.adapter.SearchResultAdapter;
import moe.telnefen.bulumanga.v2.ui.a.AdapterListener;
import moe.telnefen.bulumanga.v2.ui.a.ToggleCallback;
import moe.telnefen.bulumanga.v2.util.AppUtils;
import moe.telnefen.bulumanga.v2.util.DensityUtils;
import moe.telnefen.bulumanga.v2.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Acts as its own listener for query text, error-button clicks, item clicks on both list views and
 * the result adapters' callbacks (load more, text clicks, item picks), so all of these read and
 * write the same fields below.
 */
public class SearchActivity extends BaseActivity implements
        SearchView.OnQueryTextListener, View.OnClickListener, AdapterView.OnItemClickListener, AdapterListener {

    private RecyclerView rankingRecycler;
    private View historyHeaderView;
    private View historyFooterView;
    private RelativeLayout errorLayout;
    private RelativeLayout loadingLayout;
    private EditText searchEditText;
    private TextView searchTipText;
    private TextView errorText;
    private Button primaryButton;
    private Button secondaryButton;

    private LinearLayoutManager rankingLayoutManager;
    private LinearLayoutManager resultLayoutManager;
    /**
     * Both adapters are built lazily by showRanking and showResults. requestSearch and loadRanking
     * null them on a page-one reload, so the next show builds a fresh adapter with the current
     * list, total, keyword and language.
     */
    SearchResultAdapter rankingAdapter;
    SearchDetailAdapter resultAdapter;

    long searchStartTime;
    long rankingStartTime;

    private String language;

    private Call<SearchResult> searchCall;
    private Callback<SearchResult> searchCallback;
    private Call<HintsList> hintCall;
    private Callback<HintsList> hintCallback;

    private Callback<SearchResult> rankingCallback;
    private Call<SearchResult> rankingCall;
    /**
     * Start marker passed to showRanking's range update. For search results it is the list size
     * before the new page was appended; for rankings it is that size divided by three and rounded
     * up (10 items give 4).
     */
    private int itemOffset;
    long hintStartTime;

    private Toolbar toolbar;
    private SearchView searchView;
    private RadioButton filterButton;
    private LinearLayout defaultLayout;
    private LinearLayout hintLayout;
    private LinearLayout searchTipLayout;
    private LinearLayout rankingLayout;
    private FrameLayout resultFrame;

    private ListView historyListView;
    private ListView hintListView;

    private RecyclerView resultRecycler;

    // Current mode of layout
    int mode = 0;

    private HintAdapter hintAdapter = null;
    private SearchHistoryAdapter historyAdapter = null;

    /**
     * Starts at -1. When the network is up, showError treats 400–499 as a client error with only a
     * return button, and treats every other value, -1 included, as a generic server error.
     */
    int errorCode = -1;
    /**
     * Follows the search box text through onQueryTextChange, and is reused by retries, load-more,
     * the search tip and history loading.
     */
    String keyword = "";
    private List<Hint> hints = new ArrayList<>();
    List<SearchHistory> histories = new ArrayList<>(); // 显示历史记录
    List<SearchDetail> searchResults = new ArrayList<>(); // 搜索结果
    List<SearchDetail> rankingResults = new ArrayList<>();
    private SearchHandler delayHandler = null;

    /**
     * While this is false, every history display and every blank-query load rereads the history
     * through DbHelper; while it is true, a reload happens only when histories is empty.
     */
    boolean historyStale = true; // False once a new search has been saved to history
    /**
     * Once the loaded list reaches this count, onLoadMore stops requesting pages; each search or
     * ranking response overwrites it.
     */
    int totalCount = 0; // 搜索结果总数
    /**
     * Sent back by sendLike together with the picked manga id.
     */
    String searchId = ""; // 搜索返回的搜索ID
    /**
     * One page counter is shared by search and ranking paging. User-started searches reset it to
     * 1, and onLoadMore or a retry footer advances it before each request.
     */
    int page = 1;

    /**
     * Registered in onStart and unregistered in onStop, so it only hears connectivity changes
     * while the activity is visible.
     */
    private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        filterButton = (RadioButton) findViewById(R.id.filter_search);
        filterButton.setOnClickListener(new SearchBackListener(this));

        toolbar = (Toolbar) findViewById(R.id.toolbar_);

        // Remove toolbar content insets
        if (toolbar != null) {
            toolbar.setContentInsetsAbsolute(0, 0);
        }

        defaultLayout = (LinearLayout) findViewById(R.id.default_layout);
        hintLayout = (LinearLayout) findViewById(R.id.hint_layout);
        searchTipLayout = (LinearLayout) findViewById(R.id.search_tip_layout);
        rankingLayout = (LinearLayout) findViewById(R.id.ranking_layout);
        searchTipText = (TextView) findViewById(R.id.search_tip_text);
        resultFrame = (FrameLayout) findViewById(R.id.search_result_frame);

        historyListView = (ListView) findViewById(R.id.recent_lv);
        hintListView = (ListView) findViewById(R.id.suggestion_lv);

        resultRecycler = (RecyclerView) findViewById(R.id.search_result_recycler);
        rankingRecycler = (RecyclerView) findViewById(R.id.ranking_recycler);

        // Each RecyclerView gets its own LinearLayoutManager because a layout manager can be
        // attached to only one RecyclerView at a time.
        rankingLayoutManager = new LinearLayoutManager(this);
        resultLayoutManager = new LinearLayoutManager(this);
        rankingLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resultLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        resultRecycler.setLayoutManager(resultLayoutManager);
        rankingRecycler.setLayoutManager(rankingLayoutManager);

        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);

        errorLayout = (RelativeLayout) findViewById(R.id.error_layout);
        errorText = (TextView) findViewById(R.id.error_text);
        primaryButton = (Button) findViewById(R.id.error_button_primary);
        secondaryButton = (Button) findViewById(R.id.error_button_secondary);
        // Both error buttons share onClick, which picks the action from the label showError last
        // gave the button.
        primaryButton.setOnClickListener(this);
        secondaryButton.setOnClickListener(this);

        // mode is 0 here, so the history layout is shown. histories is still empty, so showHistory
        // returns at once and loadHistory below starts the read.
        showState(mode);
        loadHistory(keyword);

        // Toolbar
        {
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
                getSupportActionBar().setDisplayShowHomeEnabled(false);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }

        setupSearchView();
        // Read here and again before each user-started search, so a changed language preference
        // applies to the next request.
        language = Prefs.getMoreLanguage();
    }

    /**
     * Show state of layout
     */
    final void showState(int state) {
        // Cases 2, 3 and 4 set the same visibility because results, ranking and error all live
        // inside resultFrame; showContent then decides which child of that frame is shown.
        switch (state) {
            case 1:
                // Hide all content layout when showing hint
                defaultLayout.setVisibility(View.GONE);
                hintLayout.setVisibility(View.VISIBLE);
                resultFrame.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                break;
            case 2:
                // Hide hint layout when showing search result
                defaultLayout.setVisibility(View.GONE);
                hintLayout.setVisibility(View.GONE);
                resultFrame.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                break;
            case 3:
                // Hide hint layout when showing recommend list
                defaultLayout.setVisibility(View.GONE);
                hintLayout.setVisibility(View.GONE);
                resultFrame.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                break;
            case 4:
                // Hide hint layout when error
                defaultLayout.setVisibility(View.GONE);
                hintLayout.setVisibility(View.GONE);
                resultFrame.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                break;
            default: // history
                defaultLayout.setVisibility(View.VISIBLE);
                hintLayout.setVisibility(View.GONE);
                resultFrame.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                break;
        }
        // Set content of selected layout
        showContent(state);
    }

    /**
     * 设置对应状态下的显示内容
     */
    private void showContent(int state) {
        // Any state outside 0–4 changes no content.
        switch (state) {
            case 1:
                // Show hint
                showHints();
                break;
            case 2:
                // Show search result
                showResults();
                break;
            case 3:
                // Show recommend list
                showRanking();
                break;
            case 4:
                // Show error
                showError();
                break;
            case 0:
                // Show search history
                showHistory();
                break;
            default:
                break;
        }
    }

    /**
     * Not reached through showState; the next showState call hides the loading layout again.
     */
    private void showLoading() {
        defaultLayout.setVisibility(View.GONE);
        hintLayout.setVisibility(View.GONE);
        resultFrame.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void showRanking() {
        rankingLayout.setVisibility(View.VISIBLE);
        resultRecycler.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);

        // The adapter takes totalCount, keyword and language when it is created, so it only sees
        // new values once loadRanking has nulled it.
        if (rankingAdapter == null) {
            rankingAdapter = new SearchResultAdapter(getApplicationContext(), rankingResults, rankingRecycler, totalCount, keyword, language);
            rankingAdapter.setListener(this);
            rankingRecycler.setAdapter(rankingAdapter);
        }

        if (mode == 3) {
            // Update position change
            rankingAdapter.notifyItemRangeChanged(itemOffset + 1, rankingResults.size() + 1);
            rankingAdapter.onEditModeChanged(rankingResults.size() < totalCount, true);
        }
    }

    @Override
    public void onClick(View v) {
        // Chooses the action by comparing the tapped label with string resources, not by view id.
        // The fix label opens wireless settings, check-network restarts the current keyword at
        // page 1, and return closes the screen.
        if (v instanceof TextView) {
            String buttonText = ((TextView) v).getText().toString();
            if (buttonText.equals(AppUtils.getStringRes(getApplicationContext(), R.string.operation_network_fix))) {
                openWirelessSettings();
            } else if (buttonText.equals(AppUtils.getStringRes(this, R.string.operation_check_network))) {
                page = 1;
                search(keyword, page);
            } else if (buttonText.equals(AppUtils.getStringRes(this, R.string.operation_return))) {
                finish();
            }
        }
    }

    private void showError() {
        rankingLayout.setVisibility(View.GONE);
        resultRecycler.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);

        // Example: with a connection and errorCode 404, the panel shows the 4xx message and only a
        // return button. With no connection, both buttons appear, labelled fix and check-network.
        if (!AppUtils.isNetworkConnected(this)) {
            errorText.setText(AppUtils.getStringRes(SearchActivity.this, R.string.error_network));
            primaryButton.setText(AppUtils.getStringRes(this, R.string.operation_network_fix));
            secondaryButton.setVisibility(View.VISIBLE);
            secondaryButton.setText(AppUtils.getStringRes(this, R.string.operation_check_network));
        } else if (errorCode >= 400 && errorCode < 500) {
            errorText.setText(AppUtils.getStringRes(SearchActivity.this, R.string.error_server_404_500));
            primaryButton.setText(AppUtils.getStringRes(this, R.string.operation_return));
            secondaryButton.setVisibility(View.GONE);
        } else {
            errorText.setText(AppUtils.getStringRes(SearchActivity.this, R.string.error_server));
            primaryButton.setText(AppUtils.getStringRes(this, R.string.operation_check_network));
            secondaryButton.setVisibility(View.VISIBLE);
            secondaryButton.setText(AppUtils.getStringRes(this, R.string.operation_network_fix));
        }
    }

    /**
     * 显示搜索结果列表，已搜索过内容，直接显示
     */
    private void showResults() {
        // With no results nothing in resultFrame changes, so whichever child was last visible
        // stays.
        if (searchResults.size() == 0) return;

        if (resultAdapter == null) {
            resultAdapter = new SearchDetailAdapter(this, searchResults, resultRecycler, totalCount, keyword, language);
            resultAdapter.setListener(this);
            resultRecycler.setAdapter(resultAdapter);
        }

        // Tests the field mode, not the state argument. If the user has typed since the request
        // (mode now 1), the adapter exists but the list is neither refreshed nor revealed.
        if (mode == 2) {
            resultAdapter.notifyDataSetChanged();
            resultAdapter.onEditModeChanged(searchResults.size() < totalCount, true);
            resultRecycler.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            rankingLayout.setVisibility(View.GONE);
            resultRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    /**
     * 展示搜索提示列表
     */
    private void showHints() {
        // A new HintAdapter is built on every call, so hints replaced in handleResponse are shown
        // with the current keyword.
        if (hints.size() == 0) return;

        if (mode == 1) {
            hintAdapter = new HintAdapter(this, hints, keyword);
            hintListView.setAdapter(hintAdapter);
            hintListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            hintListView.setOnItemClickListener(this);
            hintAdapter.setHints(hints);
        }
    }

    /**
     * 展示搜索历史列表
     */
    private void showHistory() {
        if (histories.size() == 0) return;

        // While historyStale is false, the list is reread on every display, which picks up
        // keywords saved by recent searches.
        if (!historyStale) {
            loadHistory(keyword);
        }
        // The adapter is detached before the header and footer are added, because older ListView
        // versions accept header views only while no adapter is set.
        historyListView.setAdapter(null);

        // Add history Header and Footer
        // 加载历史记录时的头部布局和底部布局
        if (historyListView.getHeaderViewsCount() < 1) {
            historyHeaderView = LayoutInflater.from(this).inflate(R.layout.layout_search_history_header, historyListView, false);
            historyListView.addHeaderView(historyHeaderView, null, false);
        }

        if (historyListView.getFooterViewsCount() < 1) {
            historyFooterView = LayoutInflater.from(this).inflate(R.layout.layout_search_history_footer, historyListView, false);
            historyListView.addFooterView(historyFooterView);
        }

        if (mode == 0) {
            this.historyAdapter = new SearchHistoryAdapter(this, histories);
            historyListView.setAdapter(historyAdapter);
            historyListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            historyListView.setOnItemClickListener(this);
            historyAdapter.setSearchHistories(histories);
        }
    }

    /**
     * 设置搜索界面
     */
    @SuppressWarnings("ConstantConditions")
    private void setupSearchView() {
        searchView = (SearchView) findViewById(R.id.search_view);
        // Keeps the SearchView expanded from the start instead of collapsed to an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setIconified(false);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // Binds the searchable configuration declared for this activity's component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);

        // The inner edit frame, text field, magnifier icon, close button and plate are found by
        // their view ids and restyled in place.
        View editFrame = searchView.findViewById(R.id.search_edit_frame);
        editFrame.setBackgroundColor(Color.TRANSPARENT);

        LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Settings for searchEditText
        // 设置搜索输入框
        searchEditText = (EditText) editFrame.findViewById(R.id.search_src_text);
        // Input is capped at 60 characters.
        searchEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});
        frameParams.weight = 1;
        frameParams.gravity = Gravity.CENTER_VERTICAL;
        searchEditText.setLayoutParams(frameParams);
        searchEditText.setPadding(DensityUtils.dpToPx(this, 8), 0, 0, 0);
        searchEditText.setTextColor(Color.WHITE);
        searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        // 修改字体和字号
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            searchEditText.setTextAppearance(SearchActivity.this, R.style.SearchTextStyle);
        } else {
            searchEditText.setTextAppearance(R.style.SearchTextStyle);
        }

        searchEditText.setHintTextColor(Color.rgb(145, 167, 255));

        try {
            // Reflection swaps TextView's private cursor drawable resource for search_cursor. If
            // the field cannot be found or set, the error is printed and the default cursor stays.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(searchEditText, R.drawable.search_cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }

        searchEditText.requestFocus();

        //弹出软件盘
        InputMethodManager inputManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open with the box focused; finish and outside presses in
        // dispatchTouchEvent hide it again.
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        LinearLayout.LayoutParams magIconParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View icon = searchView.findViewById(R.id.search_mag_icon);
        magIconParams.gravity = Gravity.CENTER_VERTICAL;
        icon.setPadding(DensityUtils.dpToPx(this, 4), 0, 0, 0);
        icon.setLayoutParams(magIconParams);

        // 清空搜索框叉按钮
        LinearLayout.LayoutParams closeBtnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View closeB = searchView.findViewById(R.id.search_close_btn);
        closeBtnParams.gravity = Gravity.CENTER_VERTICAL;
        closeB.setLayoutParams(closeBtnParams);

        LinearLayout.LayoutParams plateParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout plate = (LinearLayout) searchView.findViewById(R.id.search_plate);
        plateParams.leftMargin = DensityUtils.dpToPx(this, 8);
        plateParams.rightMargin = 0;
        plateParams.weight = 1;
        plateParams.gravity = Gravity.CENTER_VERTICAL;
        setLayoutRtl(plate);
        plate.setOrientation(LinearLayout.HORIZONTAL);
        plate.setLayoutParams(plateParams);
    }

    /**
     * 设置跟随系统语言的布局方向
     */
    @TargetApi(17)
    private void setLayoutRtl(LinearLayout view) {
        // LAYOUT_DIRECTION_LOCALE makes the direction follow the current locale, so right-to-left
        // languages reverse the order of the plate's icon, text and close button.
        view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
    }

    @Override
    public void finish() {
        super.finish();
        // Hides the keyboard after finishing, using the decor view's window token, so it is not
        // left open.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * @param query 搜索提交时：根据输入框输入信息进行搜索
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        Logger.logVerbose("SearchableActivity", "onQueryTextSubmit");
        // Refreshes the language and starts again from page 1; returning false leaves the
        // SearchView's default submit handling in place.
        language = Prefs.getMoreLanguage();
        page = 1;
        search(query, page);
        return false;
    }

    /**
     * @param query 搜索关键词
     * @param page  搜索结果页数
     */
    private void search(String query, int page) {
        // Blank queries are ignored. Only page 1 saves the query to history, so loading further
        // pages does not save it again.
        if (!TextUtils.isEmpty(query)) {
            if (page == 1) {
                // First search, regard as new search
                DbHelper.getInstance().saveSearchHistory(query);
                historyStale = false;
            }

            requestSearch(query, page);
        }
    }

    /**
     * @param query 请求搜索内容
     * @param page  页数
     */
    private void requestSearch(String query, int page) {
        // Sets mode to 2 before the call, so paging, retries and the refresh check in showResults
        // treat the screen as showing results.
        mode = 2;
        Logger.logDebug("result", "query: " + query);
        Logger.logDebug("result", "page: " + page);

        // Clamps only the local parameter; the page field is not touched.
        if (page <= 1) {
            page = 1;
        }

        // A page-one search with old results clears the list and drops the adapter, so showResults
        // builds a new one. With no old results it only shows the loader. Later pages show no
        // loader, because onLoadMore has already put up the adapter's loading footer.
        if (searchResults.size() != 0 && page == 1) {
            // if search a new result, reset the result list
            showLoading();
            searchResults.clear();
            if (resultAdapter != null) {
                resultAdapter = null;
            }
        } else if (page == 1) {
            showLoading();
        }

        // A new Api proxy is created for every request. The call and its callback are kept in
        // fields, and enqueue runs the request asynchronously.
        searchCall = RetrofitHelper.getMainRetrofit().create(Api.class).getSearch(query, page, language);
        searchCallback = new SearchResultCallback(this);
        searchCall.enqueue(searchCallback);

        searchStartTime = System.currentTimeMillis();
    }

    /**
     * @param callback callback type
     */
    void onLoadFailed(ToggleCallback callback) {
        // Posts to the UI thread, so it may be called from a network thread.
        runOnUiThread(new SearchEndRunnable(this, callback));
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Logger.logVerbose("SearchableActivity", "onQueryTextChange");

        keyword = newText;
        // A blank or whitespace-only box returns to history (mode 0), cancels any pending hint
        // message and loads history only if none is held. Any other text switches to hints (mode
        // 1) and updates the tip line.
        if (TextUtils.isEmpty(keyword.trim())) {
            mode = 0;
            cancelSuggest();
            if (histories.size() == 0) {
                loadHistory(keyword);
            }
        } else {
            mode = 1;
            showSearchTip();
        }
        showState(mode);
        if (mode != 0) {
            // Old hints are cleared before scheduling, so hints for the previous text are not
            // shown under the new keyword.
            if (hints.size() != 0) {
                hints.clear();
                if (hintAdapter != null) {
                    hintAdapter.setHints(hints);
                }
            }

            scheduleSuggest();
        }
        return false;
    }

    /**
     * 定时搜索
     */
    private void scheduleSuggest() {
        // Debounce: every keystroke removes the pending message and posts a new one 300 ms out, so
        // typing "abc" quickly delivers a single message after the last key.
        if (delayHandler == null) {
            delayHandler = new SearchHandler(this);
        }

        cancelSuggest();
        delayHandler.sendEmptyMessageDelayed(0, 300);
    }

    /**
     * 取消定时搜索
     */
    private void cancelSuggest() {
        if (delayHandler != null) {
            // A null token removes every pending message and callback of this handler.
            delayHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 设置关键词的历史记录
     */
    private synchronized void loadHistory(String query) {
        // Acts only for a blank query. Cached histories go to the adapter at once, and DbHelper is
        // asked again when a search has been saved since or nothing is cached yet. synchronized
        // serialises this with handleResponse on the same activity.
        if (TextUtils.isEmpty(query.trim())) {
            if (histories.size() != 0) {
                if (historyAdapter != null) {
                    historyAdapter.setSearchHistories(histories);
                }
            }

            if (!historyStale || histories.size() == 0) {
                DbHelper.getInstance().loadSearchHistory(new SearchHistoryListener(this));
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count header rows, so subtracting them gives the index into the
        // backing list. With one header and three histories, the footer arrives at position 4,
        // giving pos 3, which equals histories.size() and triggers the clear branch.
        int pos = position - ((ListView) parent).getHeaderViewsCount();
        if (parent == hintListView) {
            Logger.logDebug("onItemClick", "lvOnlineSuggestion");
            // The tapped hint becomes the keyword and is searched from page 1 with a fresh
            // language setting.
            if (hints.size() == 0) return;
            keyword = hints.get(pos).getName();
            page = 1;
            language = Prefs.getMoreLanguage();
            search(keyword, page);

            // Detach the listener so setQuery does not trigger onQueryTextChange
            searchView.setOnQueryTextListener(null);
            searchView.setQuery(hints.get(pos).getName(), false);
            searchView.setOnQueryTextListener(this);
            searchView.clearFocus();
        } else if (parent == historyListView) {
            Logger.logDebug("onItemClick", "lvRecentSearch");
            // -1 is the header row, which is only logged.
            if (pos == -1) {
                Logger.logDebug("onItemClick", "head position");
            } else if (pos == histories.size()) {
                // Clears the stored and cached history, then removes the header and footer;
                // showHistory adds them back once histories is non-empty again.
                DbHelper.getInstance().clearSearchHistory();
                histories.clear();

                // Remove header and footer
                historyListView.removeHeaderView(historyHeaderView);
                historyListView.removeFooterView(historyFooterView);

                if (historyAdapter != null) {
                    historyAdapter.setSearchHistories(histories);
                }
            } else {
                if (histories.size() == 0) return;
                keyword = histories.get(pos).getSearchText();
                page = 1;
                language = Prefs.getMoreLanguage();
                search(keyword, page);

                searchView.setOnQueryTextListener(null);
                searchView.setQuery(histories.get(pos).getSearchText(), false);
                searchView.setOnQueryTextListener(this);
                searchView.clearFocus();
            }
        }
    }

    /**
     * @param feedback 反馈用户点击搜索结果的结果ID
     */
    private void sendLike(int feedback) {
        // Reports the picked manga id together with the searchId of the last search response.
        RetrofitHelper.getMainRetrofit().create(Api.class).sendSearchLike(searchId, feedback).enqueue(new SendLikeCallback(this));
    }

    /**
     * 推荐
     */
    public void loadRanking(int page) {
        // Mirrors requestSearch for the ranking list: mode 3, a clamp of the local page, a
        // page-one reset of list and adapter, then an asynchronous request with the current
        // language and no keyword.
        mode = 3;
        if (page <= 1) {
            page = 1;
        }

        if (rankingResults.size() != 0 && page == 1) {
            showLoading();
            rankingResults.clear();
            if (rankingAdapter != null) {
                rankingAdapter = null;
            }
        } else if (page == 1) {
            showLoading();
        }

        rankingCall = RetrofitHelper.getMainRetrofit().create(Api.class).getRanking(page, language);
        rankingCallback = new SearchRecommendCallback(this);
        rankingCall.enqueue(rankingCallback);

        rankingStartTime = System.currentTimeMillis();
    }

    /**
     * 搜索提示，显示搜索提示列表
     */
    void loadHints(String hint) {
        // Blank text is ignored; otherwise mode is set to 1 and a hint request is enqueued for the
        // text.
        if (hint.trim().equals("")) return;
        mode = 1;

        hintCall = RetrofitHelper.getMainRetrofit().create(Api.class).getSearchHint(hint);
        hintCallback = new SearchHintsCallback(this);
        hintCall.enqueue(hintCallback);

        hintStartTime = System.currentTimeMillis();
    }

    /**
     * @param data 搜索返回数据
     * @param mode 当前状态
     */
    synchronized void handleResponse(Object data, int mode) {
        // Dispatches on the mode argument, not the field. Each case checks the type of data and
        // does nothing when it is null or of another type. Exceptions are printed and leave the
        // lists as far as they had got.
        SearchResult sr;
        HintsList hl;
        switch (mode) {
            // Search hint
            case 1:
                try {
                    hl = null;
                    if (data instanceof HintsList) {
                        hl = (HintsList) data;
                    }

                    if (hl != null) {
                        // The response's array replaces the hints list, then the hint view is
                        // redrawn.
                        hints = hl.arr;
                        showState(mode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Search result
            case 2:
                try {
                    sr = null;
                    if (data instanceof SearchResult) {
                        sr = (SearchResult) data;
                    }

                    // Search result is not null
                    if (sr != null) {
                        totalCount = sr.getTotal();
                        searchId = sr.getSid();

                        // Search result is empty
                        if (totalCount == 0) {
                            this.mode = 3;
                            itemOffset = 0;
                            loadRanking(1);
                            return;
                        }

                        if (totalCount > 0) {
                            // Marks where the new page starts: with 20 results shown and page 2
                            // returning 20 more, itemOffset is 20 and the list grows to 40. The
                            // page field, not the request, decides whether the list is cleared
                            // first.
                            itemOffset = searchResults.size();
                            List<SearchDetail> the = sr.getResult();
                            if (page == 1) {
                                searchResults.clear();
                            }
                            searchResults.addAll(the);
                            showState(mode);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    sr = null;
                    if (data instanceof SearchResult) {
                        sr = (SearchResult) data;
                    }
                    if (sr != null) {
                        totalCount = sr.getTotal();
                        // Computed from the size before the new page is added: 10 rankings give
                        // ceil(10 / 3) = 4.
                        itemOffset = (int) Math.ceil((float) (rankingResults.size() + 0) / 3);
                        // Page 1 replaces the list reference with the response list; later pages
                        // append at the end.
                        if (page == 1) {
                            rankingResults = sr.getResult();
                        } else {
                            rankingResults.addAll(rankingResults.size(), sr.getResult());
                        }
                        showState(mode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * 输入框内容改变时，显示已选词语
     */
    private void showSearchTip() {
        if (keyword.trim().equals("")) {
            searchTipLayout.setVisibility(View.GONE);
        } else {
            searchTipLayout.setVisibility(View.VISIBLE);
            // The tip string is formatted with the current keyword.
            String sTip = getResources().getString(R.string.search_tip, keyword);
            searchTipText.setText(sTip);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // While the box has focus, a press below the toolbar's on-screen bottom drops
                // focus and hides the keyboard. That bottom is the toolbar's bottom plus the
                // visible frame's top: with a 24 px top and a 56 px toolbar, presses below y = 80
                // count. The event still reaches super, so the pressed view gets it too.
                if (searchEditText.isFocused()) {
                    Rect outRect = new Rect();
                    Window window = getWindow();
                    View view = getWindow().getDecorView();
                    // 获取屏幕可见区域  相对于屏幕左上角的位置
                    view.getWindowVisibleDisplayFrame(outRect);
                    int toolbarRealBottom = toolbar.getBottom() + outRect.top;
                    if (toolbarRealBottom < ev.getY()) {
                        searchView.clearFocus();

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(window.getDecorView().getWindowToken(), 0);
                    }
                }
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Public with a single View parameter, the form android:onClick handlers take. It searches the
     * current keyword again from page 1 with a fresh language setting.
     */
    public void searchByOriginQueryText(View v) {
        Logger.logVerbose("onClick", "searchByOriginQueryText");
        page = 1;
        language = Prefs.getMoreLanguage();
        search(keyword, page);
    }

    @Override
    public void onLoadMore() {
        // With every item loaded, no request is made and the adapter's mode is switched off.
        // Otherwise its loading footer is shown and the next page is requested; for example,
        // totalCount 45 with 40 loaded moves page on by one and fetches it.
        switch (mode) {
            case 2:
                if (searchResults.size() == totalCount) {
                    if (resultAdapter != null)
                        resultAdapter.onEditModeChanged(false, true);
                } else {
                    if (resultAdapter != null)
                        resultAdapter.showLoadingFooter();
                    page++;
                    search(keyword, page);
                }
                break;
            case 3:
                if (rankingResults.size() == totalCount) {
                    if (rankingAdapter != null)
                        rankingAdapter.onEditModeChanged(false, true);
                } else {
                    if (rankingAdapter != null)
                        rankingAdapter.showLoadingFooter();
                    page++;
                    loadRanking(page);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTextClick(View view) {
        // Dispatches by view id. The auto-error text, in result or ranking mode, reruns the
        // keyword search from page 1 with language forced to "en". The fail footers act on their
        // label, either opening wireless settings or retrying the next page of whichever list is
        // showing.
        switch (view.getId()) {
            case R.id.tv_auto_error:
                switch (mode) {
                    case 2:
                    case 3:
                        showLoading();
                        page = 1;
                        // The forced language stays until the next user-started search reads Prefs
                        // again.
                        language = "en";
                        search(keyword, page);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.subtitle_text:
            case R.id.fail_footer:
                if (view instanceof TextView) {
                    String buttonText = ((TextView) view).getText().toString();
                    if (buttonText.equals(getResources().getString(R.string.footer_network_fix))) {
                        openWirelessSettings();
                    } else if (buttonText.equals(getResources().getString(R.string.error_retry))) {
                        switch (mode) {
                            case 2:
                                if (resultAdapter != null)
                                    resultAdapter.showLoadingFooter();

                                page++;
                                search(keyword, page);
                                break;
                            case 3:
                                if (rankingAdapter != null)
                                    rankingAdapter.showLoadingFooter();

                                page++;
                                loadRanking(page);
                                break;
                        }
                    }
                }
                break;
            case R.id.operation_fail_server_footer:
                if (view instanceof TextView) {
                    String buttonText = ((TextView) view).getText().toString();
                    if (buttonText.equals(getResources().getString(R.string.footer_network_fix))) {
                        openWirelessSettings();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAdapterChanged(int pos, RecyclerView.Adapter<?> adapter) {
        // Identifies the list by adapter identity and ignores unknown adapters or out-of-range
        // positions. The item's id is narrowed to int, and an id of -1 opens nothing.
        int index = -1;
        if (adapter == rankingAdapter) {
            if (rankingResults.size() == 0 || pos < 0 || pos >= rankingResults.size())
                return;
            index = (int) rankingResults.get(pos).getId();
        } else if (adapter == resultAdapter) {
            if (searchResults.size() == 0 || pos < 0 || pos >= searchResults.size())
                return;
            index = (int) searchResults.get(pos).getId();
        } else {
            return;
        }

        if (index != -1) {
            // Send selection data
            sendLike(index);

            // Jump to manga detail
            Intent intent = new Intent(SearchActivity.this, DetailActivity.class);
            intent.putExtra("mangaId", index);
            startActivity(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Register network connectivity change receiver
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Pairs with the registration in onStart, so each visible period registers the receiver
        // once.
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
    }
}
