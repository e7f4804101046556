package app.student;

import java.util.List;

/**
 * Told which of the runtime permissions asked for were denied.
 */
public interface PermissionResultListener {
    void onPermissionDenied(List denied);
}
