/*
 * Resets a ScrollLinearLayout when its animator stops: end clears the animator, sets state to 1
 * and calls onScrollEnd on tabletChecker when present; cancel only clears the animator.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ScrollLayoutAnimatorListener extends AnimatorListenerAdapter {

    final ScrollLinearLayout layout;

    ScrollLayoutAnimatorListener(ScrollLinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        layout.animator = null;
        layout.state = 1;
        if (layout.tabletChecker != null) {
            layout.tabletChecker.onScrollEnd();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        layout.animator = null;
    }
}
