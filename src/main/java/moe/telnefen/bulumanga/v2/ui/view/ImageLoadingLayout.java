/*
 * Shows one image slot as three stacked layers: a black background with a centred spinner, a
 * BuluImageView, and an inflated error panel with retry and cancel buttons. The show methods
 * switch which layer is visible and record a state code, and getButtonRects reports button bounds
 * only while that code marks the error panel as up. Button taps go to a single
 * ButtonClickListener. reset drops that listener, clears the image view's listener and cancels the
 * pending load Future given through setTask.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.util.Logger;

public class ImageLoadingLayout extends FrameLayout implements View.OnClickListener {

    public BuluImageView imageView;
    public ProgressBar progressBar;
    private RelativeLayout errorLayout;
    private TextView messageView;
    private Button retryButton;
    private Button cancelButton;
    private RelativeLayout containerLayout;
    private String message;
    /**
     * Pending load work set by setTask; reset cancels it with interruption and always leaves this
     * null.
     */
    private Future<?> loadTask;

    private ButtonClickListener listener;
    // 0 init, 1 loading, 3 complete, 4 error
    private int state;
    private Context context;

    public ImageLoadingLayout(Context context) {
        super(context);

        init(context);
    }

    /**
     * Children are added back to front, so the error panel draws over the image, which draws over
     * the spinner background; the image and error layers start invisible.
     */
    private void init(Context context) {
        this.context = context;
        containerLayout = new RelativeLayout(context);
        containerLayout.setBackgroundColor(Color.BLACK);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A non-zero value turns the rule on; -1 is the TRUE value RelativeLayout uses for verb
        // rules.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        progressBar = new ProgressBar(context);
        progressBar.setLayoutParams(params);
        containerLayout.addView(progressBar);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        containerLayout.setLayoutParams(layoutParams);
        containerLayout.setVisibility(VISIBLE);

        addView(containerLayout);

        imageView = new BuluImageView(context);
        imageView.setVisibility(INVISIBLE);
        imageView.setLayoutParams(layoutParams);
        addView(imageView);

        // Inflated without a parent, so its root layout params are dropped and FrameLayout's
        // full-size defaults apply when it is added.
        View layout = LayoutInflater.from(context).inflate(R.layout.item_error, null);
        errorLayout = (RelativeLayout) layout;
        errorLayout.setBackgroundColor(Color.BLACK);
        messageView = (TextView) layout.findViewById(R.id.img_error_message);
        messageView.setTextColor(Color.WHITE);
        retryButton = (Button) layout.findViewById(R.id.img_retry);
        cancelButton = (Button) layout.findViewById(R.id.img_cancel);

        retryButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        errorLayout.setVisibility(INVISIBLE);

        addView(errorLayout);

        state = 0;
    }

    @Override
    public void onClick(View v) {
        // Retry and cancel both reach the same callback, and the receiver tells them apart by the
        // view's id. Taps with no listener set are dropped.
        switch (v.getId()) {
            case R.id.img_cancel:
            case R.id.img_retry:
                if (listener != null) {
                    listener.onButtonClick(this, v);
                }
                break;
        }
    }

    public void showLoading() {
        if (isIncomplete()) return;
        state = 1;
        // Restores full opacity in case an animated show faded the background to 0.4.
        containerLayout.setAlpha(1f);
        progressBar.setVisibility(VISIBLE);
        // The current drawable is kept, so a later showImage or showImageAnimated will not replace
        // it.
        imageView.setVisibility(INVISIBLE);
        errorLayout.setVisibility(INVISIBLE);
    }

    public void showImage(Drawable drawable) {
        if (isIncomplete()) return;

        state = 3;
        progressBar.setVisibility(INVISIBLE);
        imageView.setVisibility(VISIBLE);
        errorLayout.setVisibility(INVISIBLE);
        // Only the first drawable is applied; later calls on a filled view only switch visibility.
        if(imageView.getDrawable() == null){
            imageView.setImageDrawable(drawable);
        }
    }

    public void showImageAnimated(Drawable drawable) {
        if (isIncomplete()) return;

        state = 3;
        progressBar.setVisibility(INVISIBLE);
        imageView.setVisibility(VISIBLE);
        errorLayout.setVisibility(INVISIBLE);

        if(imageView.getDrawable() == null){
            // Over 500 ms the background fades to 0.4 while the image fades in from fully
            // transparent; when a drawable is already present nothing animates.
            containerLayout.animate().alpha(0.4f).setDuration(500).start();
            imageView.setAlpha(0f);
            imageView.setImageDrawable(drawable);
            imageView.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(500).start();
        }
    }

    public void showError(String message) {
        if (isIncomplete()) return;

        state = 4;
        this.message = message;
        progressBar.setVisibility(INVISIBLE);
        imageView.setVisibility(INVISIBLE);
        errorLayout.setVisibility(VISIBLE);

        // message must be non-null. It is compared with five error strings to choose the button
        // labels and visibility; any other text leaves the buttons as the previous call set them.
        if (message.equals(context.getResources().getString(R.string.activity_main_error_no_network))) {
            retryButton.setText(context.getResources().getString(R.string.btn_setting));
            cancelButton.setText(context.getResources().getString(R.string.btn_cancel));
            cancelButton.setVisibility(VISIBLE);
            retryButton.setVisibility(VISIBLE);
        } else if (message.equals(context.getResources().getString(R.string.activity_main_error_get_network))) {
            // For this error the two labels are swapped relative to the no-network case, so the
            // retry view carries the cancel label.
            retryButton.setText(context.getResources().getString(R.string.btn_cancel));
            cancelButton.setText(context.getResources().getString(R.string.btn_setting));
            cancelButton.setVisibility(VISIBLE);
            retryButton.setVisibility(VISIBLE);
        } else if (message.equals(context.getResources().getString(R.string.activity_main_error_memery_full))) {
            retryButton.setText(context.getResources().getString(R.string.btn_erase_memery));
            cancelButton.setVisibility(GONE);
            retryButton.setVisibility(VISIBLE);
        } else if (message.equals(context.getResources().getString(R.string.activity_main_error_parse))) {
            retryButton.setText(context.getResources().getString(R.string.btn_setting));
            cancelButton.setText(context.getResources().getString(R.string.btn_cancel));
            cancelButton.setVisibility(VISIBLE);
            retryButton.setVisibility(VISIBLE);
        } else if (message.equals(context.getResources().getString(R.string.activity_main_error_no_image))) {
            // Neither button is offered, leaving only the message.
            cancelButton.setVisibility(GONE);
            retryButton.setVisibility(GONE);
        }

        messageView.setText(message);
    }

    public void setListener(ButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the retry then cancel button bounds in screen coordinates while in error state 4; in
     * any other state the list is empty.
     */
    public List<Rect> getButtonRects() {
        List<Rect> res = new ArrayList<Rect>();
        if (state == 4) {
            Rect rect1 = new Rect();
            Rect rect2 = new Rect();
            retryButton.getGlobalVisibleRect(rect1);
            cancelButton.getGlobalVisibleRect(rect2);
            res.add(rect1);
            res.add(rect2);
            Logger.logDebug("rect", "rect1: top: " + rect1.top + ", left: " + rect1.left + ", bottom: " + rect1.bottom + ", right: " + rect1.right);
            Logger.logDebug("rect", "rect2: top: " + rect2.top + ", left: " + rect2.left + ", bottom: " + rect2.bottom + ", right: " + rect2.right);
        }
        return res;
    }

    public void reset() {
        // Only listeners and the task are dropped; the visible layer and the drawable stay as they
        // are.
        imageView.clearListener();

        listener = null;
        if (loadTask != null) {
            // A finished or cancelled task is just forgotten; otherwise cancel(true) may interrupt
            // a running load.
            if (loadTask.isCancelled() || loadTask.isDone()) {
                loadTask = null;
                return;
            }

            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private boolean isIncomplete() {
        return progressBar == null || imageView == null || errorLayout == null || messageView == null || retryButton == null || cancelButton == null || containerLayout == null;
    }

    /**
     * Replaces any previous task without cancelling it, so reset cancels only the last one set.
     */
    public void setTask(Future<?> task) {
        this.loadTask = task;
    }

}
