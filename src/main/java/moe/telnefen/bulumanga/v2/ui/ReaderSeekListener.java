/*
 * Handles the reader's two SeekBars, page progress and brightness, telling them apart by view id.
 * While the user drags, it updates the page indicator or the screen brightness. On release it
 * jumps to the page or stores the brightness, and in either case it schedules message 0 on
 * uiHandler after 5 seconds.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;
import android.widget.SeekBar;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.Prefs;

/**
 * 阅读界面的操作栏控件的触摸事件监听器。
 */
class ReaderSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ReaderActivity activity;
    ReaderSeekListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic setProgress calls pass fromUser false and are ignored.
        if (fromUser) {
            switch (seekBar.getId()) {
                case R.id.reading_progress:
                    activity.pageProgress = progress;
                    activity.pageIndicator.setVisibility(View.VISIBLE);
                    // Progress is 0-based, so progress 4 with 20 pages shows "5/20".
                    activity.pageIndicator.setText((seekBar.getProgress() + 1) + "/" + activity.pageCount);
                    break;
                case R.id.reading_brightness:
                    // Dragging brightness switches off follow-system mode, unchecks its box and
                    // persists false.
                    activity.autoBrightness = false;
                    // Scales 0–255 to 0–1, e.g. 51 gives 0.2.
                    activity.setScreenBrightness((float) progress / 255f);
                    activity.autoBrightnessCheck.setChecked(false);
                    Prefs.setReadingFollowBrightness(activity.autoBrightness);
                    break;
                default:
                    break;
            }
            // Cancels pending uiHandler messages while dragging. onStopTrackingTouch sends
            // message 0 again after 5 seconds.
            activity.uiHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.reading_progress:
                activity.pageIndicator.setVisibility(View.VISIBLE);
                activity.jumpToPage(seekBar.getProgress());
                break;
            case R.id.reading_brightness:
                // This is the same "bright_r" key that BrightnessDialogFragment reads for its
                // starting value.
                Prefs.setInt("bright_r", seekBar.getProgress());
                break;
            default:
                break;
        }
        activity.uiHandler.sendEmptyMessageDelayed(0, 5000L);
    }
}
