/*
 * Hosts a tabbed pager whose pages come from a DownloadPagerAdapter, which is given this fragment
 * and its child fragment manager; the tab strip is tied to the pager through setupWithViewPager.
 * The fragment stays registered on the default EventBus from onCreate to onDestroy, and each
 * DefaultFlagState event applies one scroll flag to the pager and the tabs together. When this
 * fragment's own visibility hint changes, the new value is passed on as menu visibility to
 * whichever of its two child fragments reports itself visible. Page start and end are reported to
 * the analytics agent in onResume and onPause.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.push.DefaultFlagState;
import moe.telnefen.bulumanga.v2.ui.view.ScrollControlTabLayout;
import moe.telnefen.bulumanga.v2.ui.view.ScrollControlViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainDownloadFragment extends BaseFragment {

    @Bind(R.id.tabs)
    ScrollControlTabLayout tabs;

    @Bind(R.id.pager)
    ScrollControlViewPager pager;

    private final int firstTab = 0;

    private final int secondTab = 1;

    DownloadManageFragment featureFragment;

    DownloadFinishedFragment downloadFinishedFragment;

    private Context context;

    private FragmentManager childFragmentManager;

    public static MainDownloadFragment newInstance() {
        return new MainDownloadFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // The child fragment manager is captured once here and handed to the adapter in
        // setupPager, so the page fragments are nested under this fragment and not under the
        // activity.
        childFragmentManager = getChildFragmentManager();
        // This call is paired with EventBus.getDefault().unregister(this) in onDestroy. Both run in
        // onCreate/onDestroy, so they cover the whole fragment lifetime rather than the view
        // lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_download, container, false);
        // Binding has to come before setupPager, because setupPager dereferences the tabs and
        // pager fields that this call fills.
        ButterKnife.bind(this, rootView);
        setupPager();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart("MainDownloadFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("MainDownloadFragment");
    }

    private void setupPager() {
        pager.setAdapter(new DownloadPagerAdapter(this, childFragmentManager));
        // The adapter is set first because setupWithViewPager builds the tabs from the pager's
        // current adapter.
        tabs.setupWithViewPager(pager);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        applyMenuVisibility(isVisibleToUser);
    }

    private void applyMenuVisibility(boolean menuVisible) {
        // A child gets the new menu visibility only if its own user-visible hint is true. A child
        // that is still null, or that sits on a page that is not shown, is left alone, so hiding
        // this fragment affects only the menu of the page on screen.
        if (featureFragment != null && featureFragment.getUserVisibleHint()) {
            featureFragment.setMenuVisibility(menuVisible);
        }
        if (downloadFinishedFragment != null && downloadFinishedFragment.getUserVisibleHint()) {
            downloadFinishedFragment.setMenuVisibility(menuVisible);
        }
    }


    /*
    event bus setup
     */
    @Subscribe
    public void onMainScrollEnableEvent(DefaultFlagState event) {
        // One flag is applied to both views, so the pager and the tab strip always get the same
        // scroll setting.
        boolean enable = event.isEnabled();
        pager.setDisableScroll(enable);
        tabs.setDisableScroll(enable);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
