package result;

import response.BaseResponse;

/**
 * The gateway's answer to a token request: the session token its later commands are keyed with.
 */
public final class TokenResult extends BaseResponse {
    public final String token;

    public TokenResult(int command, String token) {
        super(command);
        this.token = token;
    }
}
