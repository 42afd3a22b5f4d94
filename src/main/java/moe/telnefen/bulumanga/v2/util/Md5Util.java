/*
 * Computes a file's MD5 as lowercase hex and checks it against an expected digest, optionally
 * deleting the file on a mismatch. verifyMd5 builds on computeMd5, which builds on toHexString.
 */
package moe.telnefen.bulumanga.v2.util;

import java.io.FileInputStream;
import java.security.MessageDigest;

public class Md5Util {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Feeds the file to the digest in 2048-byte chunks; any failure, such as a missing file,
     * yields null.
     */
    public static String computeMd5(String path) {
        String md5Str = null;
        FileInputStream fileInputStream = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            fileInputStream = new FileInputStream(path);
            int length = -1;
            byte[] buffer = new byte[2048];
            while ((length = fileInputStream.read(buffer)) != -1) {
                md5.update(buffer, 0, length);
            }
            md5Str = toHexString(md5.digest());
        } catch (Exception ex) {
            //Ignore
        } finally {
            AppUtils.closeQuietly(fileInputStream);
        }
        return md5Str;
    }

    public static boolean verifyMd5(String path, String targetMd5, boolean deleteOnFailure) {
        String md5Result = computeMd5(path);
        // An unreadable file returns false without being deleted, even with deleteOnFailure set.
        if (md5Result == null) {
            return false;
        }
        // The hex digits of targetMd5 may be in either case.
        if (!md5Result.equalsIgnoreCase(targetMd5)) {
            if (deleteOnFailure) {
                FileUtil.delete(path);
            }
            return false;
        }
        return true;
    }


    /**
     * Writes two hex digits per byte, high nibble first. Masking before the shift keeps negative
     * bytes in range, so byte 0xAB (-85) gives "ab".
     */
    static String toHexString(byte[] b) {
        StringBuilder builder = new StringBuilder(2 * b.length);
        for (byte aB : b) {
            builder.append(HEX_DIGITS[(aB & 0xF0) >>> 4]);
            builder.append(HEX_DIGITS[aB & 0x0F]);
        }
        return builder.toString();
    }
}
