/*
 * Shows one indexed image slot as three stacked layers: a grey background with a centred spinner,
 * a MatrixImageView, and an inflated error panel. The show methods switch which layer is visible
 * and set a state code that getButtonRects checks. Button taps reach an IndexedButtonClickListener
 * together with the integer held in this layout's tag, so the tag must be set before a tap. reset
 * clears the image through Glide, drops the listener and cancels the pending load Future.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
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

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.util.Logger;

public class IndexedImageLoadingLayout extends FrameLayout implements View.OnClickListener {

    public MatrixImageView imageView;
    public ProgressBar progressBar;
    private RelativeLayout errorLayout;
    private TextView messageView;
    private Button retryButton;
    private Button cancelButton;
    private RelativeLayout containerLayout;
    private String message;
    private IndexedButtonClickListener listener;
    // 0 init, 1 loading, 2 complete, 3 error
    private int state;
    /**
     * Pending load work from setTask; reset cancels it with interruption and always leaves this
     * null.
     */
    private Future<?> loadTask;

    public IndexedImageLoadingLayout(Context context) {
        super(context);

        init();
    }

    /**
     * Layer order follows the addView order: error panel on top, then image, then spinner
     * background. The image and the error panel start invisible.
     */
    private void init() {
        containerLayout = new RelativeLayout(getContext());
        containerLayout.setBackgroundColor(Color.rgb(164, 164, 164));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        progressBar = new ProgressBar(getContext());
        progressBar.setLayoutParams(params);
        containerLayout.addView(progressBar);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        containerLayout.setLayoutParams(layoutParams);
        containerLayout.setVisibility(VISIBLE);

        addView(containerLayout);

        imageView = new MatrixImageView(getContext());
        imageView.setVisibility(INVISIBLE);
        imageView.setLayoutParams(layoutParams);
        addView(imageView);

        // Inflated with no parent, so FrameLayout's full-size default params are used when it is
        // added.
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.item_error, null);
        errorLayout = (RelativeLayout) layout;
        errorLayout.setBackgroundColor(Color.GRAY);
        messageView = (TextView) layout.findViewById(R.id.img_error_message);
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
        switch (v.getId()) {
            case R.id.img_cancel:
            case R.id.img_retry:
                if (listener != null) {
                    // The tag is unboxed as an int, so a null tag throws NullPointerException and
                    // a non-Integer tag throws ClassCastException.
                    int index = (int) getTag();
                    listener.onButtonClick(this, v, index);
                }
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        Matrix matrix = canvas.getMatrix();
        float[] values = new float[9];
        matrix.getValues(values);
    }

    /**
     * Replaced on each call and cleared by reset, so it must be set again after a reset before
     * taps are reported.
     */
    public void setListener(IndexedButtonClickListener listener) {
        this.listener = listener;
    }

    public void showLoading() {
        state = 1;
        // Undoes the 0.4 background fade left by showImageAnimated.
        containerLayout.setAlpha(1f);
        progressBar.setVisibility(VISIBLE);
        imageView.setVisibility(INVISIBLE);
        // Clearing the drawable lets the next showImage or showImageAnimated set a new one, since
        // both only apply a drawable to an empty view.
        imageView.setImageDrawable(null);
        errorLayout.setVisibility(INVISIBLE);
    }

    public void showImage(Drawable drawable) {
        state = 2;
        progressBar.setVisibility(INVISIBLE);
        imageView.setVisibility(VISIBLE);
        errorLayout.setVisibility(INVISIBLE);
        // A view that already holds a drawable keeps it; only visibility changes.
        if(imageView.getDrawable() == null){
            imageView.setImageDrawable(drawable);
        }
    }

    public void showImageAnimated(Drawable drawable) {
        state = 2;
        progressBar.setVisibility(INVISIBLE);
        imageView.setVisibility(VISIBLE);
        errorLayout.setVisibility(INVISIBLE);
        containerLayout.clearAnimation();
        imageView.clearAnimation();

        // Over 250 ms the image fades in from transparent and the background fades to 0.4; when a
        // drawable is already present neither happens.
        if(imageView.getDrawable() == null){

            imageView.setImageDrawable(drawable);
            imageView.setAlpha(0f);
            imageView.animate().alpha(1f).setDuration(250).start();
            containerLayout.animate().alpha(0.4f).setDuration(250).start();
        }
    }

    public void showError(String message) {
        state = 3;
        this.message = message;
        progressBar.setVisibility(INVISIBLE);
        imageView.setVisibility(INVISIBLE);
        errorLayout.setVisibility(VISIBLE);

        // message must be non-null. Five known error strings pick the labels and visibility of the
        // two buttons. Other text keeps whatever the last matching call set, while the message
        // text is always updated.
        if (message.equals(getContext().getResources().getString(R.string.activity_main_error_no_network))) {
            retryButton.setText(getContext().getResources().getString(R.string.btn_setting));
            cancelButton.setText(getContext().getResources().getString(R.string.btn_cancel));
            cancelButton.setVisibility(VISIBLE);
            retryButton.setVisibility(VISIBLE);
        } else if (message.equals(getContext().getResources().getString(R.string.activity_main_error_get_network))) {
            // Labels are swapped against the no-network case: the retry view shows the cancel text
            // and the cancel view shows settings.
            retryButton.setText(getContext().getResources().getString(R.string.btn_cancel));
            cancelButton.setText(getContext().getResources().getString(R.string.btn_setting));
            cancelButton.setVisibility(VISIBLE);
            retryButton.setVisibility(VISIBLE);
        } else if (message.equals(getContext().getResources().getString(R.string.activity_main_error_memery_full))) {
            // Only one action is offered here, so the cancel button is removed from the layout.
            retryButton.setText(getContext().getResources().getString(R.string.btn_erase_memery));
            cancelButton.setVisibility(GONE);
            retryButton.setVisibility(VISIBLE);
        } else if (message.equals(getContext().getResources().getString(R.string.activity_main_error_parse))) {
            retryButton.setText(getContext().getResources().getString(R.string.btn_setting));
            cancelButton.setText(getContext().getResources().getString(R.string.btn_cancel));
            cancelButton.setVisibility(VISIBLE);
            retryButton.setVisibility(VISIBLE);
        } else if (message.equals(getContext().getResources().getString(R.string.activity_main_error_no_image))) {
            // GONE removes both buttons from the layout, leaving only the message.
            cancelButton.setVisibility(GONE);
            retryButton.setVisibility(GONE);
        }

        messageView.setText(message);
    }

    /**
     * In error state 3 returns two screen-space rectangles, retry first then cancel; otherwise
     * returns an empty list.
     */
    public List<Rect> getButtonRects() {
        List<Rect> res = new ArrayList<Rect>();
        if (state == 3) {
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
        // Glide.clear is called when the image view has no tag or holds a Glide request.
        if(imageView.getTag() == null || imageView.getTag() instanceof com.bumptech.glide.request.Request){
            Glide.clear(imageView);
        }
        listener = null;
        if (loadTask != null) {
            // Tasks already done or cancelled are simply dropped; a live task is cancelled with
            // interruption allowed.
            if (loadTask.isCancelled() || loadTask.isDone()) {
                loadTask = null;
                return;
            }

            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * Overwrites any earlier task without cancelling it, so reset acts only on the latest.
     */
    public void setTask(Future<?> task) {
        this.loadTask = task;
    }

}
