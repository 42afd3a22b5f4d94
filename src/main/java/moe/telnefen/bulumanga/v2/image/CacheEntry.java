/*
 * Keeps the bookkeeping ImageCache holds for one key: the recorded file lengths, whether a
 * committed version exists, the editor currently writing and the sequence number of the last
 * commit. It converts lengths to and from the space-separated form of a CLEAN journal line. It
 * also derives the file names under the cache directory from the key and the value index.
 */
package moe.telnefen.bulumanga.v2.image;

import java.io.File;
import java.io.IOException;

/**
 * Per-key cache state. Each value index from 0 to valueCount - 1 has one length and one
 * clean/dirty file pair.
 */
final class CacheEntry {
    /**
     * Supplies valueCount and directory, which fix the array size and the file paths.
     */
    final ImageCache cache;
    final String key;

    /**
     * Lengths of this entry's files.
     */
    final long[] lengths;

    /**
     * True if this entry has ever been published.
     */
    boolean readable;

    /**
     * The ongoing edit or null if this entry is not being edited.
     */
    Editor currentEditor;

    /**
     * The sequence number of the most recently committed edit to this entry.
     */
    long sequenceNumber;

    CacheEntry(ImageCache cache, String key) {
        this.cache = cache;
        this.key = key;
        // One slot per value index, all 0 until a CLEAN line or a commit sets them.
        this.lengths = new long[cache.valueCount];
    }

    /**
     * Each length is preceded by a space, so {10, 20} becomes " 10 20".
     */
    public String formatLengths() throws IOException {
        StringBuilder result = new StringBuilder();
        for (long size : lengths) {
            result.append(' ').append(size);
        }
        return result.toString();
    }

    /**
     * Set lengths using decimal numbers like "10123".
     */
    void setLengths(String[] strings) throws IOException {
        // A journal line must list exactly valueCount decimal lengths. Any other count, or a
        // non-number, rejects the line.
        if (strings.length != cache.valueCount) {
            throw invalidLine(strings);
        }

        try {
            for (int i = 0; i < strings.length; i++) {
                // Slots are written as they are parsed, so a line that fails partway has already
                // changed the earlier slots before the IOException.
                lengths[i] = Long.parseLong(strings[i]);
            }
        } catch (NumberFormatException e) {
            throw invalidLine(strings);
        }
    }

    /**
     * This throws rather than returns, so the callers' throw statements are never reached.
     */
    private IOException invalidLine(String[] strings) throws IOException {
        throw new IOException("unexpected journal line: " + java.util.Arrays.toString(strings));
    }

    public File getCleanFile(int i) {
        return new File(cache.directory, key + "." + i);
    }

    /**
     * For key "abc" at index 0, the clean file is "abc.0" and the dirty file is "abc.0.tmp".
     */
    public File getDirtyFile(int i) {
        return new File(cache.directory, key + "." + i + ".tmp");
    }
}
