package media.source;

/**
 * What a media load was (its data spec and timing); passed on unchanged by MultiTypeHandler's
 * forwarding listener.
 */
public final class LoadInfo {
}
