package task;

/**
 * Handles successful results
 */
public interface TaskSuccessListener<TResult> {
  /**
   * Called when the task was successful
   * @param result The result of the task
   */
  void onSuccess(TResult result);
}
