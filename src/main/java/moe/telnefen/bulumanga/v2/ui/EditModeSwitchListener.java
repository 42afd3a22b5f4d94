/*
 * Listener for the Wi-Fi-only switch in DownloadManageFragment. Each change is saved in Prefs, and
 * turning the switch on while a service is bound makes the service check the network state.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.widget.CompoundButton;

import moe.telnefen.bulumanga.v2.Prefs;

class EditModeSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final DownloadManageFragment fragment;

    EditModeSwitchListener(DownloadManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Prefs.setDownloadWifiOnly(isChecked);
        // Turning the switch off only saves the preference.
        if (fragment.serviceBinder != null && isChecked) {
            fragment.serviceBinder.checkNetworkState();
        }
    }
}
