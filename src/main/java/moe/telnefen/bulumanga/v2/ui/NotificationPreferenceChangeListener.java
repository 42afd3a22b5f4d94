/*
 * Copies the notification_open checkbox into Prefs under the same key on every change.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.support.v7.preference.Preference;

import moe.telnefen.bulumanga.v2.Prefs;

class NotificationPreferenceChangeListener implements Preference.OnPreferenceChangeListener {

    final ReadingSettings fragment;

    NotificationPreferenceChangeListener(ReadingSettings fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The value is a Boolean for this checkbox preference; returning true lets the preference
        // store it as well.
        Prefs.setBoolean("notification_open", (boolean) newValue);
        return true;
    }
}
