/*
 * Locates the JSON file holding a saved UpgradeResult and starts the background save and load
 * tasks for it.
 */
package moe.telnefen.bulumanga.v2.net.upgrade;

import android.content.Context;

import java.io.File;

import moe.telnefen.bulumanga.v2.net.upgrade.bean.UpgradeResult;
import moe.telnefen.bulumanga.v2.util.FileUtil;

public class UpgradeStorage {

    /**
     * Prefers a file named after the UpgradeResult class if one exists in the app files directory,
     * and otherwise uses temInstallInfo.json, where new saves then land.
     */
    public static String getInstallInfoPath(Context context) {
        String path = context.getFilesDir() + File.separator + "moe.telnefen.bulumanga.v2.net.upgrade.bean.UpgradeResult";
        if (!FileUtil.exists(path)) {
            path = context.getFilesDir() + File.separator + "temInstallInfo.json";
        }
        return path;
    }

    public static void saveResult(Context context, UpgradeResult result) {
        new SaveResultTask(context, result).execute();
    }

    public static void loadResult(Context context, UpgradeResultCallback cb) {
        new LoadResultTask(context, cb).execute();
    }
}
