/*
 * Forces each cell to a fixed size computed once from the screen width: three cells across with
 * four 12dp gaps, and a height 1.6 times the width. The size is taken in the constructors, so a
 * later change to AppInfo.SCREEN_WIDTH does not reach existing instances.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import moe.telnefen.bulumanga.v2.AppInfo;
import moe.telnefen.bulumanga.v2.util.DensityUtils;
import moe.telnefen.bulumanga.v2.util.Logger;

public class GridFrameLayout extends FrameLayout {

  private int gridWidth = 0;
  private int gridHeight = 0;

  public GridFrameLayout(Context context) {
    super(context);
    init();
  }

  public GridFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public GridFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public GridFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init();
  }

  private void init() {
    // three columns with four 12dp gaps
    gridWidth = (AppInfo.SCREEN_WIDTH - DensityUtils.dpToPx(getContext().getApplicationContext(),
        12) * 4) / 3;
    // E.g. a 1080px screen at density 3 gives (1080 - 144) / 3 = 312px wide, and 312 * 1.6 =
    // 499.2, truncated to 499px high.
    gridHeight = (int) (gridWidth * 1.6f);
    Logger.logDebug("GridFrameLayout", "gridWidth: " + gridWidth + ", gridHeight: " + gridHeight);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Ignores the parent's specs so every cell gets the same size.
    int widthSpec = MeasureSpec.makeMeasureSpec(gridWidth, MeasureSpec.EXACTLY);
    int heightSpec = MeasureSpec.makeMeasureSpec(gridHeight, MeasureSpec.EXACTLY);
    super.onMeasure(widthSpec, heightSpec);
  }
}
