/*
 * Shows manga categories in a three-column grid, first from a cached copy and then from the
 * network. onCreate binds the views, sets the toolbar title from a string resource, wires the grid
 * and the failure buttons, and builds one Retrofit request from "h" and the stored language
 * preference. It tries to render the cache file before enqueuing that request. updateCategories,
 * showErrorView and hideLoading are package-visible, so other classes can push results or switch
 * the view state. Refresh re-sends a clone of the stored call, and finish cancels the stored call.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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
import com.google.gson.JsonParser;
import com.umeng.analytics.MobclickAgent;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.db.bean.Category;
import moe.telnefen.bulumanga.v2.net.JsonHelper;
import moe.telnefen.bulumanga.v2.net.RetrofitHelper;
import moe.telnefen.bulumanga.v2.ui.adapter.CategoryAdapter;
import moe.telnefen.bulumanga.v2.ui.other.SpacingItemDecoration;
import moe.telnefen.bulumanga.v2.util.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;

public class CategoryActivity extends BaseActivity implements View.OnClickListener {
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
     * Kept as the list the adapter was built with; updateCategories changes its contents in place
     * instead of reassigning it.
     */
    List<Category> categories = new ArrayList<>();
    private CategoryAdapter adapter;

    /**
     * Stored so that finish can cancel it and refresh can clone it.
     */
    private Call<JsonObject> call;

    /**
     * A single callback instance is shared by the first request and every retry.
     */
    private Callback<JsonObject> callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // Unlike the author screen, getSupportActionBar() is used without a null check here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        tvToolbarTitle.setText(getString(R.string.text_category));

        deselectAll();

        call = RetrofitHelper.getMainRetrofit().create(RetrofitHelper.Api.class)
                .getCategories("h", Prefs.getMoreLanguage());

        callback = new CategoryCallback(this);

        // show cached categories first, then request fresh ones
        try {
            // A missing or unreadable cache file, text that is not a JSON object, or any other
            // exception goes to the catch block. That block still enqueues the request, so the
            // network call is made on both paths.
            String categoriesStr = JsonHelper.readExternalCacheFile("category");

            JsonObject nodeJSON = new JsonParser().parse(categoriesStr).getAsJsonObject();
            updateCategories(nodeJSON);
            // Enqueued only after the cached data is drawn, so cached categories are on screen
            // while the fresh request is running.
            call.enqueue(callback);
        } catch (Exception e) {
            call.enqueue(callback);
        }
    }

    void updateCategories(JsonObject nodeJSON) {
        // Runs before the empty check, so the spinner and failure panel are hidden even when
        // nothing usable was parsed.
        hideLoading();

        // This local list shadows the field, so the field is reached through this.
        List<Category> categories = JsonHelper.parseCategories(nodeJSON);
        // A null or empty result keeps the current contents. For example, if the cache drew 12
        // categories and a later call parses to none, all 12 stay on screen.
        if (categories != null && !categories.isEmpty()) {
            this.categories.clear();
            this.categories.addAll(categories);

            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Must run after ButterKnife.bind. It hides the failure panel, sends both failure buttons to
     * onClick, and attaches the adapter over the categories field.
     */
    private void deselectAll() {
        hideNetworkError();

        btnNetworkFailureCheckNetwork.setOnClickListener(this);
        btnNetworkFailureRefresh.setOnClickListener(this);

        adapter = new CategoryAdapter(this, categories);
        // Three items per row.
        recyclerList.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerList.addItemDecoration(new SpacingItemDecoration(this));
        recyclerList.setAdapter(adapter);
    }

    @Override
    public void finish() {
        if (call != null) {
            call.cancel();
        }
        super.finish();
    }


    /**
     * Same view switch as on the author screen, but connectivity is checked with the application
     * context. With no connection the "network required" tip is shown; otherwise the general error
     * tip.
     */
    final void showErrorView() {
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
        if (rlNetworkFailure != null) {
            rlNetworkFailure.setVisibility(View.VISIBLE);

            if (!AppUtils.isNetworkConnected(getApplicationContext())) {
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

    /**
     * Shows the spinner and hides the failure panel; it is called only from the refresh path.
     */
    private void showLoading() {
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
        }
        if (rlNetworkFailure != null) {
            rlNetworkFailure.setVisibility(View.GONE);
        }
    }

    final void hideLoading() {
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
        if (rlNetworkFailure != null) {
            rlNetworkFailure.setVisibility(View.GONE);
        }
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

                // A Retrofit Call cannot be enqueued twice, so each retry sends a fresh copy of
                // the same request. The panel is hidden first and the spinner shown after.
                call.clone().enqueue(callback);
                showLoading();
                break;
        }
    }
}
