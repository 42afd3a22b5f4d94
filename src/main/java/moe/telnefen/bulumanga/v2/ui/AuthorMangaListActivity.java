/*
 * Shows the manga list for one author and language taken from the launching Intent. onCreate binds
 * the views, turns the toolbar into an action bar with an up arrow, wires the list and the failure
 * panel's buttons, then enqueues one Retrofit request whose callback object is given this
 * activity. showNetworkError and hideProgress are package-visible, so other classes can switch
 * between spinner, failure panel and list. The refresh button re-sends the request as a clone, and
 * finish cancels the stored call.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.net.RetrofitHelper;
import moe.telnefen.bulumanga.v2.ui.adapter.MangaListAdapter;
import moe.telnefen.bulumanga.v2.ui.other.DividerDecoration;
import moe.telnefen.bulumanga.v2.util.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;

public class AuthorMangaListActivity extends BaseActivity implements View.OnClickListener {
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
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    /**
     * Starts empty and is handed to the adapter at setup; nothing in this class adds items to it.
     */
    List<Manga> mangaList = new ArrayList<>();
    MangaListAdapter adapter;
    /**
     * The original request. Refresh clones it and finish cancels it.
     */
    private Call<JsonObject> call;
    /**
     * One callback instance serves the first request and every retry.
     */
    private Callback<JsonObject> callback;
    /**
     * Read from the "author" and "lang" Intent extras; either is null when its extra is absent,
     * and both go unchanged into the request.
     */
    private String author;
    private String lang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manga_list);
        ButterKnife.bind(this);

        // The action bar's own title is hidden, so tvToolbarTitle shows the text instead.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        }
        author = getIntent().getStringExtra("author");
        lang = getIntent().getStringExtra("lang");
        // Must come after ButterKnife.bind, because it calls methods on the bound views.
        deselectAll();
        // A null or empty author leaves the title view's layout text in place.
        if (!TextUtils.isEmpty(author)) {
            tvToolbarTitle.setText(author);
        }

        // Nothing is sent here; the enqueue below runs the request asynchronously and hands the
        // result to the callback.
        call = RetrofitHelper.getMainRetrofit().create(RetrofitHelper.Api.class)
                .getAuthorMangas(author, lang);

        callback = new AuthorMangaCallback(this);

        call.enqueue(callback);
    }

    private void deselectAll() {
        rlNetworkFailure.setVisibility(View.GONE);
        btnNetworkFailureRefresh.setOnClickListener(this);
        btnNetworkFailureCheckNetwork.setOnClickListener(this);

        recyclerList.setLayoutManager(new LinearLayoutManager(this));
        recyclerList.addItemDecoration(new DividerDecoration(this));

        adapter = new MangaListAdapter(recyclerList, mangaList, null, 5);
        recyclerList.setAdapter(adapter);
    }

    @Override
    public void finish() {
        if (call != null) {
            call.cancel();
        }
        super.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Map<String, String> params = new HashMap<>();
                params.put("back_button", "back");
                MobclickAgent.onEvent(this, "back", params);

                finish();
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_network_failure_check_network:
                openWirelessSettings();
                break;
            case R.id.btn_network_failure_refresh:
                hideNetworkError();

                // A Retrofit Call can run only once, so the retry enqueues a fresh copy with the
                // same author and language. The panel is hidden first and the spinner shown right
                // after.
                call.clone().enqueue(callback);
                showLoading();
                break;
        }
    }

    /**
     * Hides the spinner and shows the failure panel. With no connection it shows the "network
     * required" tip; otherwise it shows the general network-error tip.
     */
    final void showNetworkError() {
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
        if (rlNetworkFailure != null) {
            rlNetworkFailure.setVisibility(View.VISIBLE);

            if (!AppUtils.isNetworkConnected(this)) {
                tvNetworkFailure.setText(AppUtils.getString(this, R.string.tip_network_require));
            } else {
                tvNetworkFailure.setText(AppUtils.getString(this, R.string.tip_network_error));
            }
        }
    }

    private void hideNetworkError() {
        if (rlNetworkFailure != null) {
            rlNetworkFailure.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
        }
        if (rlNetworkFailure != null) {
            rlNetworkFailure.setVisibility(View.GONE);
        }
    }

    /**
     * Hides both the spinner and the failure panel, leaving the list as the visible content.
     */
    final void hideProgress() {
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
        if (rlNetworkFailure != null) {
            rlNetworkFailure.setVisibility(View.GONE);
        }
    }
}
