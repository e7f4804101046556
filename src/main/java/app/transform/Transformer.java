package app.transform;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

/**
 * Transforms a resource, given decode options.
 */
public interface Transformer {
    /**
     * May return the input resource itself rather than a new one.
     */
    Resource transform(Resource resource, Options options);
}
