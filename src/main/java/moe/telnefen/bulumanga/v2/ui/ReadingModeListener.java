/*
 * Reacts to a change in another preference by locking or restoring the "reading_mode" list, saving
 * its prior value under "last_portrait_reading_mode" so it can be put back later.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;

import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.util.Logger;

class ReadingModeListener implements Preference.OnPreferenceChangeListener
{
    final ReadingSettings owner;

    ReadingModeListener(ReadingSettings readingsettings)
    {
        owner = readingsettings;
    }

    // Choosing "0" remembers the current reading mode and locks it to "1";
    // any other choice restores the remembered mode.
    @Override
    public boolean onPreferenceChange(Preference preference, Object obj)
    {
        // The changed preference is a different one, so "reading_mode" is looked up on the owner
        // at each call.
        ListPreference readingMode = (ListPreference)owner.findPreference("reading_mode");
        if (obj.equals("0"))
        {
            Logger.logDebug("reading", readingMode.getValue());
            Prefs.setString("last_portrait_reading_mode", readingMode.getValue());
            readingMode.setEnabled(false);
            readingMode.setSummary(owner.getReadingModeLabel("1"));
            // The value is written straight to the stored preferences, so the summary is set by
            // hand above to match it.
            Prefs.getPrefs().edit().putString("reading_mode", "1").apply();
        } else
        {
            // With nothing saved yet, the mode falls back to "0".
            String lastMode = Prefs.getString("last_portrait_reading_mode", "0");
            Logger.logDebug("reading", lastMode);
            readingMode.setSummary(owner.getReadingModeLabel(lastMode));
            // Only leaving the lock puts the remembered mode back.
            if (!readingMode.isEnabled())
            {
                Prefs.getPrefs().edit().putString("reading_mode", lastMode).apply();
            }
            readingMode.setEnabled(true);
        }
        // Returning true lets the new value of the changed preference be saved.
        return true;
    }
}
