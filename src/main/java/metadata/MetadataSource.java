package metadata;

/**
 * Where the metadata of a media item comes from.
 */
public interface MetadataSource {
}
