/*
 * Gives writing access to one cache entry: streams write into the entry's dirty file for an index,
 * and commit or abort hands the edit back to ImageCache.completeEdit. Write failures reach commit
 * through hasErrors, which FaultHidingOutputStream sets.
 */
package moe.telnefen.bulumanga.v2.image;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class Editor {
    final CacheEntry entry;

    final ImageCache cache;

    Editor(ImageCache cache, CacheEntry entry) {
        this.cache = cache;
        this.entry = entry;
    }

    public OutputStream newOutputStream(int index) throws IOException {
        synchronized (cache) {
            // Only the entry's current editor may open streams; any other Editor gets an
            // IllegalStateException.
            if (entry.currentEditor != this) {
                throw new IllegalStateException();
            }
            return new FaultHidingOutputStream(this, new FileOutputStream(entry.getDirtyFile(index)));
        }
    }

    /**
     * Set by FaultHidingOutputStream when a write, flush or close on the entry's file fails.
     */
    boolean hasErrors;

    public void commit() throws IOException {
        if (hasErrors) {
            cache.completeEdit(this, false);
            cache.remove(entry.key); // The previous entry is stale.
        } else {
            cache.completeEdit(this, true);
        }
    }

    public void abort() throws IOException {
        cache.completeEdit(this, false);
    }


}
