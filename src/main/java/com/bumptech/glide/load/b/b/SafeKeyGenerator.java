/*
 * Turns a Key into hex text of a SHA-256 digest over the bytes the key feeds to
 * updateDiskCacheKey, and memoizes results in an LRU cache created with size 1000. The lock is
 * held only around get and put, so hashing runs unlocked and two threads missing on the same key
 * may both hash it before either stores the result.
 */
package com.bumptech.glide.load.b.b;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.bumptech.glide.load.Key;

class SafeKeyGenerator {
  private final com.bumptech.glide.util.LruCache<Key, String> loadIdToSafeHash =
      new com.bumptech.glide.util.LruCache<Key, String>(1000);

  public String getSafeKey(Key key) {
    String safeKey;
    synchronized (loadIdToSafeHash) {
      safeKey = loadIdToSafeHash.get(key);
    }
    if (safeKey == null) {
      try {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        key.updateDiskCacheKey(messageDigest);
        safeKey = com.bumptech.glide.util.Util.sha256BytesToHex(messageDigest.digest());
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      } catch (NoSuchAlgorithmException e) {
        e.printStackTrace();
      }

      synchronized (loadIdToSafeHash) {
        loadIdToSafeHash.put(key, safeKey);
      }
    }

    return safeKey;
  }
}
