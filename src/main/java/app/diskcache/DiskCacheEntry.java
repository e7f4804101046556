/*
 * Keeps the bookkeeping for one DiskLruCache key. It holds one length, one clean file and one
 * temporary file for each value slot, and the number of slots is the cache's valueCount. The
 * constructor builds the file names from the key, and joinLengths turns the lengths into one line
 * of text.
 */
package app.diskcache;

import app.storage.CacheEditor;

import java.io.File;

public final class DiskCacheEntry {

    public final DiskLruCache cache;
    public final String key;
    public final long[] lengths;
    public final File[] cleanFiles;
    public final File[] dirtyFiles;
    public boolean dirty;
    public CacheEditor editor;

    public DiskCacheEntry(DiskLruCache cache, String key) {
        this.cache = cache;
        this.key = key;

        int count = cache.valueCount;
        this.lengths = new long[count];
        this.cleanFiles = new File[count];
        this.dirtyFiles = new File[count];

        // keyLength marks the end of "key.", so each pass of the loop cuts the builder back to
        // that point. For key "abc" and slot 1 this gives abc.1 and abc.1.tmp.
        StringBuilder keyBuilder = new StringBuilder(key);
        keyBuilder.append('.');
        int keyLength = keyBuilder.length();

        for (int i = 0; i < cache.valueCount; ++i) {
            keyBuilder.append(i);
            String cleanKey = keyBuilder.toString();
            this.cleanFiles[i] = new File(cache.directory, cleanKey);
            keyBuilder.append(".tmp");
            String dirtyKey = keyBuilder.toString();
            this.dirtyFiles[i] = new File(cache.directory, dirtyKey);
            keyBuilder.setLength(keyLength);
        }
    }

    /**
     * A space goes before each length, so lengths {5, 12} give " 5 12" and an empty array gives an
     * empty string.
     */
    public String joinLengths() {
        StringBuilder builder = new StringBuilder();
        for (long len : this.lengths) {
            builder.append(' ');
            builder.append(len);
        }
        return builder.toString();
    }
}
