/*
 * Moves a panel by giving it a negative top padding with a matching positive bottom padding, from
 * 0 (open) down to minus the screen height (collapsed). dispatchTouchEvent classifies the current
 * padding. While stateListener reports isAtBottom, each finger move drags the padding and picks an
 * open or collapse target. On release, animateToTarget animates the paddingTop property there
 * through setPaddingTop. While tabletChecker reports isScrolling, the screen width replaces the
 * height as the collapse distance.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import moe.telnefen.bulumanga.v2.AppInfo;
import moe.telnefen.bulumanga.v2.util.Logger;

public class ScrollLinearLayout extends LinearLayout {
  /**
   * The vertical travel needed to flip the target from a part-moved panel, taken once when the
   * class loads; e.g. a 2100px high screen gives 300px.
   */
  private static final int DRAG_SLOP = AppInfo.SCREEN_HEIGHT / 7;
  ScrollCallback tabletChecker;
  Animator animator;
  int state = 1; // 1: idle, 2: dragging
  private BottomScrollable stateListener;
  /**
   * Recomputed from the padding at the start of every dispatched event.
   */
  private int panelState = 3; // 3: open, 4: collapsed, 5: in between
  /**
   * Where the next release animates to: 6 and 8 both end at padding 0, and 7 ends at the collapse
   * distance.
   */
  private int targetState = 8; // 6: open, 7: collapse, 8: reset
  private int startY;
  private int downY;
  private int startX;
  private int paddingTop;

  public ScrollLinearLayout(Context context) {
    super(context);
    init();
  }

  public ScrollLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ScrollLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public ScrollLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int
      defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init();
  }

  private void init() {
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    boolean singleFinger = false;
    // Any upward shift tells the listener via setBottom(true) before the event is handled.
    if (getPaddingTop() < 0 && stateListener != null) stateListener.setBottom(true);
    int tabletDimens = useTabletDimens() ? AppInfo.SCREEN_WIDTH : AppInfo.SCREEN_HEIGHT;
    if (getPaddingTop() == -tabletDimens)
      panelState = 4;
    else if (getPaddingTop() == 0)
      panelState = 3;
    else
      panelState = 5;

    // A multi-finger gesture on a fully open panel goes straight to the children with no dragging.
    if (panelState == 3 && ev.getPointerCount() > 1) {
      singleFinger = super.dispatchTouchEvent(ev);
    } else {
      if (stateListener != null && stateListener.isAtBottom()) {
        switch (ev.getActionMasked()) {
          case MotionEvent.ACTION_DOWN:
            downY = (int) ev.getY();
            startY = (int) ev.getY();
            startX = (int) ev.getX();
            break;
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL:
            // On release, the panel snaps only if the gesture was more vertical than horizontal,
            // or the panel was stopped part way.
            int gapY = (int) Math.abs(ev.getY() - startY);
            int gapX = (int) Math.abs(ev.getX() - startX);

            // If the listener says the content cannot scroll from the bottom, the release always
            // reopens the panel.
            if (stateListener != null && !stateListener.isBottomScrollable()) {
              targetState = 6;
            }

            if (gapY > gapX || panelState == 5) {
              animateToTarget();
              state = 1;
            }
            break;
          case MotionEvent.ACTION_MOVE:
            // Each move drags by the distance since the previous move, not since the down event.
            int speed = (int) (ev.getY() - downY);
            downY = (int) ev.getY();
            dragBy(speed);
            // The base choice is by depth: past half the screen height collapses, otherwise the
            // panel reopens, e.g. padding -1100 on a 2100px screen targets collapse. The direction
            // checks below can override it.
            if (Math.abs(getPaddingTop()) > AppInfo.SCREEN_HEIGHT / 2) {
              targetState = 7;
            } else {
              targetState = 6;
            }
            if (ev.getY() - startY > 0) {
              if (panelState == 3) {
                targetState = 6;
              } else {
                // Dragging down from a partly or fully collapsed panel reopens it only after more
                // than DRAG_SLOP of travel from the down point.
                if (ev.getY() - startY > DRAG_SLOP) {
                  targetState = 6;
                }
              }
            } else if (ev.getY() - startY < 0) {
              if (panelState == 4) {
                targetState = 7;
              } else {
                // Likewise, dragging up from an open or part-moved panel collapses it only past
                // -DRAG_SLOP.
                if (ev.getY() - startY < -DRAG_SLOP) {
                  targetState = 7;
                }
              }
            }
            break;
          case MotionEvent.ACTION_POINTER_DOWN:
          case MotionEvent.ACTION_POINTER_UP:
            // A second finger resets the target to padding 0.
            targetState = 8;
            break;
        }
        // Children still receive the event, but it is reported as handled whatever they return.
        super.dispatchTouchEvent(ev);
        singleFinger = true;
      } else {
        singleFinger = super.dispatchTouchEvent(ev);
      }
    }
    return singleFinger;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    return super.onInterceptTouchEvent(ev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Claims every touch so the layout keeps receiving the rest of a gesture that reaches it.
    return true;
  }

  /**
   * The setter ObjectAnimator calls for "paddingTop". Setting the bottom padding to minus the top
   * keeps the total vertical padding at zero, so the content's available height stays the same.
   */
  public void setPaddingTop(int size) {
    paddingTop = size;
    setPadding(0, paddingTop, 0, -paddingTop);
  }

  /**
   * Clamps the result into [-collapse distance, 0]; e.g. with a 2000px distance, padding -1990
   * dragged by -30 becomes -2000.
   */
  private void dragBy(int dragDelta) {
    state = 2;
    paddingTop = getPaddingTop() + dragDelta;
    int tabletDimens = useTabletDimens() ? AppInfo.SCREEN_WIDTH : AppInfo.SCREEN_HEIGHT;
    if (paddingTop < 0 && -paddingTop >= tabletDimens)
      paddingTop = -tabletDimens;
    if (paddingTop > 0) paddingTop = 0;
    setPadding(0, paddingTop, 0, -paddingTop);
  }

  private void animateToTarget() {
    // Stops any running animation, then starts the new one from the current paddingTop field.
    if (animator != null) animator.cancel();
    if (animator == null || !animator.isRunning()) {
      AnimatorSet animation = new AnimatorSet();
      int targetPaddingTop = paddingTop;
      if (targetState == 6) {
        targetPaddingTop = 0;
      } else if (targetState == 7) {
        targetPaddingTop = useTabletDimens() ? -AppInfo.SCREEN_WIDTH : -AppInfo.SCREEN_HEIGHT;
        Logger.logDebug("ScrollLinearLayout", "targetPaddingTop: " + targetPaddingTop);
      } else if (targetState == 8) {
        targetPaddingTop = 0;
      }
      animation.play(ObjectAnimator.ofInt(this, "paddingTop", paddingTop, targetPaddingTop));
      // Each run lasts 350ms on a decelerating curve, with a ScrollLayoutAnimatorListener
      // attached.
      animation.setDuration(350);
      animation.setInterpolator(new DecelerateInterpolator());
      animation.addListener(new ScrollLayoutAnimatorListener(this));
      animation.start();
      animator = animation;
    }
  }

  private boolean useTabletDimens() {
    return tabletChecker != null && tabletChecker.isScrolling();
  }

  public void setTabletChecker(ScrollCallback tabletChecker) {
    this.tabletChecker = tabletChecker;
  }

  public void setStateListener(BottomScrollable stateListener) {
    this.stateListener = stateListener;
  }
}
