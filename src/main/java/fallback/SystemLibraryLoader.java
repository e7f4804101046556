package fallback;

/**
 * Loads a native library through the system loader alone.
 */
public final class SystemLibraryLoader {
    private SystemLibraryLoader() {
    }

    public static boolean load(String libraryName) {
        System.loadLibrary(libraryName);
        return true;
    }
}
