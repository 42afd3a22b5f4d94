/*
 * Whether a zoom animation ends or is cancelled, forgets the owner's animator and clears locked;
 * it behaves the same as ZoomEndListener.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ZoomStateListener extends AnimatorListenerAdapter {

    final BuluImageView owner;

    ZoomStateListener(BuluImageView owner){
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
