/*
 * Once a zoom animation stops, clears the owner's animator and passes the saved touch event to
 * settleAfterTouch. Only a normal end resets animatingZoom; a cancel leaves that flag as it was.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;

class TouchReplayListener extends AnimatorListenerAdapter {

    final BuluImageView owner;
    final MotionEvent event;

    TouchReplayListener(BuluImageView owner, MotionEvent event){
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.animator = null;
        owner.animatingZoom = false;
        owner.settleAfterTouch(event);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        owner.animator = null;
        owner.settleAfterTouch(event);
    }

}
