package nativelib;

/**
 * Loads a native library by name; true when this call loaded it.
 */
public interface LibraryLoader {
    boolean loadLibrary(String libraryName);
}
