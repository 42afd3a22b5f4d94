/*
 * Settings entry that shows and triggers the app update check. Creating it enables dialogs from
 * UpgradeService and reads the stored upgrade state. A tap starts a check unless the network is
 * unavailable or a check is already running. refreshUpdateState swaps the entry's layout and
 * summary once a check result exists.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.Context;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;
import android.widget.Toast;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.net.upgrade.UpgradeState;
import moe.telnefen.bulumanga.v2.service.UpgradeService;
import moe.telnefen.bulumanga.v2.util.NetworkUtil;

public class CheckUpdatePreference extends Preference {

    private Context context;

    public CheckUpdatePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        UpgradeService.setShowDialogUi(true);
        refreshUpdateState();
    }

    @Override protected void onClick() {
        // A network type of -1 is treated as no connection; a toast is shown and no check starts.
        if (NetworkUtil.getNetworkType() == -1) {
            Toast.makeText(getContext().getApplicationContext(), R.string.ui_connecting_error, Toast.LENGTH_SHORT).show();
            return;
        }

        // While a check is running, a toast is shown and, if a result is already recorded, the
        // display is refreshed.
        if (UpgradeService.isServiceRunning(context)) {
            Toast.makeText(getContext().getApplicationContext(), R.string.ui_check_update_running, Toast.LENGTH_SHORT).show();

            UpgradeState upgradeState = UpgradeService.getUpgradePrefs();
            if (upgradeState.isChecked()) {
                refreshUpdateState();
            }

        } else {
            Toast.makeText(getContext().getApplicationContext(), R.string.ui_check_update, Toast.LENGTH_SHORT).show();
            UpgradeService.checkUpgrade(context, true, true);
        }
    }

    public void refreshUpdateState() {
        UpgradeState upgradeState = UpgradeService.getUpgradePrefs();
        // Without a checked result, the layout and summary are left as they are.
        if (upgradeState.isChecked()) {
            // A version equal to the one the user chose to skip gets the other layout.
            if (upgradeState.getConfig().getVersionNum() != Prefs.getSkipVersion()) {
                setLayoutResource(R.layout.preference_new_update);
            } else {
                setLayoutResource(R.layout.preference_need_update);
            }
            setSummary(context.getString(R.string.ui_check_update_notice, upgradeState.getConfig().getVersionName()));
            // Tells the preference framework to redraw with the new layout and summary.
            notifyChanged();
        }
    }
}
