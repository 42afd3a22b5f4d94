/*
 * Fetches a paged list of manga from the server and shows it in a linear RecyclerView, with a
 * progress bar and a network failure panel. onCreate reads the intent extras, picks the request by
 * type, and enqueues it with a MangaListCallback that is also used for refresh and for later
 * pages. mangaCall holds the most recent request, and finish cancels it. onLoadMore adds a
 * placeholder row and requests href plus page while fewer than totalCount manga are loaded.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.umeng.analytics.MobclickAgent;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.db.bean.Category;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.net.RetrofitHelper;
import moe.telnefen.bulumanga.v2.ui.adapter.MangaListAdapter;
import moe.telnefen.bulumanga.v2.ui.adapter.OnLoadMoreListener;
import moe.telnefen.bulumanga.v2.ui.other.DividerDecoration;
import moe.telnefen.bulumanga.v2.util.AppUtils;
import moe.telnefen.bulumanga.v2.util.Logger;
import moe.telnefen.bulumanga.v2.util.PopupHelper;

import retrofit2.Call;
import retrofit2.Callback;

public class FetchMangaListActivity extends BaseActivity implements View.OnClickListener, OnLoadMoreListener {

    /**
     * Sort keys sent with category requests; sortScore is the default both for sortOrder and for
     * the saved "manga_sort" preference.
     */
    public static String sortScore = "score";
    public static String sortLastUpdate = "lastupdate";
    public static String sortCompleted = "completed";
    @Bind(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.recycler_list)
    RecyclerView recyclerList;
    @Bind(R.id.loading)
    ProgressBar loading;
    @Bind(R.id.tv_network_failure)
    TextView tvNetworkFailure;
    @Bind(R.id.btn_network_failure_check_network)
    Button btnNetworkFailureCheckNetwork;
    @Bind(R.id.btn_network_failure_refresh)
    Button btnNetworkFailureRefresh;
    @Bind(R.id.rl_network_failure)
    RelativeLayout rlNetworkFailure;
    MangaListAdapter mangaAdapter;
    List<Manga> mangas = new ArrayList<>();
    Call<JsonObject> mangaCall;
    Callback<JsonObject> mangaCallback;
    String title;
    String href;
    int type;
    int totalCount;
    /**
     * The page number is appended to href as the last path segment and starts at 1.
     */
    int page = 1;
    private MenuItem favoriteMenuItem;
    private String orderType;
    String sortOrder = sortScore;
    private Category category;
    private String author;
    private String language;
    private List<Category> categories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fetch_manga_list);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_arrow_back_grey600);

        title = getIntent().getStringExtra("title");
        href = getIntent().getStringExtra("href");
        // A missing type extra means 4, which takes the category branch below.
        type = getIntent().getIntExtra("type", 4);
        author = getIntent().getStringExtra("author");
        language = getIntent().getStringExtra("lang");
        categories = getIntent().getParcelableArrayListExtra("categories");
        category = getIntent().getParcelableExtra("category");

        setupRecyclerView();

        // type must be 0, 1, 3 or 4, because only these cases assign mangaCall before it is
        // enqueued after the switch.
        switch (type) {
            case 0:
                tvToolbarTitle.setText(getString(R.string.rank));
                // The rank and latest types replace the intent's href with a fixed path, which
                // onLoadMore then uses for later pages.
                href = "/buluV2/list/m/ranking";
                mangaCall = RetrofitHelper.getMainRetrofit().create(RetrofitHelper.Api.class).getRank(page, Prefs.getMoreLanguage());
                // orderType is set only for rank and latest, so selectAll returns null for
                // category lists.
                orderType = "rank";
                break;
            case 1:
                tvToolbarTitle.setText(getString(R.string.latest));
                href = "/buluV2/list/m/latest";
                mangaCall = RetrofitHelper.getMainRetrofit().create(RetrofitHelper.Api.class).getLatest(page, Prefs.getMoreLanguage());
                orderType = "update";
                break;
            case 3:
            case 4:
                if (!TextUtils.isEmpty(title)) {
                    tvToolbarTitle.setText(title);
                }
                sortOrder = Prefs.getString("manga_sort", sortScore);
                Logger.logVerbose("FetchMangaListActivity", "href" + href);
                // The page goes in the path and the sort goes as a parameter. For example, href
                // "/a" on page 1 requests "/a/1".
                mangaCall = RetrofitHelper.getMainRetrofit().create(RetrofitHelper.Api.class).getCategoryMangaList(href + "/" + page, Prefs.getMoreLanguage(), sortOrder);
                break;
        }

        // One callback instance serves the first request, the refresh and each load-more request.
        mangaCallback = new MangaListCallback(this);
        mangaCall.enqueue(mangaCallback);
    }

    private void setupRecyclerView() {
        // The failure panel starts hidden, and onClick handles both of its buttons.
        rlNetworkFailure.setVisibility(View.GONE);
        btnNetworkFailureRefresh.setOnClickListener(this);
        btnNetworkFailureCheckNetwork.setOnClickListener(this);
        recyclerList.setLayoutManager(new LinearLayoutManager(this));
        recyclerList.addItemDecoration(new DividerDecoration(this));
        mangaAdapter = new MangaListAdapter(recyclerList, mangas, this, type);
        recyclerList.setAdapter(mangaAdapter);
    }

    @Override
    public void finish() {
        // Only the latest request, the one held in mangaCall, is cancelled before the screen
        // closes.
        if (mangaCall != null) {
            mangaCall.cancel();
        }
        super.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.filter_btn:
                // The popup is anchored on the filter button's view, which exists only when
                // onCreateOptionsMenu has inflated that menu.
                PopupHelper.showSortPopup(this, getWindow().getDecorView()
                        .findViewById(R.id.filter_btn), new SortChangeListener(this));
                break;
            case android.R.id.home:
                Map<String, String> params = new HashMap<String, String>();
                params.put("back_button", "back");
                MobclickAgent.onEvent(this, "back", params);
                finish();
                break;
        }
        // Every item is reported as handled.
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_network_failure_check_network:
                openWirelessSettings();
                break;
            case R.id.btn_network_failure_refresh:
                hideNetworkFailure();
                // A Retrofit Call can run only once, so the refresh enqueues a clone that repeats
                // the same request with the same callback.
                mangaCall.clone().enqueue(mangaCallback);
                showLoading();
                break;
        }
    }

    /**
     * Hides the progress bar and shows the failure panel. The message says the device is
     * disconnected when no network connection is reported and shows a generic network error
     * otherwise.
     */
    final void showNetworkFailure() {
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
        if (rlNetworkFailure != null) {
            rlNetworkFailure.setVisibility(View.VISIBLE);
            if (!AppUtils.isNetworkConnected(this)) {
                tvNetworkFailure.setText(AppUtils.getStringRes(this, R.string.error_network_disconnect));
            } else {
                tvNetworkFailure.setText(AppUtils.getStringRes(this, R.string.error_network_error));
            }
        }
    }

    private void hideNetworkFailure() {
        if (rlNetworkFailure != null) {
            rlNetworkFailure.setVisibility(View.GONE);
        }
    }

    final void showLoading() {
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
        }
        if (rlNetworkFailure != null) {
            rlNetworkFailure.setVisibility(View.GONE);
        }
    }

    /**
     * Hides both the progress bar and the failure panel, leaving only the list.
     */
    final void hideLoading() {
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }

        if (rlNetworkFailure != null) {
            rlNetworkFailure.setVisibility(View.GONE);
        }
    }

    /**
     * While fewer manga are loaded than totalCount, a null placeholder row is appended and
     * announced at the last index, and the next request goes out through the category endpoint
     * with href and page. Example: with 20 of 45 loaded, the null lands at index 20. Otherwise the
     * adapter's loading flag is cleared.
     */
    @Override
    public void onLoadMore() {
        if (mangas.size() < totalCount) {
            mangas.add(null);
            mangaAdapter.notifyItemInserted(mangas.size() - 1);
            mangaCall = RetrofitHelper.getMainRetrofit().create(RetrofitHelper.Api.class).getCategoryMangaList(href + "/" + page, Prefs.getMoreLanguage(), sortOrder);
            mangaCall.enqueue(mangaCallback);
        } else {
            mangaAdapter.setLoading(false);
        }
    }

    /**
     * Returns orderType: "rank", "update", or null for category lists.
     */
    public String selectAll() {
        return this.orderType;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The sort menu appears only for a category that is not the completed list and is
        // contained in categories, so categories must be non-null whenever category is. Returning
        // true shows the menu in every case.
        if (category != null && !category.getHref().equals("/buluV2/list/m/completed") && categories.contains(category)) {
            getMenuInflater().inflate(R.menu.menu_fetch_manga, menu);
            favoriteMenuItem = menu.findItem(R.id.filter_btn);
        }
        return true;
    }
}
