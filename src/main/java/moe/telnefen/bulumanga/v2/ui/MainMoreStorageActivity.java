/*
 * Shows the storage preferences from R.xml.storage_settings in a framework PreferenceActivity,
 * which, unlike the other screens here, does not extend BaseActivity.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import moe.telnefen.bulumanga.R;

public class MainMoreStorageActivity extends PreferenceActivity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.storage_settings);
    }
}
