package stream;

/**
 * A descriptor read from a media stream: its raw bytes.
 */
public final class LoadingRequestListener {
    public final byte[] data;

    public LoadingRequestListener(byte[] data) {
        this.data = data;
    }
}
