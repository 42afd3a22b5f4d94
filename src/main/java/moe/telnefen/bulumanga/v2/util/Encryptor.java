/*
 * Hashes text with MD5 and hex-encodes it through Md5Util.toHexString, so text and file digests
 * can be compared directly. A null text throws inside the try, so it also gives null.
 */
package moe.telnefen.bulumanga.v2.util;

import java.security.MessageDigest;

public class Encryptor {

    /**
     * MD5 of the UTF-8 bytes of text as 32 lowercase hex characters, the same form as
     * Md5Util.computeMd5 gives for files. Returns null if the digest cannot be made.
     */
    public static String md5Hex(String text) {
        String md5Str = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5Str = Md5Util.toHexString(md5.digest(text.getBytes("UTF-8")));
        } catch (Exception ex) {
            //Ignore
        }
        return md5Str;
    }
}
