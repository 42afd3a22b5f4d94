/*
 * Draws the LETTERS index as a vertical column and maps touches back to a letter. onDraw fits the
 * letter size and gap to the view height. dispatchTouchEvent turns the touch's y into an index,
 * reports a newly reached letter to the StringCallback and shows it in the optional hint view.
 * Lifting the finger clears the highlight and hides the hint.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import moe.telnefen.bulumanga.v2.BuluApplication;
import moe.telnefen.bulumanga.v2.util.DensityUtils;

/**
 * Description: 侧边字母索引漂浮View
 */

public class SideBar extends View {

    /**
     * Holds 28 entries; the draw layout and the touch mapping both divide by this length.
     */
    public static String[] LETTERS = {"↑", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    // 通过StringCallback接口, 从SideBar中回传onStringResult结果
    private StringCallback listener;
    private Paint paint;
    private TextView hintView;
    private int selectedIndex = -1;
    private float letterHeight;
    /**
     * Upper bound on letter size: 14dp, converted with the application context when the class
     * loads.
     */
    private static final int maxTextSize = DensityUtils.dpToPx(BuluApplication.getAppContext(), 14);
    /**
     * Pixel space between letters; onDraw can overwrite it, and the new value is kept for later
     * draws and touches.
     */
    private int gap = 5;

    public SideBar(Context context) {
        super(context);
        paint = new Paint();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
    }

    public void setHintView(TextView hintView) {
        this.hintView = hintView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        letterHeight = height * 1.0f / LETTERS.length;
        // Reserves one extra letter height plus 28 gaps, e.g. 1400px high with gap 5: (1400 - 50 -
        // 140) / 28 is about 43.2px.
        letterHeight = (height * 1.0f - letterHeight - gap * LETTERS.length) / LETTERS.length;
        // Letters larger than maxTextSize are capped, and the leftover height goes into the gap;
        // continuing the example with a 42px cap: (1400 - 42 - 1176) / 28 = 6.5, truncated to 6.
        if (letterHeight > maxTextSize) {
            letterHeight = maxTextSize;
            gap = (int) ((height * 1.0f - letterHeight - letterHeight * LETTERS.length) / LETTERS.length);
        }
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(Color.rgb(86, 86, 86));
            paint.setTypeface(Typeface.SANS_SERIF);
            paint.setAntiAlias(true);
            paint.setTextSize(letterHeight);
            float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
            // 第一个起始位置为 letterHeight +（letterHeight / 2）, 后面每次递增 letterHeight
            float yPos = letterHeight + (letterHeight / 2) + (letterHeight * i) + (gap * i);
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
            // reset clears color, typeface and size, which is why they are set again for every
            // letter.
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float touchY = event.getY();
        // 获取事件发生时的Y轴position
        int oldIndex = selectedIndex;
        StringCallback listener = this.listener;
        // Scales y over the height less one letter, and gap * 1 / 3 is integer division. E.g. y
        // 700, gap 6, height 1400, letter 42: (700 - 2) / 1358 * 28 is about 14.4, so index 14,
        // "N".
        int position = (int) ((touchY - gap * 1 / 3) / (getHeight() - letterHeight) * LETTERS.length);
        switch (action) {
            // Action 1 is ACTION_UP; every other action, including down, move and cancel, takes
            // the default branch.
            case 1:
                // 手指抬起时
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                selectedIndex = -1;
                invalidate();
                if (hintView != null) {
                    hintView.setVisibility(INVISIBLE);
                }
                break;
            default:
                // 手指按下或移动时
                setBackgroundDrawable(new ColorDrawable(0x13161316));
                // The callback fires only when the finger reaches a different letter; positions
                // outside the array leave the selection unchanged.
                if (oldIndex != position) {
                    if (position >= 0 && position < LETTERS.length) {
                        // 避免数组越界
                        if (listener != null) {
                            listener.onStringResult(LETTERS[position]);
                        }
                        if (hintView != null) {
                            hintView.setText(LETTERS[position]);
                            hintView.setVisibility(VISIBLE);
                        }
                        selectedIndex = position;
                        invalidate();
                    }
                }
                break;
        }
        // Consumes every event so the whole gesture stays with the sidebar.
        return true;
    }

    /**
     * 设置监听
     */
    public void setListener(StringCallback listener) {
        this.listener = listener;
    }
}
