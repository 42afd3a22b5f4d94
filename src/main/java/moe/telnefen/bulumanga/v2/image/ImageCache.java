/*
 * Stores up to valueCount files per string key in one directory, with an append-only journal
 * beside them. open replays the journal into lruEntries and size. After that, every get, edit,
 * completeEdit and remove changes that in-memory state and appends a matching line. A write starts
 * with edit, which hands out an Editor that writes dirty files, and ends with completeEdit, which
 * renames them to clean files and records their lengths. Stale lines are counted in
 * redundantOpCount. When that count or the size grows too large, a task is queued on a single
 * background thread, and rebuildJournal can rewrite the journal with one line per entry.
 */
package moe.telnefen.bulumanga.v2.image;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A size-bounded disk cache. Each key has valueCount files, and a journal in the directory records
 * every edit (DIRTY), publish (CLEAN), removal (REMOVE) and read (READ), so the LRU order and the
 * file lengths survive restarts. Once the total size goes above maxSize, the least recently used
 * entries are removed in the background.
 */
public final class ImageCache {
    /**
     * journal.tmp exists only while rebuildJournal writes a new journal; processJournal deletes a
     * leftover one.
     */
    static final String JOURNAL_FILE = "journal";
    static final String JOURNAL_FILE_TMP = "journal.tmp";
    /**
     * The header is five lines: MAGIC, VERSION_1, appVersion, valueCount and a blank line.
     * readJournal rejects any journal whose header differs.
     */
    static final String MAGIC = "libcore.io.DiskLruCache";
    static final String VERSION_1 = "1";
    private static final String CLEAN = "CLEAN";
    private static final String DIRTY = "DIRTY";
    private static final String REMOVE = "REMOVE";
    private static final String READ = "READ";
    /**
     * Keys and lengths are written without escaping and lines are split on spaces, so a key must
     * not contain a space or a newline.
     */
    private static final Charset US_ASCII = Charset.forName("US-ASCII");

    final File directory;
    private final File journalFile;
    private final File journalFileTmp;
    private final int appVersion;
    private final long maxSize;
    final int valueCount;
    /**
     * The sum of the recorded lengths of all published values, in bytes. It is compared with
     * maxSize to decide when to trim.
     */
    private long size = 0;
    /**
     * Null once the cache is closed.
     */
    Writer journal;
    /**
     * Entries in access order, so the first one is the least recently used.
     */
    private final LinkedHashMap<String, CacheEntry> lruEntries =
            new LinkedHashMap<String, CacheEntry>(0, 0.75f, true);
    /**
     * Journal lines that no longer describe the current state.
     */
    int redundantOpCount;
    /**
     * Goes up by one per successful commit and restarts at 0 on every open, so sequence numbers
     * only compare within one open cache.
     */
    private long nextSequenceNumber = 0;

    /**
     * No core threads, at most one worker and an unbounded queue: tasks run one at a time, on a
     * thread that ends after 60 seconds idle.
     */
    private final ThreadPoolExecutor executorService =
            new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    private final CleanupCallable cleanupCallable = new CleanupCallable(this);

