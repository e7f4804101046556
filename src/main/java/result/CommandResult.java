package result;

import response.BaseResponse;

/**
 * A door gateway's answer to a command: success when its status byte is 0; value is the byte
 * after it (the battery level for an unlock), or -1 when the answer has none.
 */
public final class CommandResult extends BaseResponse {
    public final boolean success;
    public final int value;

    public CommandResult(int command, boolean success, int value) {
        super(command);
        this.success = success;
        this.value = value;
    }
}
