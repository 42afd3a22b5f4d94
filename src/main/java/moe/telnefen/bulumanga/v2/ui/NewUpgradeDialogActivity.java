/*
 * Presents an upgrade prompt built from the upgrade configuration and result held by
 * UpgradeService, and acts on the user's choice. onCreate reads that state and, when launched with
 * the service's start-now action, may start the install at once. It then registers an
 * UpgradeReceiver and shows a ChoiceDialogFragment whose buttons map through actionCodes to start,
 * skip, or skip and ignore this version. A forced upgrade offers only the start button. On a
 * forced upgrade, a second back press within two seconds stops the upgrade service and sends the
 * exit broadcast. Skip choices are reported through ReportSender before the activity finishes.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.app.FragmentTransaction;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.net.statistics.ReportSender;
import moe.telnefen.bulumanga.v2.net.upgrade.UpgradeReceiver;
import moe.telnefen.bulumanga.v2.net.upgrade.UpgradeState;
import moe.telnefen.bulumanga.v2.net.upgrade.bean.UpgradeConfigInfo;
import moe.telnefen.bulumanga.v2.net.upgrade.bean.UpgradeResult;
import moe.telnefen.bulumanga.v2.service.UpgradeService;
import moe.telnefen.bulumanga.v2.util.AppUtils;
import moe.telnefen.bulumanga.v2.util.ServiceUtil;

public class NewUpgradeDialogActivity extends BaseActivity implements DialogInterface.OnClickListener {

    private UpgradeReceiver downloader;

    ChoiceDialogFragment dialogFragment;

    UpgradeState upgradeManager;

    UpgradeConfigInfo upgradeConfig;

    UpgradeResult upgradeResult;

    private List<Integer> actionCodes = new ArrayList<>();

    private long lastBackPressTime = 0;

    public static void start(Context context) {
        Intent intent = new Intent(context, NewUpgradeDialogActivity.class);
        // A Service context has no task of its own, so an activity started from it needs
        // FLAG_ACTIVITY_NEW_TASK; other contexts start it in their current task.
        if (context instanceof Service) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_upgrade_dialog);
        AppUtils.cancelNotification(this, 2048);

        // upgradeConfig is dereferenced right below and in every handler, so UpgradeService must
        // already hold a config before this activity starts.
        upgradeResult = UpgradeService.getUpgradeResult();
        upgradeManager = UpgradeService.getUpgradePrefs();
        upgradeConfig = upgradeManager.getConfig();
        String action = getIntent().getAction();
        // With the start-now action, the install starts immediately. A non-forced upgrade then
        // finishes without showing a dialog or registering the receiver, while a forced one goes
        // on to show the dialog.
        if (TextUtils.equals(action, "acitonStartNowFromService")) {
            upgradeManager.setForceUpdate(true);
            selectAll();
            if (!upgradeConfig.isForce()) {
                finish();
                return;
            }
        }
        initDownloader();
        // Touching outside must not close this screen; the no-upgrade dialog allows it.
        setFinishOnTouchOutside(false);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // deselectAll also fills actionCodes, so it has to run before any button click can be
        // mapped.
        dialogFragment = deselectAll();
        transaction.replace(R.id.container, dialogFragment);
        transaction.commit();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // While this activity is in front, the service is told not to show its notification;
        // onPause turns the notification back on.
        UpgradeService.setShowNotification(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UpgradeService.setShowNotification(true);
    }

    @Override
    protected void onDestroy() {
        if (downloader != null) {
            // downloader is still null when onCreate returned early on the start-now path, so the
            // receiver is unregistered only if it was registered.
            downloader.unregister();
        }
        super.onDestroy();
    }

    private ChoiceDialogFragment deselectAll() {
        final String title;
        final String message;

        ArrayList<String> actionTexts = new ArrayList<>();

        // actionTexts and actionCodes are filled in step, so the button at index which maps to
        // actionCodes.get(which). A forced upgrade has only index 0, giving code 0. Otherwise
        // index 0 gives 0 (start), 1 gives 1 (skip) and 2 gives 2 (skip and ignore).
        if (upgradeConfig.isForce()) {
            title = getString(R.string.upgrade_force_dialog_title);
            message = getString(R.string.upgrade_force_dialog_content);
            actionTexts.add(getString(R.string.upgrade_force_dialog_action_start));
            actionCodes.add(0);
        } else {
            title = getString(R.string.upgrade_detected_dialog_title);
            // The non-forced message inserts the text from getLog into its format string.
            message = getString(R.string.upgrade_detected_dialog_content, upgradeConfig.getLog());
            actionTexts.add(getString(R.string.upgrade_detected_dialog_action_start));
            actionCodes.add(0);
            actionTexts.add(getString(R.string.upgrade_detected_dialog_action_skip));
            actionCodes.add(1);
            actionTexts.add(getString(R.string.upgrade_detected_dialog_action_skip_ignore));
            actionCodes.add(2);
        }

        ChoiceDialogFragment dialog = ChoiceDialogFragment.newInstance(!upgradeConfig.isForce(), title, message, actionTexts);
        dialog.setClickListener(this);
        return dialog;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // For a non-forced upgrade, every button first calls setForceUpdate(true) on the shared
        // upgrade state; a forced upgrade leaves it unchanged.
        if (!upgradeConfig.isForce()) {
            upgradeManager.setForceUpdate(true);
        }
        switch (actionCodes.get(which)) {
            case 0:
                // Choosing start does not finish this activity, unlike both skip choices.
                selectAll();
                break;
            case 1:
                // Skip
                upgradeResult.setUserChoice(1);
                ReportSender.getInstance().reportUpgrade(upgradeResult);
                finish();
                break;
            case 2:
                // Skip and ignore this version
                deleteApkFile();
                Prefs.setSkipVersion(upgradeConfig.getVersionNum());
                upgradeResult.setUserChoice(2);
                ReportSender.getInstance().reportUpgrade(upgradeResult);
                finish();
                break;
        }
    }

    private void selectAll() {
        Toast.makeText(this, R.string.upgrade_install_message_start_downloading, Toast.LENGTH_SHORT).show();
        // The choice is recorded on the shared result before UpgradeInstallTask is launched.
        upgradeResult.setUserChoice(0);
        new UpgradeInstallTask(this).execute();
    }

    private void initDownloader() {
        downloader = new UpgradeReceiver(this);
        // The receiver registered here is unregistered in onDestroy.
        downloader.register(new UpgradeProgressListener(this));
    }

    @Override
    public void onBackPressed() {
        // A non-forced upgrade closes on the first back press and reports the result with whatever
        // user choice it already holds.
        if (!upgradeConfig.isForce()) {
            upgradeManager.setForceUpdate(true);
            ReportSender.getInstance().reportUpgrade(upgradeResult);
            finish();
        } else {
            // lastBackPressTime starts at 0, so the first press always shows the toast. For
            // example, a press at 10000 ms is recorded. A second press at 11500 (1500 ms later)
            // takes the exit path, while one at 12500 (2500 ms later) only shows the toast again
            // and restarts the window.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                lastBackPressTime = System.currentTimeMillis();
                Toast.makeText(this, R.string.press_again_to_exit, Toast.LENGTH_SHORT).show();
            } else {
                upgradeManager.setForceUpdate(true);
                upgradeResult.setUserChoice(1);
                ReportSender.getInstance().reportUpgrade(upgradeResult);
                // The service is stopped only if it is running, and the exit broadcast is sent
                // afterwards; this activity never calls finish itself on this path.
                if (ServiceUtil.isServiceRunning(this, UpgradeService.class.getName())) {
                    stopService(new Intent(this, UpgradeService.class));
                }
                BaseActivity.sendExitBroadcast(this);
            }
        }
    }

    private void deleteApkFile() {
        // The upgrade state's getMessage value is used as the APK path; when it is null, nothing
        // is deleted.
        String apkPath = upgradeManager.getMessage();
        if (apkPath != null) {
            final File apkFile = new File(apkPath);
            apkFile.delete();
        }
    }

}
