package task;

import java.util.concurrent.ExecutionException;

/**
 * Counts the outcomes of a number of {@link task.Task}s and completes a {@link task.Task}
 * after they all finish. If any Tasks fail, the result Task fails; otherwise, if any
 * were cancelled, the result Task is cancelled; otherwise it succeeds with a null result.
 */
public final class AllTasksListener implements TaskSuccessListener, TaskFailureListener, TaskCancelListener {
  /**
   *  The latest exception from one of the watched Tasks, or
   *  {@code null} if none of them failed.
   */
  public Exception lastException;

  // Total number of {@link task.Task}s we're waiting on.
  public final int totalCount;

  // Lock for the counters
  public final Object lock = new Object();


  // Number of tasks that completed successfully
  public int successCount;

  // Number of tasks that failed
  public int failureCount;

  // Number of tasks that were cancelled
  public int cancelCount;

  // Whether at least one task was cancelled
  public boolean cancelled;

  // The task to complete when all watched tasks have finished.
  public final Task resultTask;

  /**
   * totalCount must match the number of tasks reporting here. With 0, resultTask never completes,
   * because checking only happens inside callbacks.
   */
  public AllTasksListener(int totalCount, Task resultTask) {
    this.totalCount = totalCount;
    this.resultTask = resultTask;
  }

  @Override
  public final void onCanceled() {
    synchronized (lock) {
      ++cancelCount;
      cancelled = true;
      checkCompletion();
    }
  }

  /**
   * This is only called while lock is held. It fires once, when the counts sum exactly to
   * totalCount. For example, with 3 tasks giving 1 failure, 1 cancel and 1 success, the result
   * fails with "1 out of 3 underlying tasks failed": a failure outranks a cancellation.
   */
  public final void checkCompletion() {
    if (successCount + failureCount + cancelCount == totalCount) {
      if (lastException != null) {
        // Fail the result task with the last exception
        resultTask.setException(
            new ExecutionException(
                failureCount + " out of " + totalCount + " underlying tasks failed",
                lastException));

      } else if (cancelled) {
        // This is reached only when no task failed.
        resultTask.setCanceled();

      } else {
        resultTask.setResult(null);
      }
    }
  }

  @Override
  public final void onSuccess(Object result) {
    synchronized (lock) {
      ++successCount;
      checkCompletion();
    }
  }

  @Override
  public final void onFailure(Exception e) {
    synchronized (lock) {
      ++failureCount;
      // Each failure overwrites the previous one, so only the last becomes the cause.
      lastException = e;
      checkCompletion();
    }
  }

}
