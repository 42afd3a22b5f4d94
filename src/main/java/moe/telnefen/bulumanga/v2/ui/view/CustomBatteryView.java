/*
 * Draws a small fixed-size battery icon. onMeasure forces the view to 16dp by 9.5dp. On every
 * pass, onDraw rebuilds three rectangles from the drawing bounds and paints a gray body, a narrow
 * tip on the right and a white level bar whose width follows progress. setProgress stores the
 * percentage and invalidates, so the next onDraw resizes the bar. Any TextView text is drawn first
 * and ends up under the shapes.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomBatteryView extends TextView {

  private RectF batteryRect;
  private RectF tipRect;
  private RectF levelRect;
  private Rect bounds;
  private Paint paint;
  /**
   * Percentage read by onDraw; the level width scales linearly with it, and nothing here clamps it
   * to 0..100.
   */
  private int progress = 0;
  private int padding = 0;


  public CustomBatteryView(Context context) {
    super(context);
    init();
  }

  public CustomBatteryView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public CustomBatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public CustomBatteryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init();
  }

  private void init() {
    paint = new Paint();
    paint.setColor(Color.WHITE);

    bounds = new Rect();
    batteryRect = new RectF();
    tipRect = new RectF();
    levelRect = new RectF();
  }

  /**
   * Scales by display density and truncates, e.g. 9.5dp at density 3 gives 28.5, cast to 28.
   */
  private int dpToPx(float dp) {
    return (int) (dp * getContext().getResources().getDisplayMetrics().density);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int height = dpToPx(9.5f), width = dpToPx(16);
    int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
    int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
    super.onMeasure(widthSpec, heightSpec);
  }

  @Override
  protected void onDraw(Canvas canvas) {

    getDrawingRect(bounds);
    // The body spans the bounds minus the 1.5dp tip width on the right.
    batteryRect.set(bounds.left, bounds.top, bounds.left + bounds.right - dpToPx(1.5f), bounds.bottom);
    // The tip is 1.5dp wide at the right edge, inset 2.5dp from top and bottom.
    tipRect.set(bounds.right - dpToPx(1.5f), bounds.top + dpToPx(2.5f), bounds.right, bounds.bottom - dpToPx(2.5f));
    // The right edge is integer arithmetic before the float conversion: a 32px width, a 3px tip
    // and progress 50 give (32 - 3) * 50 / 100 = 14px.
    levelRect.set(bounds.left + padding,
        bounds.top + padding,
        bounds.left + padding + (bounds.right - bounds.left - dpToPx(1.5f)) * progress / 100,
        bounds.bottom - padding);

    super.onDraw(canvas);
    int count = canvas.save();


    // draw battery outline
    drawBattery(batteryRect, tipRect, canvas, 0, Color.argb(255, 154, 154, 154));
    // The white bar is painted after the gray body, so it covers the body from the left edge.
    drawRectWithColor(levelRect, canvas, Color.WHITE);

    canvas.restoreToCount(count);
  }

  /**
   * Swaps the shared paint color for this one draw and puts the old color back, so later drawing
   * with the same paint is unaffected.
   */
  private void drawRectWithColor(RectF levelRect, Canvas canvas, int color) {
    int oldColor = paint.getColor();
    paint.setColor(color);
    drawRect(levelRect, canvas, paint);
    paint.setColor(oldColor);
  }

  /**
   * With loseSize above 0 the body and tip are shrunk in place before drawing; onDraw passes 0, so
   * they are drawn as built.
   */
  private void drawBattery(RectF rect, RectF tip, Canvas canvas, int loseSize, int color) {
    if (loseSize > 0) {
      rect.set(
          rect.left + loseSize,
          rect.top + loseSize,
          rect.right - loseSize,
          rect.bottom - loseSize);
      tip.set(
          rect.right,
          tip.top + loseSize,
          tip.right - loseSize,
          tip.bottom - loseSize
      );
    }

    int oldColor = paint.getColor();

    // draw battery
    paint.setColor(color);
    canvas.drawRoundRect(rect, dpToPx(0f), dpToPx(0f), paint);

    // draw battery tip
    drawRect(tip, canvas, paint);
    paint.setColor(oldColor);
  }

  private void drawRect(RectF rect, Canvas canvas, Paint paint) {
    canvas.drawRect(rect, paint);
  }

  /**
   * Stores the new percentage and requests a redraw; onDraw recomputes levelRect from progress, so
   * the rectangle set here is replaced at the next draw.
   */
  public void setProgress(int p) {
    progress = p;

    // progress range from 0 ~ 100
    levelRect.set(bounds.left + padding,
        bounds.top + padding,
        bounds.left + (bounds.right - bounds.left) * 9 / 10 * progress / 100 - padding,
        bounds.bottom - padding);
    invalidate();
  }
}
