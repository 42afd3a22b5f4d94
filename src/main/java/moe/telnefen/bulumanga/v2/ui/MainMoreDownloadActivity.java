/*
 * Opens an activity with no layout of its own; its whole content area is replaced by a new
 * GeneralSettingsFragment.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.os.Bundle;

public class MainMoreDownloadActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new GeneralSettingsFragment()).commit();
    }
}