    private ImageCache(File directory, int appVersion, int valueCount, long maxSize) {
        this.directory = directory;
        this.appVersion = appVersion;
        this.journalFile = new File(directory, JOURNAL_FILE);
        this.journalFileTmp = new File(directory, JOURNAL_FILE_TMP);
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /**
     * Opens the cache in directory, reading its journal if there is one. A journal that is
     * unreadable or was written for another appVersion or valueCount wipes the cache.
     */
    public static ImageCache open(File directory, int appVersion, int valueCount, long maxSize)
            throws IOException {
        ImageCache cache = new ImageCache(directory, appVersion, valueCount, maxSize);
        if (cache.journalFile.exists()) {
            try {
                cache.readJournal();
                cache.processJournal();
                // Opened in append mode, so new lines follow the replayed ones.
                cache.journal = new BufferedWriter(new OutputStreamWriter(
                        new FileOutputStream(cache.journalFile, true), US_ASCII));
                return cache;
            } catch (IOException journalIsCorrupt) {
                // journal is still null here, so delete's call to close returns at once. Only the
                // directory contents are removed, the journal included.
                cache.delete();
            }
        }

        directory.mkdirs();
        // A fresh instance is built so that nothing read from the broken journal stays in
        // lruEntries or size.
        cache = new ImageCache(directory, appVersion, valueCount, maxSize);
        cache.rebuildJournal();
        return cache;
    }

    private void readJournal() throws IOException {
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(journalFile), US_ASCII));
        try {
            String magic = reader.readLine();
            String version = reader.readLine();
            String appVersionString = reader.readLine();
            String valueCountString = reader.readLine();
            String blank = reader.readLine();
            if (!MAGIC.equals(magic)
                    || !VERSION_1.equals(version)
                    || !Integer.toString(appVersion).equals(appVersionString)
                    || !Integer.toString(valueCount).equals(valueCountString)
                    || !"".equals(blank)) {
                throw new IOException("unexpected journal header: ["
                        + magic + ", " + version + ", " + appVersionString + ", " + valueCountString + ", " + blank + "]");
            }

            int lineCount = 0;
            String line;
            while ((line = reader.readLine()) != null) {
                readJournalLine(line);
                lineCount++;
            }
            // Every line beyond one per live entry is stale; for example, 120 lines leaving 20
            // entries gives redundantOpCount 100.
            redundantOpCount = lineCount - lruEntries.size();
        } finally {
            closeQuietly(reader);
        }
    }

    private void readJournalLine(String line) throws IOException {
        // A line is a verb and a key, and a CLEAN line adds one length per value, e.g. "CLEAN abc
        // 10 20" for valueCount 2.
        String[] parts = line.split(" ");
        if (parts.length < 2) {
            throw new IOException("unexpected journal line: " + line);
        }

        String key = parts[1];
        // A REMOVE for an unknown key does nothing, since removing a missing key from the map has
        // no effect.
        if (parts[0].equals(REMOVE) && parts.length == 2) {
            lruEntries.remove(key);
            return;
        }

        CacheEntry entry = lruEntries.get(key);
        // Any other verb first makes sure the entry exists, which also moves it to the most
        // recently used end.
        if (entry == null) {
            entry = new CacheEntry(this, key);
            lruEntries.put(key, entry);
        }

        if (parts[0].equals(CLEAN)) {
            entry.readable = true;
            entry.currentEditor = null;
            // A CLEAN after a DIRTY closes the unfinished edit, and the parts from index 2 on
            // become the entry's lengths.
            entry.setLengths(Arrays.copyOfRange(parts, 2, parts.length));
        } else if (parts[0].equals(DIRTY) && parts.length == 2) {
            // This editor only marks the unfinished edit so processJournal can find it; it is
            // never handed to a caller.
            entry.currentEditor = new Editor(this, entry);
        } else if (parts[0].equals(READ) && parts.length == 2) {
            // The get above already moved the entry to the recent end.
        } else {
            throw new IOException("unexpected journal line: " + line);
        }
    }

    /**
     * Adds up the size of the published entries. An entry still DIRTY at the end of the journal
     * was never committed, so its files are deleted and the entry dropped.
     */
    private void processJournal() throws IOException {
        // A journal.tmp found here came from a rebuild that did not finish. The real journal has
        // already been read, so the copy is dropped.
        deleteIfExists(journalFileTmp);
        for (Iterator<CacheEntry> i = lruEntries.values().iterator(); i.hasNext(); ) {
            CacheEntry entry = i.next();
            if (entry.currentEditor == null) {
                for (int t = 0; t < valueCount; t++) {
                    size += entry.lengths[t];
                }
            } else {
                entry.currentEditor = null;
                for (int t = 0; t < valueCount; t++) {
                    deleteIfExists(entry.getCleanFile(t));
                    deleteIfExists(entry.getDirtyFile(t));
                }
                i.remove();
            }
        }
    }

    /**
     * Writes a new journal holding only the current entries, replacing the old one.
     */
    synchronized void rebuildJournal() throws IOException {
        // Closing writes out the old writer's buffered lines before the file is replaced.
        if (journal != null) {
            journal.close();
        }

        // The new journal goes to journal.tmp first, so a crash mid-write leaves the old journal
        // in place.
        Writer writer = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(journalFileTmp), US_ASCII));
        try {
            writer.write(MAGIC);
            writer.write("\n");
            writer.write(VERSION_1);
            writer.write("\n");
            writer.write(Integer.toString(appVersion));
            writer.write("\n");
            writer.write(Integer.toString(valueCount));
            writer.write("\n");
            writer.write("\n");

            for (CacheEntry entry : lruEntries.values()) {
                if (entry.currentEditor != null) {
                    // An entry being edited is written as DIRTY. If the process dies before the
                    // edit completes, the next open then discards it.
                    writer.write(DIRTY + ' ' + entry.key + '\n');
                } else {
                    writer.write(CLEAN + ' ' + entry.key + entry.formatLengths() + '\n');
                }
            }
        } finally {
            writer.close();
        }

        // If the rename fails, the old journal is deleted and the rename tried once more; a second
        // failure throws.
        if (!journalFileTmp.renameTo(journalFile)) {
            deleteIfExists(journalFile);
            if (!journalFileTmp.renameTo(journalFile)) {
                throw new IOException("cannot rename " + journalFileTmp + " to " + journalFile);
            }
        }
        journal = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(journalFile, true), US_ASCII));
    }

    private static void deleteIfExists(File file) throws IOException {
        if (file.exists() && !file.delete()) {
            throw new IOException("failed to delete " + file);
        }
    }

    /**
     * Returns a snapshot of the entry named key, or null if it does not exist or is not
     * readable. A returned entry moves to the head of the LRU queue.
     */
    public synchronized Snapshot get(String key) throws IOException {
        checkNotClosed();
        CacheEntry entry = lruEntries.get(key);
        // An entry that exists but is not readable is one whose first edit has not been committed
        // yet.
        if (entry == null || !entry.readable) {
            return null;
        }

        // Opens every stream at once, so the snapshot stays whole even if the entry is replaced.
        InputStream[] ins = new InputStream[valueCount];
        try {
            for (int i = 0; i < valueCount; i++) {
                ins[i] = new FileInputStream(entry.getCleanFile(i));
            }
        } catch (FileNotFoundException e) {
            // A file was deleted outside the cache.
            for (InputStream in : ins) {
                // ins may hold nulls for streams never opened; closeQuietly skips them.
                closeQuietly(in);
            }
            return null;
        }

        // A READ line is stale as soon as it is written, because a rebuild records the access
        // order through the order of its lines.
        redundantOpCount++;
        // append leaves the line in the writer's buffer; it reaches the file on the next flush,
        // rebuild or close.
        journal.append(READ + ' ' + key + '\n');
        if (journalRebuildRequired()) {
            executorService.submit(cleanupCallable);
        }
        return new Snapshot(this, key, entry.sequenceNumber, ins);
    }

    /**
     * Returns an editor for the entry named key, or null if another edit is in progress.
     */
    public synchronized Editor edit(String key) throws IOException {
        checkNotClosed();
        CacheEntry entry = lruEntries.get(key);
        if (entry == null) {
            // A new key gets its entry at once. It stays unreadable, and so invisible to get,
            // until completeEdit publishes it.
            entry = new CacheEntry(this, key);
            lruEntries.put(key, entry);
        } else if (entry.currentEditor != null) {
            return null;
        }

        Editor editor = new Editor(this, entry);
        entry.currentEditor = editor;

        // The DIRTY line is flushed at once, so a crash leaves no file the journal does not know.
        journal.write(DIRTY + ' ' + key + '\n');
        journal.flush();
        return editor;
    }

    /**
     * Publishes the editor's dirty files as the entry's values when success is true, or deletes
     * them otherwise.
     */
    synchronized void completeEdit(Editor editor, boolean success) throws IOException {
        CacheEntry entry = editor.entry;
        // Only the editor that edit handed out for this entry may complete it; any other editor
        // throws.
        if (entry.currentEditor != editor) {
            throw new IllegalStateException();
        }

        // A new entry must get a value at every index.
        if (success && !entry.readable) {
            for (int i = 0; i < valueCount; i++) {
                if (!entry.getDirtyFile(i).exists()) {
                    editor.abort();
                    throw new IllegalStateException("edit didn't create file " + i);
                }
            }
        }

        for (int i = 0; i < valueCount; i++) {
            File dirty = entry.getDirtyFile(i);
            if (success) {
                // On an entry that is already readable, an index without a dirty file keeps its
                // old clean file and length.
                if (dirty.exists()) {
                    File clean = entry.getCleanFile(i);
                    dirty.renameTo(clean);
                    long oldLength = entry.lengths[i];
                    long newLength = clean.length();
                    entry.lengths[i] = newLength;
                    // For example, a size of 1000 with an old length of 100 and a new length of
                    // 150 becomes 1050.
                    size = size - oldLength + newLength;
                }
            } else {
                deleteIfExists(dirty);
            }
        }

        redundantOpCount++;
        entry.currentEditor = null;
        // A success always publishes. A failed edit of a readable entry keeps the old values and
        // writes their CLEAN line again, and a failed first edit removes the entry entirely.
        if (entry.readable | success) {
            entry.readable = true;
            journal.write(CLEAN + ' ' + entry.key + entry.formatLengths() + '\n');
            if (success) {
                // Only a successful commit advances it; a failed edit leaves the entry's
                // sequenceNumber as it was.
                entry.sequenceNumber = nextSequenceNumber++;
            }
        } else {
            lruEntries.remove(entry.key);
            journal.write(REMOVE + ' ' + entry.key + '\n');
        }

        // When the cache is over maxSize or the journal has too many stale lines, work is queued
        // on the background thread instead of done here.
        if (size > maxSize || journalRebuildRequired()) {
            executorService.submit(cleanupCallable);
        }
    }

    /**
     * The journal is rebuilt once it holds at least 2000 stale lines and more stale lines than
     * entries.
     */
    boolean journalRebuildRequired() {
        final int redundantOpCompactThreshold = 2000;
        // For example, 2500 stale lines with 3000 entries gives false, and 2500 with 1000 entries
        // gives true.
        return redundantOpCount >= redundantOpCompactThreshold
                && redundantOpCount >= lruEntries.size();
    }

    /**
     * Drops the entry named key and deletes its files. Returns false if there is no such entry or
     * it is being edited.
     */
    public synchronized boolean remove(String key) throws IOException {
        checkNotClosed();
        CacheEntry entry = lruEntries.get(key);
        if (entry == null || entry.currentEditor != null) {
            return false;
        }

        for (int i = 0; i < valueCount; i++) {
            deleteIfExists(entry.getCleanFile(i));
            // size drops by each recorded length; lengths 10 and 20 take 30 off.
            size -= entry.lengths[i];
            entry.lengths[i] = 0;
        }

        redundantOpCount++;
        // Unlike the DIRTY line in edit, this REMOVE stays in the buffer and is not flushed here.
        journal.append(REMOVE + ' ' + key + '\n');
        lruEntries.remove(key);

        if (journalRebuildRequired()) {
            executorService.submit(cleanupCallable);
        }

        return true;
    }

    private void checkNotClosed() {
        // journal is null only before open finishes or after close, so get, edit, remove and flush
        // on a closed cache throw IllegalStateException.
        if (journal == null) {
            throw new IllegalStateException("cache is closed");
        }
    }

    /**
     * Trims the cache to maxSize and writes the buffered journal lines to disk.
     */
    public synchronized void flush() throws IOException {
        checkNotClosed();
        // Trimming first puts its REMOVE lines in the buffer before the flush.
        trimToSize();
        journal.flush();
    }

    /**
     * Aborts the edits in progress, trims the cache and closes the journal.
     */
    private synchronized void close() throws IOException {
        if (journal == null) {
            return;
        }
        // A copy is iterated so that changes to lruEntries while editors are aborted cannot
        // disturb the loop.
        for (CacheEntry entry : new ArrayList<CacheEntry>(lruEntries.values())) {
            if (entry.currentEditor != null) {
                entry.currentEditor.abort();
            }
        }
        // Must come before journal is set to null, since remove throws on a closed cache; this way
        // the trim's REMOVE lines are still written.
        trimToSize();
        journal.close();
        journal = null;
    }

    /**
     * Removes least recently used entries until the size is at most maxSize.
     */
    void trimToSize() throws IOException {
        // Walks a copy of the keys from the least recently used end. Entries being edited are
        // skipped by remove, so the loop always ends.
        for (String key : new ArrayList<String>(lruEntries.keySet())) {
            // Checked before each removal, so trimming stops as soon as the size fits, e.g. at a
            // size of 900 with maxSize 1000.
            if (size <= maxSize) {
                break;
            }
            remove(key);
        }
    }

    /**
     * Closes the cache and deletes every file in its directory.
     */
    public void delete() throws IOException {
        close();
        // Runs after close, so the journal writer no longer holds the file when it is deleted.
        deleteContents(directory);
    }

    private static void deleteContents(File dir) throws IOException {
        File[] files = dir.listFiles();
        // listFiles gives null when dir is not a directory or cannot be read.
        if (files == null) {
            throw new IOException("not a readable directory: " + dir);
        }
        for (File file : files) {
            // Subdirectories are emptied first, because File.delete only removes an empty
            // directory.
            if (file.isDirectory()) {
                deleteContents(file);
            }
            if (!file.delete()) {
                throw new IOException("failed to delete file: " + file);
            }
        }
    }

    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                // Runtime exceptions still propagate; only checked exceptions from close are
                // swallowed.
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }
}
