/*
 * Turns the detail screen's pull-to-refresh on or off as its app bar moves, so a swipe down can
 * only refresh while the bar is fully expanded.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.AppBarLayout.OnOffsetChangedListener;

class AppBarOffsetListener implements OnOffsetChangedListener {

    final DetailActivity activity;

    AppBarOffsetListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override // android.support.design.widget.AppBarLayout.OnOffsetChangedListener
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // An offset of 0 means the bar is fully expanded; any scroll, such as -40, disables
        // refresh until the bar returns to 0.
        if (verticalOffset == 0) {
            this.activity.refreshLayout.setEnabled(true);
        } else {
            this.activity.refreshLayout.setEnabled(false);
        }
    }
}
