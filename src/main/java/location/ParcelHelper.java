package location;

/**
 * The marker written before a parcelable argument that is present.
 */
public final class ParcelHelper {
    public static final int marker = 1;
}
