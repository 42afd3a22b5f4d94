/*
 * Sizes a dialog layout to the full screen width and to a height derived from a list row count.
 * setListViewItemCount caps the count by orientation, and onMeasure turns it into an exact pixel
 * height, so the count must be set before layout.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

/**
 * 自定义对话框布局
 */
public class CustomDialogLayout extends LinearLayout {

    /**
     * Rows to make room for, already capped by setListViewItemCount; it stays 0 until that method
     * is called.
     */
    private int itemCount;

    public CustomDialogLayout(Context context) {
        super(context);
    }

    public CustomDialogLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDialogLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomDialogLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private int getScreenWidth() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * The height in dp is 48.5 per row plus 4 plus two 48dp rows, e.g. 3 rows give 245.5dp, which
     * is 491px at density 2. It returns 0 when the orientation is neither landscape nor portrait.
     */
    private int getScreenHeight() {
        int finalHeight = 0;
        float height = (48.5f * itemCount) + 4 + 48 * 2;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            finalHeight = dpToPx(height);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            finalHeight = dpToPx(height);
        }

        return finalHeight;
    }

    /**
     * Keeps at most 2 rows in landscape and 3 in portrait; in any other orientation the stored
     * count is left unchanged.
     */
    public void setListViewItemCount(int itemCount) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.itemCount = itemCount >= 2 ? 2 : itemCount;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.itemCount = itemCount >= 3 ? 3 : itemCount;
        }
    }

    private int dpToPx(float dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightPx = getScreenHeight();
        // Both dimensions are forced EXACTLY, so the parent's specs are ignored.
        int widthSpec = MeasureSpec.makeMeasureSpec(getScreenWidth(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(heightPx, MeasureSpec.EXACTLY);
        super.onMeasure(widthSpec, heightSpec);
    }
}
