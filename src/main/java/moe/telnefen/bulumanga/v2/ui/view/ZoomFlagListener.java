/*
 * Clears the owner's animator when an animation stops. Only a normal end also clears
 * animatingZoom, so a cancelled animation leaves that flag as it was.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ZoomFlagListener extends AnimatorListenerAdapter {

    final BuluImageView owner;

    ZoomFlagListener(BuluImageView owner){
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.animator = null;
        owner.animatingZoom = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        owner.animator = null;
    }

}
