package app.student;

/**
 * Told when every runtime permission asked for was granted.
 */
public interface PermissionCallback {
    void onPermissionGranted();
}
