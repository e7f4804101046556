package network;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/**
 * A request that reached the server but got an error answer (MultiTypeCallback kind 7 tells it
 * from a network failure).
 */
public class FailureResultSink extends VolleyError {
    public FailureResultSink(NetworkResponse response) {
        super(response);
    }
}
