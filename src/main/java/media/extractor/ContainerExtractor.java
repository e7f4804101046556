package media.extractor;

/**
 * An extractor of a media container format, made by MultiTypeHandler.createExtractor.
 */
public interface ContainerExtractor {
}
