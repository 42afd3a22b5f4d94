/*
 * Keeps the toolbar in step with the main pager by setting the title and home button for each
 * selected page. Only onPageSelected acts; the scroll callbacks are empty.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.support.v4.view.ViewPager;

import moe.telnefen.bulumanga.R;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final MainActivity activity;

    PageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Titles follow the main pager order. Pages 0 and 1 pass true to setDisplayHomeAsUpEnabled
        // and set their own icon. Pages 2 and 3 pass false and leave the last icon set.
        switch (position) {
            // A position outside 0 to 3 leaves the toolbar unchanged.
            case 0:
                // getSupportActionBar() must not be null here, so the activity has to install its
                // toolbar before any page is selected.
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_home_white_24dp);
                // The title goes to the activity's tvToolbarTitle view, not to the action bar's
                // own title.
                activity.tvToolbarTitle.setText(activity.getString(R.string.nav_feature));
                break;
            case 1:
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_bookmark_white_24dp);
                activity.tvToolbarTitle.setText(activity.getString(R.string.nav_favorite));
                break;
            case 2:
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                activity.tvToolbarTitle.setText(activity.getString(R.string.nav_downloads));
                break;
            case 3:
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                activity.tvToolbarTitle.setText(activity.getString(R.string.nav_more));
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
