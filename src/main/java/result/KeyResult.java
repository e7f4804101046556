package result;

import response.BaseResponse;

/**
 * The gateway's answer to a key request: the key it handed out.
 */
public final class KeyResult extends BaseResponse {
    public final String key;

    public KeyResult(int command, String key) {
        super(command);
        this.key = key;
    }
}
