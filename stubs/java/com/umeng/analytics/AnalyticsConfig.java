// Stand-in for the analytics SDK (Umeng AnalyticsConfig, served by no registry): it only lets the
// callers compile and run. It does nothing.
package com.umeng.analytics;

/**
 * Unlike Umeng's SDK, which encrypts uploaded logs when enabled, this ignores the flag.
 */
public class AnalyticsConfig {

    public static void enableEncrypt(boolean encrypt) {
    }
}
