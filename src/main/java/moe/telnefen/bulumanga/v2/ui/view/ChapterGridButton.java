/*
 * A chapter button whose text colour and appearance follow a numeric state set through setState;
 * each constructor starts it in the default look. Selection is held in its own flag: selecting
 * applies the checked style, and deselecting restores the look of the stored state.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

import moe.telnefen.bulumanga.R;

public class ChapterGridButton extends Button {
    public ChapterGridButton(Context context) {
        super(context);
        applyDefaultStyle();
    }

    public ChapterGridButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDefaultStyle();
    }

    public ChapterGridButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyDefaultStyle();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ChapterGridButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyDefaultStyle();
    }

    public void applyNormalStyle() {
        setTextColor(getResources().getColor(R.color.chapter_item_text));
    }

    public void applySelectedStyle() {
        // The appearance goes first so the colour set next overrides any colour in the style.
        setTextStyle(R.style.ListItemSelected);
        setTextColor(getResources().getColor(R.color.accent_dark));
    }

    public void applyCheckedStyle() {
    }

    public void applyDefaultStyle() {
        setTextColor(getResources().getColor(R.color.chapter_item_text_semi_transparent));
        setTextStyle(R.style.ListItem);
    }

    public void applyLockedStyle() {
        setTextColor(getResources().getColor(R.color.chapter_item_text_locked));
    }

    public void applyDownloadedStyle() {
        setTextColor(getResources().getColor(R.color.chapter_item_text_downloaded));
    }

    /**
     * Codes read by setState: 0 default, 1 selected, 2 normal, 3 locked, 4 downloaded; any other
     * value is stored without changing the look.
     */
    private int state = 0;
    /**
     * A flag separate from the view's own selected state; isSelected reports this one.
     */
    private boolean selected = false;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        switch (state) {
            case 0:
                applyDefaultStyle();
                break;
            case 1:
                applySelectedStyle();
                break;
            case 2:
                applyNormalStyle();
                break;
            case 3:
                applyLockedStyle();
                break;
            case 4:
                applyDownloadedStyle();
                break;
        }
    }

    private void setTextStyle(int style) {
        // setTextAppearance(int) exists only from API 23; older versions need the Context
        // overload.
        if (Build.VERSION.SDK_INT < 23) {
            setTextAppearance(getContext(), style);
        } else {
            setTextAppearance(style);
        }
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        if (this.selected) {
            applyCheckedStyle();
        } else {
            //reapply the style of the current state
            setState(state);
        }
    }
}
