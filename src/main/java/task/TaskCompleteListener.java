package task;

import com.google.android.gms.tasks.Task;

/**
 * Handles Task results
 */
public interface TaskCompleteListener {
  /**
   * Called when the Task completes
   * @param task The task that completed
   */
  void onComplete(Task task);
}
