/*
 * Unchecked IllegalStateException subtype whose constructors pass an optional message and cause
 * straight to the superclass.
 */
package task;

public final class TaskStateException extends IllegalStateException {
  public static final int CODE = 0;

  public TaskStateException() {
    super();
  }

  public TaskStateException(String msg) {
    super(msg);
  }

  public TaskStateException(String msg, Throwable t) {
    super(msg, t);
  }
}
