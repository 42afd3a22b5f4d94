/*
 * Logs which detail tab the user picked as an analytics event, then lets the base listener switch
 * the ViewPager page.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.support.design.widget.TabLayout.Tab;
import android.support.design.widget.TabLayout.ViewPagerOnTabSelectedListener;
import android.support.v4.view.ViewPager;

import java.util.HashMap;

class DetailTabSelectedListener extends ViewPagerOnTabSelectedListener {

    final DetailActivity activity;

    DetailTabSelectedListener(DetailActivity detailActivity, ViewPager pager) {
        super(pager);
        this.activity = detailActivity;
    }

    @Override // android.support.design.widget.TabLayout.ViewPagerOnTabSelectedListener, android.support.design.widget.TabLayout.OnTabSelectedListener
    public void onTabSelected(Tab tab) {
        // Positions 0 and 1 send name_button "info" or "chapter" under the activity's
        // analyticsEvent; any other position logs nothing but still switches pages.
        switch (tab.getPosition()) {
            case 0:
                HashMap<String, String> options = new HashMap<>();
                options.put("name_button", "info");
                com.umeng.analytics.MobclickAgent.onEvent(this.activity, this.activity.analyticsEvent, options);
                break;
            case 1:
                HashMap<String, String> options2 = new HashMap<>();
                options2.put("name_button", "chapter");
                com.umeng.analytics.MobclickAgent.onEvent(this.activity, this.activity.analyticsEvent, options2);
                break;
        }
        // Called after logging on every path, so the pager follows every tab selection.
        super.onTabSelected(tab);
    }
}
