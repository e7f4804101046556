package task;

import common.Preconditions;

/**
 * Completes a Task from outside of it.
 */
public final class TaskCompleter {
  // The task that will hold the underlying result of the operation.
  public final Task task = new Task();

  public TaskCompleter() {}

  /**
   * Sets the task to an error state with the given exception.
   */
  public final void setException(Exception e) {
    // The behaviour when the task is already complete is decided by Task.
    task.setException(e);
  }

  /**
   * Sets the task to a successful state with the given result.
   */
  public final void setResult(Object result) {
    task.setResult(result);
  }

  // Does nothing if the task is already complete.
  public final void trySetException(Exception e) {
    Task task = this.task;
    // A null exception is rejected before the lock is taken.
    Preconditions.checkNotNull(e, "Exception must not be null");
    Object object = task.lock;
    synchronized (object) {
      if (task.complete) {
        return;
      }
      // The flag and the value are set under one lock, so only the first concurrent try call
      // completes the task.
      task.complete = true;
      task.exception = e;
    }
    // The flush happens after the lock is released, so listener code runs without task.lock held.
    task.listenerQueue.flush(task);
  }

  // Does nothing if the task is already complete.
  public final void trySetResult(Object result) {
    // There is no null check: null is an allowed result.
    Task task = this.task;
    Object object = task.lock;
    synchronized (object) {
      if (task.complete) {
        return;
      }
      task.complete = true;
      task.result = result;
    }

    task.listenerQueue.flush(task);
  }
}
