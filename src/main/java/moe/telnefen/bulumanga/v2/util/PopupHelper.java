/*
 * Builds and shows three anchored popups from inflated layouts, each wired to the small listener
 * classes in this package. The choice popup offers a library add or remove entry and a follow
 * entry, and clears the reader's menu flag when it closes. The action popup highlights and updates
 * the stored favourite-sort preference. The sort popup shows the stored manga sort as a checked
 * radio button and reports changes through RadioPopupListener. Each call creates a new window and
 * keeps no reference to it, so only the attached listeners can close it.
 */
package moe.telnefen.bulumanga.v2.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.Prefs;

public class PopupHelper {
    /**
     * Starts true and is set to true again each time the sort popup is shown; this class never
     * sets it to false.
     */
    public static Boolean popupShown = true;

    /**
     * The top entry's label follows isFavourited, and both entries share one ChoiceClickListener
     * that holds the caller's listener and the window.
     */
    public static void showChoicePopup(Context context, View view, View.OnClickListener listener, boolean isFavourited) {
        View popView = View.inflate(context, R.layout.choice_popup, null);

        // The final false makes the window non-focusable, so key events such as back stay with the
        // activity underneath.
        final PopupWindow popupWindow = new PopupWindow(
                popView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                false);

        TextView aboutView = ButterKnife.findById(popView, R.id.about);
        TextView choiceView = ButterKnife.findById(popView, R.id.choice);

        final ChoiceClickListener choiceClickListener = new ChoiceClickListener(listener, popupWindow);

        aboutView.setOnClickListener(choiceClickListener);
        choiceView.setOnClickListener(choiceClickListener);

        if (isFavourited) {
            aboutView.setText(context.getResources().getText(R.string.library_remove));
        } else {
            aboutView.setText(context.getResources().getText(R.string.library_add));

        }
        choiceView.setText(context.getResources().getText(R.string.follow_option));
        popupWindow.setFocusable(false);
        // Outside touches close the window; a non-null background is what allows this on older
        // platform versions, and ColorDrawable(0) keeps it fully transparent.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.mediumPopupAnimation);
        popupWindow.update();

        // Closing the popup by any route clears the reader's menu flag, but only when the context
        // is a ReaderActivity.
        popupWindow.setOnDismissListener(new ReaderDismissListener(context));

        // The 8dp offsets are converted to pixels, so the gap from the anchor looks the same at
        // any screen density.
        popupWindow.showAsDropDown(view, DensityUtils.dpToPx(context, 8.0F), DensityUtils.dpToPx(context, 8.0F));
    }

    /**
     * Shows a full-screen overlay whose background, title and description views all share one
     * PopupClickListener, which saves the choice, forwards it and closes the window.
     */
    public static void showActionPopup(Activity activity, View view, View.OnClickListener listener) {
        View popView = View.inflate(activity, R.layout.action_popup, null);
        final PopupWindow popupWindow = new PopupWindow(
                popView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                false);

        TextView titleView = ButterKnife.findById(popView, R.id.dialog_title);
        TextView descView = ButterKnife.findById(popView, R.id.dialog_desc);
        // A tap on this full-screen background only closes the popup, because PopupClickListener
        // does not forward this id.
        RelativeLayout action_background = ButterKnife.findById(popView, R.id.action_background);

        PopupClickListener popClickListener = new PopupClickListener(listener, popupWindow);

        action_background.setOnClickListener(popClickListener);
        titleView.setOnClickListener(popClickListener);
        descView.setOnClickListener(popClickListener);

        // Exactly one entry gets the primary colour and the checked-chip style: the description
        // when favourite sort is on, the title otherwise.
        if (Prefs.isFavouriteSort()) {
            descView.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            descView.setTextAppearance(activity,R.style.Theme_ComicDetails_CheckedChip);
        } else {
            titleView.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            titleView.setTextAppearance(activity,R.style.Theme_ComicDetails_CheckedChip);
        }

        titleView.setText(activity.getResources().getText(R.string.filter_favourite));
        descView.setText(activity.getResources().getText(R.string.filter_history));

        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.mediumPopupAnimation);
        popupWindow.update();

        popupWindow.showAsDropDown(view, 0, 0);
    }

    /**
     * The caller's callback is not called directly here; RadioPopupListener receives it along with
     * the window and handles changes in the radio group.
     */
    public static void showSortPopup(Context context, View view, OnOptionSelectedListener onOptionSelectedListener) {
        popupShown = true;
        View popView = View.inflate(context, R.layout.popup_select_sort, null);

        RadioGroup radioGroup = ButterKnife.findById(popView, R.id.radio_group);
        ImageView clickableArea = ButterKnife.findById(popView, R.id.clickable);
        RadioButton radioScore = ButterKnife.findById(popView, R.id.rb_hot);
        RadioButton radioUpdate = ButterKnife.findById(popView, R.id.rb_lastest);
        RadioButton radioCompleted = ButterKnife.findById(popView, R.id.rb_complete);

        // The content view must be focusable in touch mode to receive the key events that
        // KeyDismissListener checks for back.
        popView.setFocusable(true);
        popView.setFocusableInTouchMode(true);

        // The three-argument constructor creates a non-focusable window; setFocusable(true) below
        // changes that.
        final PopupWindow popupWindow = new PopupWindow(
                popView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Focusable so the popup takes key input from the activity; outside touches do not close
        // it, leaving the back key and the clickable area as the ways out.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.mediumPopupAnimation);

        popView.setOnKeyListener(new KeyDismissListener(popupWindow));

        clickableArea.setSoundEffectsEnabled(false);
        // The clickable area only closes the window and does not report a choice.
        clickableArea.setOnClickListener(new DismissClickListener(popupWindow));

        // The saved sort is checked before the change listener is attached, so only the user's
        // choice reaches it. An unrecognised value leaves every button unchecked.
        switch (Prefs.getString("manga_sort", "score")) {
            case "score": radioScore.setChecked(true); break;
            case "lastupdate": radioUpdate.setChecked(true); break;
            case "completed": radioCompleted.setChecked(true); break;
        }
        radioGroup.setOnCheckedChangeListener(new RadioPopupListener(onOptionSelectedListener, popupWindow));

        if (context != null) {
            popupWindow.showAsDropDown(view);
        }
    }
}
