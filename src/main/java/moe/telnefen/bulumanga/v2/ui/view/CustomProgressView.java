/*
 * A TextView that paints a translucent black rounded rectangle behind its text. onMeasure lets the
 * view shrink below the parent's height. onDraw fills the whole drawing rect with 2dp corners,
 * then draws the text again so it shows above the fill.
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

public class CustomProgressView extends TextView {

  private RectF fillRect;
  private Paint paint;
  private Rect drawingRect;

  public CustomProgressView(Context context) {
    super(context);
    init();
  }

  public CustomProgressView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public CustomProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public CustomProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init();
  }

  private void init() {
    paint = new Paint();
    // Alpha 128 of 255 makes the black fill about half transparent.
    paint.setColor(Color.argb(128, 0, 0, 0));
    fillRect = new RectF();
    drawingRect = new Rect();
  }

  private int dpToPx(float dp) {
    return (int) (dp * getContext().getResources().getDisplayMetrics().density);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);
    // Turns the parent's height into an upper limit, so the view takes its own text height when
    // that is smaller, even under an exact parent spec.
    int heightSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);

    super.onMeasure(widthMeasureSpec, heightSpec);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    getDrawingRect(drawingRect);
    fillRect.set(drawingRect.left, drawingRect.top, drawingRect.right, drawingRect.bottom);

    super.onDraw(canvas);
    int canvasSnapshot = canvas.save();
    canvas.drawRoundRect(fillRect, dpToPx(2), dpToPx(2), paint);
    canvas.restoreToCount(canvasSnapshot);
    // This second text pass paints over the fill drawn above; the first pass ends up underneath
    // it.
    super.onDraw(canvas);
  }
}
