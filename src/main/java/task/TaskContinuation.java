package task;

import com.google.android.gms.tasks.Task;

/**
 * Continues work after a Task completes
 */
public interface TaskContinuation {
  /**
   * Called when the Task is complete
   * @param task The Task that completed
   */
  Object continueWith(Task task) throws Exception;
}
