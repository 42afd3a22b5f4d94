/*
 * Clears a menu item's action view once its animation ends, so the item on DetailActivity's menu
 * shows normally again.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.MenuItem;
import android.view.animation.Animation;

class MenuActionViewAnimationListener implements Animation.AnimationListener {

    final DetailActivity activity;
    final MenuItem item;

    MenuActionViewAnimationListener(DetailActivity activity, MenuItem menuItem) {
        this.activity = activity;
        this.item = menuItem;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationStart(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationEnd(Animation animation) {
        // Clearing at the end rather than the start lets the animation finish playing on the
        // action view first.
        this.item.setActionView(null);
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationRepeat(Animation animation) {
    }
}
