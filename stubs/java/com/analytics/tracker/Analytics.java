// Stand-in for the analytics SDK (served by no registry): it only lets the callers compile and
// run. It does nothing: nothing is recorded or sent.
package com.analytics.tracker;

import android.content.Context;

import java.util.Map;

public class Analytics {

    public static void logEvent(Context context, String eventId, Map<String, String> map) {
    }
}
