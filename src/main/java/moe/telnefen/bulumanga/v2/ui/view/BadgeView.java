/*
 * A TextView that shows a small count badge. Every setText call goes through formatNumber, which
 * picks the badge size and the text's draw offset in dp from the text's length and stores them in
 * fields. onMeasure then forces the view to exactly that size. onDraw paints the stored text in
 * white at that offset over the card_label_hot background.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.BuluApplication;
import moe.telnefen.bulumanga.v2.util.DensityUtils;
import moe.telnefen.bulumanga.v2.util.Logger;

public class BadgeView extends TextView {

    /**
     * The field initializer runs after TextView's constructor has already called setText, so this
     * value overwrites that result; init then restores it from getText().
     */
    private CharSequence number = "88";
    private Paint paint;
    private float basePointY; // y 坐标基线
    private float startPointX;
    private int badgeWidth; // 背景宽度
    private int badgeHeight;// 背景高度

    public BadgeView(Context context) {
        super(context);
        init();
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // getText() returns text that setText already passed through formatNumber, so number
        // matches the current sizes.
        number = getText();
        this.setBackgroundResource(R.drawable.card_label_hot);
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // text size 单位为dp 内部会转化为px
        paint.setTextSize(DensityUtils.dpToPx(getContext().getApplicationContext(), 14.0F));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.logDebug("badge", "height: "+ badgeHeight +", width: " + badgeWidth);
        // Badge sizes are kept in dp and converted to px here. EXACTLY ignores what the parent
        // offers, so a "0" badge measures 0x0.
        int height = DensityUtils.dpToPx(getContext().getApplicationContext(), badgeHeight);
        super.onMeasure(MeasureSpec.makeMeasureSpec(DensityUtils.dpToPx(getContext()
                .getApplicationContext(), badgeWidth), MeasureSpec.EXACTLY), MeasureSpec
                .makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(formatNumber(text), type);
    }

    private CharSequence formatNumber(CharSequence number) {
        this.number = number;
        // Empty text or "0" hides the badge by zeroing every size and offset and clearing the
        // text.
        if (TextUtils.isEmpty(this.number) || this.number.toString().equals("0")) {
            this.number = "";
            badgeHeight = 0;
            badgeWidth = 0;
            startPointX = 0;
            basePointY = 0;
        } else if (this.number.toString().equals("-1")) {
            // "-1" keeps its text but shrinks the view to a 7dp square with both offsets at 0.
            badgeWidth = 7;
            badgeHeight = 7;
            startPointX = 0f;
            basePointY = 0f;
        } else if (this.number.length() == 1) {
            // For a single character such as "5", the badge is a 16dp square and the text starts
            // 4dp from the left on a 12.5dp baseline.
            badgeWidth = 16;
            badgeHeight = 16;
            startPointX = 4f;
            basePointY = 12.5f;

        } else if (this.number.length() == 2) {
            badgeHeight = 16;
            // For two characters such as "12", only the width grows, to 24dp.
            badgeWidth = 24;
            startPointX = 4f;
            basePointY = 12.5f;

        } else if (this.number.length() >= 3) {
            // Three or more characters, such as "123", collapse to "..." in a 16dp square.
            this.number = "...";
            badgeHeight = 16;
            badgeWidth = 16;
            startPointX = 2f;
            basePointY = 8.5f;
        }

        return this.number;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Logger.logDebug("badge", "startPointX: "+startPointX+", basePointY: "+basePointY + ", num: "+number);
        // Offsets are converted from dp to px on every draw, using the application context.
        canvas.drawText(number.toString(),
                DensityUtils.dpToPx(BuluApplication.getAppContext(), startPointX), DensityUtils.dpToPx(BuluApplication.getAppContext(), basePointY),
                paint);
    }
}
