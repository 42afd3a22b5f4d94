/*
 * Runs a follow-up action on the reader activity when an animation ends, chosen by the view tag
 * given at construction. Cancel and repeat events do nothing.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.animation.Animator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.View;

import java.lang.ref.WeakReference;

class ReaderAnimatorListener implements Animator.AnimatorListener {
    public WeakReference<ReaderActivity> activityRef;
    private String viewTag;

    public ReaderAnimatorListener(ReaderActivity activity, String viewTag) {
        this.activityRef = new WeakReference(activity);
        this.viewTag = viewTag;
    }

    public void onAnimationCancel(Animator animator) {
    }

    public void onAnimationEnd(Animator animator) {
        // Listeners are removed before cancel, so cancelling cannot call back into this listener.
        animator.removeAllListeners();
        animator.cancel();
        // A null viewTag throws NullPointerException in a string switch, and an unknown tag does
        // nothing.
        switch (this.viewTag) {
            case "ibOverflow":
                // Scales the menu button back to full size over 120 ms.
                this.activityRef.get().menuButton.animate().scaleX(1.0F).scaleY(1.0F).setDuration(120L).setInterpolator(new LinearOutSlowInInterpolator()).start();
                break;
            case "tvProgress":
                this.activityRef.get().progressView.setVisibility(View.GONE);
                this.activityRef.get().progressView.setText("");
                break;
            case "tvReadingModeTips":
                this.activityRef.get().tipsView.setVisibility(View.GONE);
                break;
            case "disappearHandler":
                // Sends the same delayed message as ScheduleDisappearRunnable: what 0 after 5000
                // ms.
                this.activityRef.get().uiHandler.sendEmptyMessageDelayed(0, 5000L);
                break;
            default:
                break;
        }

    }

    public void onAnimationRepeat(Animator animator) {
    }

    public void onAnimationStart(Animator animator) {
    }
}
