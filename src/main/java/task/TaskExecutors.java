/*
 * Shares one direct executor and one main-thread executor, both created when the class loads.
 */
package task;

/**
 * Shared executors for tasks
 */
public abstract class TaskExecutors {
  public static final DirectExecutor directExecutor = new DirectExecutor();

  public static final MainThreadExecutor mainThreadExecutor = new MainThreadExecutor(0);
}
