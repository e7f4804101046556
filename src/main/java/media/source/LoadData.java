package media.source;

/**
 * What a media load carried (track type and format); passed on unchanged by MultiTypeHandler's
 * forwarding listener.
 */
public final class LoadData {
}
