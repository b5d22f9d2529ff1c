package app.editor.media.cache;

import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A size-bounded cache of files by key in a directory, each entry holding valueCount values
 * written and read as streams; glide's DiskLruCache keeps the entries and drops the least
 * recently used past maxSize. Keys are lower-case letters, digits, '_' and '-'.
 */
public class DiskCache {
    public final DiskLruCache cache;
    public final int valueCount;

    public DiskCache(DiskLruCache cache, int valueCount) {
        this.cache = cache;
        // valueCount must match the count the cache was opened with; get opens that many files.
        this.valueCount = valueCount;
    }

    public static DiskCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        return new DiskCache(DiskLruCache.open(directory, appVersion, valueCount, maxSize), valueCount);
    }

    /** An editor for the key's entry, or null while another edit of it is open. */
    public Editor edit(String key) throws IOException {
        // DiskLruCache returns null while another editor on this key is open.
        DiskLruCache.Editor editor = cache.edit(key);
        return editor == null ? null : new Editor(editor);
    }

    /** The key's values, or null when the key has no entry. */
    public Snapshot get(String key) throws IOException {
        DiskLruCache.Value value = cache.get(key);
        if (value == null) return null;
        InputStream[] inputStreams = new InputStream[valueCount];
        // The caller owns these streams and must close all valueCount of them.
        for (int i = 0; i < valueCount; i++) inputStreams[i] = new FileInputStream(value.getFile(i));
        return new Snapshot(inputStreams);
    }

    public boolean remove(String key) throws IOException {
        // True only if an entry existed and was removed.
        return cache.remove(key);
    }

    public void flush() throws IOException {
        cache.flush();
    }

    public void close() throws IOException {
        cache.close();
    }

    public static class Editor {
        public final DiskLruCache.Editor editor;

        public Editor(DiskLruCache.Editor editor) {
            this.editor = editor;
        }

        public OutputStream newOutputStream(int index) throws IOException {
            // Writes go straight to the entry's file. Close the stream before commit so the file
            // is complete when the entry is published.
            return new FileOutputStream(editor.getFile(index));
        }

        public void commit() throws IOException {
            // Publishes the entry to get. An editor that is neither committed nor aborted keeps
            // the key closed to further edits.
            editor.commit();
        }
    }

    public static class Snapshot {
        public final InputStream[] inputStreams;

        public Snapshot(InputStream[] inputStreams) {
            this.inputStreams = inputStreams;
        }
    }
}
