/*
 * Shows the general settings screen from the setting_general XML resource, leaving all preference
 * dialogs to the PreferenceFragmentCompat default.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.os.Bundle;
import android.support.v7.preference.Preference;

import moe.telnefen.bulumanga.R;

public class GeneralSettingsFragment extends android.support.v7.preference.PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.setting_general);
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        super.onDisplayPreferenceDialog(preference);
    }
}
