/*
 * Both methods require the fragment to be attached to a BaseActivity. The host is cast to that
 * type to open the wireless settings.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.support.v4.app.Fragment;

/**
 * Base for the app's fragments. The "check network" buttons of their error panels open the
 * system's network settings through the hosting BaseActivity.
 */
public class BaseFragment extends Fragment {

    public void checkNetwork() {
        ((BaseActivity) getActivity()).openWirelessSettings();
    }

    /**
     * Does the same as checkNetwork under a second name.
     */
    public void openNetworkSettings() {
        checkNetwork();
    }
}
