/*
 * A lazily created singleton that gathers save locations: the primary external storage root, then
 * the roots of other mounted volumes, found through the app's external files directories. It keeps
 * no list, so every call looks the volumes up again.
 */
package moe.telnefen.bulumanga.v2.util;

import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.EnvironmentCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.v2.BuluApplication;

/**
 * Finds the storage volumes the app can save to.
 */
public class StorageLocator {
    private static StorageLocator instance;

    public static StorageLocator getInstance() {
        if (instance == null) {
            instance = new StorageLocator();
        }
        return instance;
    }

    /**
     * The primary external storage, e.g. "/storage/emulated/0".
     */
    public String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The primary external storage first, then the root of each other mounted volume (an SD
     * card), e.g. "/storage/1234-5678". Looked up on every call, so a removed card drops out.
     */
    public List<String> getStorageDirs() {
        List<String> dirs = new ArrayList<>();
        dirs.add(getExternalStoragePath());
        // Entry 0 is the app's folder on the primary storage; the others lie on secondary volumes,
        // under <volume>/Android/data/<package>/files.
        File[] appDirs = ContextCompat.getExternalFilesDirs(BuluApplication.getAppContext(), null);
        // Starting at 1 skips the primary volume, which is already added.
        for (int i = 1; i < appDirs.length; i++) {
            File dir = appDirs[i];
            // A null entry is a volume that is not available; only volumes mounted for reading and
            // writing are kept.
            if (dir != null && Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(dir))) {
                String path = dir.getAbsolutePath();
                int end = path.indexOf("/Android/data/");
                // "/storage/1234-5678/Android/data/<package>/files" gives "/storage/1234-5678"; a
                // path without that part is kept whole.
                dirs.add(end > 0 ? path.substring(0, end) : path);
            }
        }
        return dirs;
    }
}
