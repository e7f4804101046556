package task;

/**
 * BlockingTaskListener and AllTasksListener implement this together with the success listener.
 */
public interface TaskFailureListener {
  /**
   * Called when the Task fails with an exception
   */
  void onFailure(Exception e);
}
