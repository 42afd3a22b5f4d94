/*
 * Tells the user that no upgrade is available, using a ChoiceDialogFragment with a single OK
 * button, and closes on any button press. It uses the same launch rule and container swap as the
 * upgrade dialog, but it allows closing by touching outside.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.app.FragmentTransaction;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.R;

public class NoUpgradeDialogActivity extends BaseActivity implements DialogInterface.OnClickListener {

    private List<Integer> actionCodes = new ArrayList<>();
    private ChoiceDialogFragment dialogFragment;

    public static void start(Context context) {
        Intent intent = new Intent(context, NoUpgradeDialogActivity.class);
        if (context instanceof Service) {
            // Starting from a Service requires a new task, because a service has no task of its
            // own.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_upgrade_dialog);

        // Unlike the upgrade dialog, touching outside closes this activity.
        setFinishOnTouchOutside(true);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        dialogFragment = deselectAll();

        // The framework FragmentManager, not the support one, swaps the dialog into
        // R.id.container.
        transaction.replace(R.id.container, dialogFragment);

        transaction.commit();
    }


    private ChoiceDialogFragment deselectAll() {
        final String title;
        final String message;

        ArrayList<String> actionTexts = new ArrayList<>();

        title = getString(R.string.no_upgrade_dialog_title);
        message = getString(R.string.no_upgrade_dialog_content);
        actionTexts.add(getString(R.string.no_upgrade_dialog_action_ok));
        actionCodes.add(0);

        ChoiceDialogFragment dialog = ChoiceDialogFragment.newInstance(true, title, message, actionTexts);
        dialog.setClickListener(this);
        return dialog;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every button finishes the activity, whatever its index.
        finish();
    }
}
