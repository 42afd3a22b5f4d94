/*
 * Shows the reading settings and wires their listeners. notification_open is copied into Prefs,
 * and reading_mode is enabled only while reading_device_direction is not "0". Brightness
 * preferences open a custom dialog fragment that targets this fragment; other dialogs use the
 * default. getReadingDirectionValue turns a stored mode value into an entry index for
 * getReadingModeLabel.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.os.Bundle;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.Preference;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.Prefs;

public class ReadingSettings extends android.support.v7.preference.PreferenceFragmentCompat {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This lookup works because PreferenceFragmentCompat's onCreate calls onCreatePreferences,
        // which loads the XML before this line runs.
        CheckBoxPreference checkBoxPreference = (CheckBoxPreference) findPreference("notification_open");
        checkBoxPreference.setOnPreferenceChangeListener(new NotificationPreferenceChangeListener(this));
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        if (preference instanceof ReadingBrightnessDialogPreference) {
            BrightnessDialogFragment fragment = BrightnessDialogFragment.newInstance
                    ((ReadingBrightnessDialogPreference) preference);
            fragment.setTargetFragment(this, 0);
            // Uses the same tag as the library's own preference dialogs.
            fragment.show(getFragmentManager(), "android.support.v7.preference" +
                    ".PreferenceFragment.DIALOG");
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.setting_reading);
        // An unset value defaults to "1", which leaves reading_mode enabled.
        String value = Prefs.getPrefs().getString("reading_device_direction", "1");
        if (value.equals("0")) {
            findPreference("reading_mode").setEnabled(false);
        } else {
            findPreference("reading_mode").setEnabled(true);
        }
        // Later direction changes go through ReadingModeListener.
        findPreference("reading_device_direction").setOnPreferenceChangeListener(new ReadingModeListener(this));
    }

    /**
     * The reading_mode entry shown for a stored mode value. The entries are in the order of
     * getReadingDirectionValue: "0", "2", "1".
     */
    CharSequence getReadingModeLabel(String value) {
        return ((android.support.v7.preference.ListPreference) findPreference("reading_mode"))
                .getEntries()[getReadingDirectionValue(value)];
    }

    /**
     * "1" gives 2, "2" gives 1, and any other string, "0" included, gives 0. A null value throws
     * from the switch.
     */
    int getReadingDirectionValue(String value) {
        int readingDirection = 1;
        switch (value) {
            case "1":
                readingDirection = 2;
                break;
            case "2":
                break;
            default:
                readingDirection = 0;
                break;
        }
        return readingDirection;
    }
}
