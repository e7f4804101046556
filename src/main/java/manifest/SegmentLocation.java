package manifest;

/**
 * Where one media segment is: its URL and byte range.
 */
public final class SegmentLocation {
    public final String url;
    public final long start;
    public final long length;

    public SegmentLocation(String url, long start, long length) {
        this.url = url;
        this.start = start;
        this.length = length;
    }
}
