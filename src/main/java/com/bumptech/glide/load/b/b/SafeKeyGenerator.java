package com.bumptech.glide.load.b.b;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.bumptech.glide.load.c_2;

class SafeKeyGenerator {
  private final com.bumptech.glide.i.e<c_2, String> loadIdToSafeHash =
      new com.bumptech.glide.i.e<c_2, String>(1000);

  public String getSafeKey(c_2 key) {
    String safeKey;
    synchronized (loadIdToSafeHash) {
      safeKey = loadIdToSafeHash.b(key);
    }
    // The lock covers only the lookup and the store, not the hashing. Concurrent misses on one key
    // each hash it, and the later store wins.
    if (safeKey == null) {
      try {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        key.a(messageDigest);
        safeKey = com.bumptech.glide.i.h.a(messageDigest.digest());
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      } catch (NoSuchAlgorithmException e) {
        e.printStackTrace();
      }

      synchronized (loadIdToSafeHash) {
        loadIdToSafeHash.b(key, safeKey);
      }
    }

    return safeKey;
  }
}
