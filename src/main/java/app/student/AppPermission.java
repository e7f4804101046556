package app.student;

/** The runtime permissions the app asks for, each with its Android permission name. */
public enum AppPermission {
    STORAGE("android.permission.READ_EXTERNAL_STORAGE"),
    CAMERA("android.permission.CAMERA"),
    AUDIO("android.permission.RECORD_AUDIO");

    public final String permission;

    AppPermission(String permission) {
        this.permission = permission;
    }
}
