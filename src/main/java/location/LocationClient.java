package location;

import gmscommon.ServiceClient;

/**
 * The client bound to Play services' location service.
 */
public interface LocationClient extends ServiceClient {
}
