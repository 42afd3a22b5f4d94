/*
 * Polls a check for up to 20 seconds, running queued main-looper messages and sleeping 10 ms
 * between rounds, then returns the first non-null result or throws AssertionError.
 */
package moe.telnefen.bulumanga.v2.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Lets the app's background work and main-thread messages run until a screen shows what a test waits for. */
final class Screens {
    private Screens() {
    }

    static <T> T waitFor(Callable<T> check) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = check.call();
            if (value != null) return value;
            Thread.sleep(10);
        }
        throw new AssertionError("the screen never showed what was expected");
    }
}
