package moe.telnefen.bulumanga.v2.ui;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.preference.PreferenceActivity;

import moe.telnefen.bulumanga.R;

/**
 * Storage settings screen, built from R.xml.storage_settings on top of the platform
 * PreferenceActivity.
 */
public class MainMoreStorageActivity extends PreferenceActivity{
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        addPreferencesFromResource(R.xml.storage_settings);
    }
}
