package state;

import android.os.Bundle;

/**
 * Performs an accessibility action on a virtual item; true when handled.
 */
public interface StateListener {
    boolean onCommandResult(int id, int action, Bundle arguments);
}
