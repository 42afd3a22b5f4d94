/*
 * Shows a feature list in a RecyclerView backed by an EntryRecyclerAdapter over the entries list,
 * with pull-to-refresh, a loading spinner and a network-failure panel. When the view is created,
 * the list is wired up and a feature request is built from the main Retrofit instance. A clone of
 * that request is enqueued with a FeatureLoadCallback, and the callback also receives a clone of
 * the same request built from the secondary Retrofit instance. featureCall itself is never
 * enqueued, so the refresh button can clone it again and reuse the same callback. The
 * showNetworkFailure, showLoading and showContent helpers switch between spinner and failure
 * panel, and they still work after the view has been unbound.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.db.bean.Entry;
import moe.telnefen.bulumanga.v2.net.ContextCallback;
import moe.telnefen.bulumanga.v2.net.RetrofitHelper;
import moe.telnefen.bulumanga.v2.ui.adapter.EntryRecyclerAdapter;
import moe.telnefen.bulumanga.v2.ui.other.BottomSpacingDecoration;
import moe.telnefen.bulumanga.v2.util.AppUtils;
import moe.telnefen.bulumanga.v2.util.DensityUtils;

import retrofit2.Call;

public class MainFeatureFragment extends BaseFragment implements View.OnClickListener {

    static final Handler uiHandler = new Handler();

    @Bind(R.id.recycler_list)
    RecyclerView recyclerList;

    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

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

    Context context;
    EntryRecyclerAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * The same list object is passed to every adapter built in setupRecyclerView, so it persists
     * when the view is destroyed and recreated.
     */
    List<Entry> entries = new ArrayList<>();

    Call<List<Entry>> featureCall;

    ContextCallback<List<Entry>> featureCallback;

    public static MainFeatureFragment newInstance() {
        return new MainFeatureFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu below is never invoked for this fragment.
        setHasOptionsMenu(true);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_feature, container, false);
        ButterKnife.bind(this, rootView);
        setupRecyclerView();
        return rootView;
    }

    private void setupRecyclerView() {
        adapter = new EntryRecyclerAdapter(context, entries);
        adapter.setBannerListener(new FeatureRefreshStateListener(this));
        layoutManager = new LinearLayoutManager(context);
        recyclerList.setLayoutManager(layoutManager);
        recyclerList.addItemDecoration(new BottomSpacingDecoration(context, 8));
        recyclerList.setNestedScrollingEnabled(false);
        recyclerList.setHasFixedSize(true);
        recyclerList.setAdapter(adapter);

        // load data
        featureCall = RetrofitHelper
                .getMainRetrofit()
                .create(RetrofitHelper.Api.class)
                .getFeature(Prefs.getMoreLanguage());
        // Built with the same language argument as featureCall but from the secondary Retrofit
        // instance. It is not enqueued here; only a clone of it is passed to the callback.
        Call<List<Entry>> secondaryCall = RetrofitHelper
                .getSecondaryRetrofit()
                .create(RetrofitHelper.Api.class)
                .getFeature(Prefs.getMoreLanguage());
        featureCallback = new FeatureLoadCallback(this, secondaryCall.clone(), getContext());
        // Retrofit lets each Call execute only once. Enqueuing a clone keeps featureCall
        // unexecuted, so onClick can clone it again for a retry.
        featureCall.clone().enqueue(featureCallback);

        TypedArray a = context.obtainStyledAttributes(new int[]{R.attr.actionBarSize});
        // getDimensionPixelSize returns -1 when the theme does not define actionBarSize. The value
        // sets the start and end of the refresh spinner. For example, with 168 px here and
        // dpToPx(64) returning 192, the spinner moves from 168 to 360 px.
        int actionBarSize = a.getDimensionPixelSize(0, -1);
        // The TypedArray is recycled as soon as the one dimension is read, because the framework
        // reuses these arrays.
        a.recycle();
        // setup refresh color
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        // setup refresh position
        refreshLayout.setProgressViewOffset(false, actionBarSize, DensityUtils.dpToPx(context, 64.0F) + actionBarSize);
        // setup refresh listener
        refreshLayout.setOnRefreshListener(new FeatureRefreshListener(this));

        recyclerList.addOnScrollListener(new FeatureScrollListener(this));
        // setup error
        rlNetworkFailure.setVisibility(View.GONE);
        // Both failure buttons share this fragment as their listener, and onClick tells them apart
        // by view ID.
        btnNetworkFailureRefresh.setOnClickListener(this);
        btnNetworkFailureCheckNetwork.setOnClickListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_main_feature, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Whichever item was picked, the method returns the result of super, including for the two
        // items handled here.
        switch (item.getItemId()) {
            case android.R.id.home:
                startActivity(new Intent(context, HistoryActivity.class));
                break;
            case R.id.menu_search:
                startActivity(new Intent(context, SearchActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart("MainFeatureFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("MainFeatureFragment");
    }

    @Override
    public void onDestroyView() {
        featureCall.cancel();
        if (adapter != null) {
            // The banners are released before the adapter reference is dropped; the next
            // onCreateView builds a new adapter over the same entries.
            adapter.releaseBanners();
            adapter = null;
        }
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    final void showNetworkFailure() {
        // These null checks let the method run harmlessly after onDestroyView, when unbind has set
        // the bound views to null.
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
        if (rlNetworkFailure != null) {
            rlNetworkFailure.setVisibility(View.VISIBLE);
            // tvNetworkFailure needs no separate check because it is bound and unbound together
            // with rlNetworkFailure. The text shows the no-network message when AppUtils reports
            // no connection, and the general network error otherwise.
            if (!AppUtils.isNetworkConnected(context)) {
                tvNetworkFailure.setText(AppUtils.getStringRes(context, R.string.error_no_network));
            } else {
                tvNetworkFailure.setText(AppUtils.getStringRes(context, R.string.error_network));
            }
        }
    }

    private void hideNetworkFailure() {
        if (rlNetworkFailure != null) {
            rlNetworkFailure.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        // Showing the spinner also hides the failure panel, so the two are never visible together.
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
        }
        if (rlNetworkFailure != null) {
            rlNetworkFailure.setVisibility(View.GONE);
        }
    }

    final void showContent() {
        // Hides both the spinner and the failure panel, so the list is the only thing left in
        // view.
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
        if (rlNetworkFailure != null) {
            rlNetworkFailure.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_network_failure_check_network:
                checkNetwork();
                break;
            case R.id.btn_network_failure_refresh:
                hideNetworkFailure();
                // Each retry enqueues a fresh clone of the unexecuted featureCall with the same
                // featureCallback, so a retry goes through the same handling as the first load.
                featureCall.clone().enqueue(featureCallback);
                showLoading();
                break;
        }
    }

}
