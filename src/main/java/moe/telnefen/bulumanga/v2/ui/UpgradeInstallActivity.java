/*
 * Activity with the activity_transparent layout that launches installation of a downloaded upgrade
 * APK and reports the install outcome. onCreate loads the upgrade state from UpgradeService, then
 * saves the result and starts installation when an apkpath extra is present; otherwise it closes
 * at once. onActivityResult records an install error code for request code 0, sends the report and
 * finishes.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.net.statistics.ReportSender;
import moe.telnefen.bulumanga.v2.net.upgrade.UpgradeState;
import moe.telnefen.bulumanga.v2.net.upgrade.UpgradeStorage;
import moe.telnefen.bulumanga.v2.net.upgrade.bean.UpgradeConfigInfo;
import moe.telnefen.bulumanga.v2.net.upgrade.bean.UpgradeResult;
import moe.telnefen.bulumanga.v2.service.UpgradeService;
import moe.telnefen.bulumanga.v2.util.AppUtils;

public class UpgradeInstallActivity extends BaseActivity {
    private UpgradeConfigInfo upgradeConfig;
    private UpgradeState upgradeManager;
    private UpgradeResult upgradeResult;

    /**
     * Entry point; callers pass the APK path that onCreate reads back as the apkpath extra.
     */
    public static void start(Context context, String filePath) {
        Intent intent = new Intent(context, UpgradeInstallActivity.class);
        // A Service context gets an extra launch flag; any other context starts the activity
        // without it.
        if (context instanceof Service) {
            intent.setFlags(268435456);
        }
        intent.putExtra("apkpath", filePath);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transparent);
        // The result is kept in a field, so onActivityResult updates and reports the same object.
        this.upgradeResult = UpgradeService.getUpgradeResult();
        this.upgradeManager = UpgradeService.getUpgradePrefs();
        this.upgradeConfig = this.upgradeManager.getConfig();
        String filePath = getIntent().getStringExtra("apkpath");
        if (!TextUtils.isEmpty(filePath)) {
            // The result is saved before installation starts.
            installUpgrade(this.upgradeResult);
            AppUtils.installApk(this, filePath, true, 0);
            return;
        }
        finish();
    }

    private void installUpgrade(UpgradeResult result) {
        UpgradeStorage.saveResult(this, result);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // Request code 0 records error code 1 before reporting, whatever resultCode holds;
                // any other code only finishes.
                this.upgradeResult.setApkInstallErrorCode(1);
                ReportSender.getInstance().reportUpgrade(this.upgradeResult);
                break;
        }
        finish();
    }
}
