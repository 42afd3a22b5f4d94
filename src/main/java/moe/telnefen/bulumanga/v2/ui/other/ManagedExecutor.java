/*
 * Wraps a ThreadPoolExecutor that is created on the first non-null task. It is backed by a
 * LifoBlockingDeque of limit 3, so the most recently queued task runs next.
 */
package moe.telnefen.bulumanga.v2.ui.other;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import moe.telnefen.bulumanga.v2.util.Logger;

public class ManagedExecutor {
    private ThreadPoolExecutor executor;
    private int corePoolSize;
    private int maxPoolSize;
    private long keepAliveTime;

    ManagedExecutor(int corePoolSize, int maxPoolSize, long keepAliveTime) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.keepAliveTime = keepAliveTime;
    }

    public Future<?> submit(Runnable task) {
        Future<?> future = null;
        Logger.logDebug("thread", "a new runnable is in");
        if (task != null) {
            if (executor == null) {
                // keepAliveTime is in milliseconds. Once the core threads are busy, queued tasks
                // wait in the deque, and the oldest one is dropped when it is over its limit.
                executor = new ThreadPoolExecutor(corePoolSize,
                                                 maxPoolSize,
                                                 keepAliveTime,
                                                 TimeUnit.MILLISECONDS,
                                                 new LifoBlockingDeque(3),  // highest priority to the latest
                                                 Executors.defaultThreadFactory(),
                                                 new ThreadPoolExecutor.AbortPolicy());
            }

            try {
                // Any exception from submit, such as a rejection, is printed and swallowed.
                future = executor.submit(task);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Null when the task was null or submit threw; callers must check before using the Future.
        return future;
    }
}
