/*
 * Shows a 0–255 brightness SeekBar for a ReadingBrightnessDialogPreference and previews each
 * position by changing only the dialog window's screenBrightness. The start value comes from the
 * stored "bright_r" value, falling back to the current system brightness. Dragging updates the
 * preview on every change, but savedBrightness is recorded only when the touch ends. When the
 * dialog closes, savedBrightness is written under the preference key.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.BuluApplication;
import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.util.Logger;

/**
 * 显示一个 SeekBar 控件，以编辑{@link ReadingBrightnessDialogPreference}。
 */
public class BrightnessDialogFragment extends android.support.v7.preference.PreferenceDialogFragmentCompat
        implements SeekBar.OnSeekBarChangeListener {
    /**
     * Static, so every instance shares the title and key from the latest newInstance call;
     * onCreateDialog and onDialogClosed read these rather than the arguments bundle.
     */
    private static String title;
    private static String key;

    private SeekBar seekBar;
    private View contentView;
    private int systemBrightness = 0;
    private int savedBrightness = 0;

    public static BrightnessDialogFragment newInstance(ReadingBrightnessDialogPreference pref) {
        title = pref.getTitle().toString();
        key = pref.getKey();

        BrightnessDialogFragment fragment = new BrightnessDialogFragment();
        Bundle args = new Bundle(1);
        args.putString("key", key);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads brightness at construction, so a fragment the framework recreates through this
     * constructor also gets its starting values.
     */
    public BrightnessDialogFragment() {
        initBrightness();
    }

    private void initBrightness() {
        systemBrightness = (int) readSystemBrightness();
        // If "bright_r" was never stored, the slider starts at the system level, e.g. 128 when the
        // system setting is 128.
        savedBrightness = Prefs.getInt("bright_r", systemBrightness);
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext(), R.style.BrightDialog);
        builder.setTitle(title);
        builder.setView(onCreateDialogView(getContext()));
        return builder.create();
    }

    @Override
    protected View onCreateDialogView(Context context) {
        contentView = View.inflate(context, R.layout.dialog_brightness, null);
        seekBar = (SeekBar) contentView.findViewById(R.id.brightness_seekbar);
        // The range matches the 0–255 brightness scale that onProgressChanged divides by.
        seekBar.setMax(255);
        seekBar.setProgress(savedBrightness);
        seekBar.setOnSeekBarChangeListener(this);
        return contentView;
    }

    @Override
    public void onDialogClosed(boolean b) {
        // b is not checked, so the position at the last release is stored whether the dialog was
        // confirmed or cancelled.
        Prefs.setInt(key, savedBrightness);
    }

    /**
     * 绑定对话框视图时刷新进度条。
     */
    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        seekBar.setMax(255);
        seekBar.setProgress(savedBrightness);
    }

    /**
     * 读取系统屏幕亮度的方法。如果没有读取出来，就返回 0。
     */
    private float readSystemBrightness() {
        // Stays 0 when there is no app context or when the setting can't be read, e.g. when
        // Settings.System.getInt throws SettingNotFoundException.
        float result = 0;

        // 获取系统亮度
        if (BuluApplication.getAppContext() != null) {
            try {
                result = Settings.System.getInt(BuluApplication.getAppContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Logger.logVerbose("ScreenBrightness", "Brightness: " + result);
        }

        return result;
    }

    /**
     * 设置对话框窗口的屏幕亮度值。范围 0~1。
     * @param screenBrightness 屏幕亮度值。
     */
    private void setWindowBrightness(float screenBrightness) {
        // Before the dialog exists there is no window to change, so the call is skipped.
        if (getDialog() != null) {
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            layoutParams.screenBrightness = screenBrightness;
            Logger.saveLog("brightness", "brightness " + screenBrightness);
            getDialog().getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Maps progress to the 0–1 window scale: 255 gives 1.0, 128 about 0.502, and 0 gives 0.
        setWindowBrightness(((float) progress + 0) / 255f);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Only the position at release becomes savedBrightness; intermediate values change only
        // the preview.
        savedBrightness = seekBar.getProgress();
    }
}
