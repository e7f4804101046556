package response;

/**
 * A door gateway's parsed answer to one request; command is the request's command.
 */
public abstract class BaseResponse {
    public final int command;

    protected BaseResponse(int command) {
        this.command = command;
    }
}
