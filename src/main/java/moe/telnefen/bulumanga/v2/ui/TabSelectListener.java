/*
 * Moves MainActivity's pager to the chosen tab with no scroll animation. It replaces the
 * superclass call, so tab switches jump straight to the page.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

class TabSelectListener extends TabLayout.ViewPagerOnTabSelectedListener {

    final MainActivity activity;

    TabSelectListener(MainActivity activity, ViewPager viewPager) {
        super(viewPager);
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        activity.pager.setCurrentItem(tab.getPosition(), false);
    }
}
