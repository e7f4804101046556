package app.network;

import com.android.volley.DefaultRetryPolicy;

/**
 * Volley's retry policy, given as (timeout in ms, backoff multiplier, retries) the way the
 * callers write it.
 */
public class RetryPolicy extends DefaultRetryPolicy {

    public RetryPolicy(int timeoutMs, float backoffMultiplier, int maxRetries) {
        super(timeoutMs, maxRetries, backoffMultiplier);
    }
}
