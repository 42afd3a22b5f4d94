/*
 * Writes an UpgradeResult as JSON to the install-info path on a background thread, replacing any
 * earlier file.
 */
package moe.telnefen.bulumanga.v2.net.upgrade;

import android.content.Context;
import android.os.AsyncTask;

import moe.telnefen.bulumanga.v2.net.JsonHelper;
import moe.telnefen.bulumanga.v2.net.upgrade.bean.UpgradeResult;
import moe.telnefen.bulumanga.v2.util.FileUtil;

final class SaveResultTask extends AsyncTask<Void, Boolean, Void> {
    final Context context;
    final UpgradeResult result;

    SaveResultTask(Context context, UpgradeResult result) {
        this.context = context;
        this.result = result;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            String pathName = UpgradeStorage.getInstallInfoPath(context);
            // Deleting first means the write starts from no file; any failure is swallowed, so
            // callers get no signal.
            FileUtil.delete(pathName);
            FileUtil.writeFile(pathName, JsonHelper.getGson().toJson(result), true);
        } catch (Exception ignored) {
        }
        return null;
    }
}
