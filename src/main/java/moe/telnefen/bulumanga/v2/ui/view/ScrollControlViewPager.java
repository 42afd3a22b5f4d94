/*
 * A ViewPager whose programmatic scrolling and touch paging are switched off while
 * setDisableScroll(true) is in effect; interception is left to ViewPager.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollControlViewPager extends ViewPager {

  private boolean disableScroll;

  public ScrollControlViewPager(Context context) {
    super(context);
  }

  public ScrollControlViewPager(Context context, AttributeSet attrs) {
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
  public void scrollBy(int x, int y) {
    if (!disableScroll) {
      super.scrollBy(x, y);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // When disabled, swipes are reported as unhandled and ViewPager never sees them, so no page
    // drag starts.
    return !disableScroll && super.onTouchEvent(ev);
  }
}
