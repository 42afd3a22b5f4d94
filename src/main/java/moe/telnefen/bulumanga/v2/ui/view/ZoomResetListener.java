/*
 * When a reset animation ends or is cancelled, drops the owner's animator reference and clears
 * resetting, so both outcomes take the owner out of reset mode.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ZoomResetListener extends AnimatorListenerAdapter {

    final BuluImageView owner;

    ZoomResetListener(BuluImageView owner){
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.animator = null;
        owner.resetting = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        owner.animator = null;
        owner.resetting = false;
    }
}
