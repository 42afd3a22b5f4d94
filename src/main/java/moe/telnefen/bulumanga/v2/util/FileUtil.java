/*
 * Static file helpers built on java.io.File: existence and size checks, recursive delete, file
 * name extraction, and whole-file text read and write. Most methods catch their own exceptions
 * rather than throwing, but getFreeSpace and getFileSize do not. Writers and readers are closed
 * through AppUtils.closeQuietly.
 */
package moe.telnefen.bulumanga.v2.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class FileUtil {
    public static boolean exists(String path) {
        boolean exists;
        // A null path makes the File constructor throw; that is caught and reported as not
        // existing.
        try {
            exists = new File(path).exists();
        } catch (Exception e) {
            exists = false;
        }
        return exists;
    }

    /**
     * Returns true on every path, including an empty path, a missing file and a caught exception.
     * Failures are only logged through Logger.saveLog.
     */
    public static boolean delete(String path) {
        try {

            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (!file.exists()) {
                    return true;
                }
                if (!file.isDirectory()) {
                    file.delete();

                } else if (file.isDirectory()) {
                    // Children are removed first, files directly and subdirectories by recursion,
                    // because File.delete on a directory succeeds only once it is empty.
                    String[] fileList = file.list();
                    for (int i = 0; i < fileList.length; i++) {
                        File deleteDir = new File(path + File.separator + fileList[i]);

                        if (!deleteDir.isDirectory()) {
                            deleteDir.delete();
                        } else if (deleteDir.isDirectory()) {
                            delete(path + File.separator + fileList[i]);
                        }
                    }
                    file.delete();
                }
            }
        } catch (Exception e) {
            Logger.saveLog("FileUtil", "Delete file Exception:" + e.getMessage() + "Path:" + path);
        }
        return true;
    }

    /**
     * File.getFreeSpace returns 0 when the path does not name a partition.
     */
    public static long getFreeSpace(String path) {
        File file = new File(path);
        return file.getFreeSpace();

    }

    /**
     * Returns the text after the last separator, so "a/b/c.jpg" gives "c.jpg". A path with no
     * separator is returned whole, a path ending in a separator gives "", and null or empty gives
     * "".
     */
    public static String getFileName(String path) {
        String fileName;
        if (path == null || path.isEmpty()) {
            fileName = "";
        } else {
            int pos = path.lastIndexOf(File.separator);
            if (pos < 0) {
                fileName = path;
            } else {
                fileName = path.substring(pos + 1, path.length());
            }
        }
        return fileName;
    }

    public static long getFileSize(String path) {
        File file = new File(path);
        return file.length();
    }

    /**
     * Overwrites any existing content rather than appending. An empty path or empty content
     * returns false without touching the file. On a write exception the file is deleted only when
     * deleteOnFailure is set.
     */
    public static boolean writeFile(String path, String content, boolean deleteOnFailure) {
        boolean isSuccess = false;
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(content)) {

            return false;
        }
        FileWriter fileWriter = null;
        try {
            File contentFile = new File(path);
            if (!contentFile.exists()) {
                contentFile.createNewFile();
            }
            fileWriter = new FileWriter(contentFile);
            fileWriter.write(content);
            fileWriter.flush();
            isSuccess = true;
        } catch (Exception e) {
            if (deleteOnFailure) {

                File f = new File(path);
                f.delete();
            }
        } finally {
            AppUtils.closeQuietly(fileWriter);
        }
        return isSuccess;
    }

    /**
     * Returns null for an empty path or on any read failure. readLine drops line terminators and
     * none are put back, so "a\nb" on disk comes back as "ab".
     */
    public static String readFile(String path) {
        String content = null;
        if (TextUtils.isEmpty(path)) {
            return content;
        }
        BufferedReader bufferedReader = null;
        try {
            File contentFile = new File(path);
            bufferedReader = new BufferedReader(new FileReader(contentFile));
            String tempString;
            StringBuilder builder = new StringBuilder();
            while ((tempString = bufferedReader.readLine()) != null) {
                builder.append(tempString);

            }
            content = builder.toString();
        } catch (Exception e) {
            // content stays null on failure
        } finally {
            AppUtils.closeQuietly(bufferedReader);
        }
        return content;
    }

}
