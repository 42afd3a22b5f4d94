package moe.telnefen.bulumanga.v2.image;

import java.io.Closeable;
import java.io.InputStream;

/**
 * Holds the open input streams of one cache entry, one per value index. Closing the snapshot
 * closes them all through ImageCache.closeQuietly, so callers close the snapshot instead of each
 * stream.
 */
public final class Snapshot implements Closeable {

    final ImageCache cache;

    private final String key;

    private final long sequenceNumber;

    private final InputStream[] ins;

    Snapshot(ImageCache cache, String key, long sequenceNumber,
             InputStream[] ins) {
        this.cache = cache;
        this.key = key;
        this.sequenceNumber = sequenceNumber;
        this.ins = ins;
    }

    public InputStream getInputStream(int index) {
        // An index outside the array throws ArrayIndexOutOfBoundsException.
        return ins[index];
    }

    public void close() {
        for (InputStream in : ins) {
            ImageCache.closeQuietly(in);
        }
    }

}
