/*
 * When a zoom animation ends or is cancelled, drops the owner's animator reference and clears
 * locked, the flag a double tap sets before starting a zoom.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ZoomEndListener extends AnimatorListenerAdapter {

    final BuluImageView owner;

    ZoomEndListener(BuluImageView owner){
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.animator = null;
        owner.locked = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        owner.animator = null;
        owner.locked = false;
    }
}
