/*
 * Reads the saved UpgradeResult JSON on a background thread, deletes the file, and hands the
 * parsed result to the callback on the UI thread.
 */
package moe.telnefen.bulumanga.v2.net.upgrade;

import android.content.Context;
import android.os.AsyncTask;

import moe.telnefen.bulumanga.v2.net.JsonHelper;
import moe.telnefen.bulumanga.v2.net.upgrade.bean.UpgradeResult;
import moe.telnefen.bulumanga.v2.util.FileUtil;

final class LoadResultTask extends AsyncTask<Void, Boolean,
        UpgradeResult> {
    final Context context;
    final UpgradeResultCallback callback;

    LoadResultTask(Context context, UpgradeResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected UpgradeResult doInBackground(Void... params) {
        UpgradeResult result = null;
        try {
            String installInfoPath = UpgradeStorage.getInstallInfoPath(context);
            String installInfo = FileUtil.readFile(installInfoPath);
            // The file is removed straight after reading, so a saved result is offered at most
            // once, even if parsing then fails.
            FileUtil.delete(installInfoPath);
            result = JsonHelper.getGson().fromJson(installInfo,
                    new ResultTypeToken(this).getType());
        } catch (Exception ignored) {
        }
        return result;
    }

    @Override
    protected void onPostExecute(UpgradeResult result) {
        deliverResult(result);
    }

    protected void deliverResult(UpgradeResult result) {
        if (result != null && callback != null) {
            callback.onResult(result);
        }
    }
}
