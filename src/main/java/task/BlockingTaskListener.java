/*
 * Counts down a latch when a Task finishes by success, failure, cancellation or continuation, so a
 * thread waiting on the latch can resume. The no-argument constructor makes a one-count latch,
 * which the first such call opens.
 */
package task;

import java.util.concurrent.CountDownLatch;

import executor.ExecutorHolder;
import executor.SharedExecutor;

/**
 * Counts down a latch when a Task finishes in any way
 */
public final class BlockingTaskListener implements TaskSuccessListener, TaskFailureListener, TaskCancelListener, TaskContinuation {
  public final CountDownLatch latch;

  /**
   * A latch with a larger count needs that many finishing calls; calls after zero have no effect.
   */
  public BlockingTaskListener(CountDownLatch latch) {
    this.latch = latch;
  }

  @Override
  public void onCanceled() {
    latch.countDown();
  }

  @Override
  public void onSuccess(Object result) {
    latch.countDown();
  }

  @Override
  public Object continueWith(Task task) {
    SharedExecutor executor = ExecutorHolder.instance;
    latch.countDown();
    return null;
  }

  @Override
  public void onFailure(Exception e) {
    latch.countDown();
  }

  public BlockingTaskListener() {
    latch = new CountDownLatch(1);
  }
}
