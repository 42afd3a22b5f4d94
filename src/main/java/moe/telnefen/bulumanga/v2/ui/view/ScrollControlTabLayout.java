/*
 * A TabLayout whose scrolling and touch handling can be switched off with setDisableScroll.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollControlTabLayout extends TabLayout {

  private boolean disableScroll;

  public ScrollControlTabLayout(Context context) {
    super(context);
  }

  public ScrollControlTabLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setDisableScroll(boolean disableScroll) {
    this.disableScroll = disableScroll;
  }

  @Override
  public void scrollTo(int x, int y) {
    if (!disableScroll) {
      super.scrollTo(x, y);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // When disabled, it returns false, reporting the event as not handled.
    return !disableScroll && super.onTouchEvent(ev);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // When disabled, every touch is intercepted, so the tab views receive none and onTouchEvent
    // then drops them.
    return disableScroll ||
        super.onInterceptTouchEvent(ev);
  }
}
