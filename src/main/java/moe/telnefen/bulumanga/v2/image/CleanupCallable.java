/*
 * Runs one maintenance pass on an ImageCache while holding the cache's lock: it does nothing once
 * the journal is null (the cache is closed), otherwise trims the cache and rebuilds the journal
 * when one is required.
 */
package moe.telnefen.bulumanga.v2.image;

import java.util.concurrent.Callable;

class CleanupCallable implements Callable<Void> {
    final ImageCache cache;

    CleanupCallable(ImageCache cache) {
        this.cache = cache;
    }

    public Void call() throws Exception {
        synchronized (cache) {
            if (cache.journal == null) {
                return null; // closed
            }
            cache.trimToSize();
            if (cache.journalRebuildRequired()) {
                cache.rebuildJournal();
                // The counter is reset only after a rebuild, so the next journalRebuildRequired
                // check starts counting from zero.
                cache.redundantOpCount = 0;
            }
        }
        return null;
    }
}
