package task;

import com.google.android.gms.tasks.Task;

import java.io.IOException;

import org.json.JSONException;

/**
 * Converts a value into a Task
 */
public interface TaskConverter<TResult> {
  /**
   * @param value The value to convert into a Task
   * @return The Task converted from value
   */
  Task convert(TResult value) throws IOException, JSONException;
}
