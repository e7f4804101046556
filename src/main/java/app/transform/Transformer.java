package app.transform;

import I3.g_2;

import K3.y_2;

/**
 * Transforms a resource, given decode options.
 */
public interface Transformer {
    /**
     * May return the input resource itself rather than a new one.
     */
    y_2 transform(y_2 resource, g_2 options);
}
