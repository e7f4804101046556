/*
 * Stand-in for com.facebook.soloader.SoLoader (native library loader), which is not a dependency
 * of the app: the state that ApiResponseParser's copy of its loadLibrary reads, under the
 * shrinker's names. Without init there are no library sources and no recovery strategy, and
 * libraries are loaded through System.loadLibrary.
 */
package com.facebook.soloader;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import recovery.LinkErrorRecovery;

public class SoLoader {
    /** Library sources; null until initialised. */
    public static Object[] e;
    /** Guards the sources. */
    public static final ReentrantReadWriteLock c = new ReentrantReadWriteLock();
    /** Names of the libraries loaded so far. */
    public static final Set<String> h = new HashSet<>();
    /** Whether loading goes through the sources rather than the system loader alone. */
    public static boolean k;
    /** Loader flags. */
    public static int m;
    /** Counts the times the sources were repaired. */
    public static final AtomicInteger f = new AtomicInteger();

    /** Whether init has run. */
    public static boolean h() {
        return e != null;
    }

    /** Loads a library by its file name; true when this call loaded it. */
    public static boolean i(String soName, String libraryName, int flags, Object policy) {
        synchronized (SoLoader.class) {
            if (h.contains(libraryName)) {
                return false;
            }
            System.loadLibrary(libraryName);
            h.add(libraryName);
            return true;
        }
    }

    /** Recovery strategy for a failed link; none without sources. */
    public static LinkErrorRecovery d() {
        return null;
    }
}
