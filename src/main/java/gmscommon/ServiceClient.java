package gmscommon;

/**
 * A client bound to a Play services service: whether it is connected, and the service's
 * interface once it is.
 */
public interface ServiceClient {
    boolean isConnected();

    Object getService();
}
