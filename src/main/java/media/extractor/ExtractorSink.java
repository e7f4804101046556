package media.extractor;

/**
 * Where an extractor puts the tracks it finds (handed to a section reader's onTrackSelected).
 */
public interface ExtractorSink {
}
