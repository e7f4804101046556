package media.ts;

import media.common.PacketBuffer;
import media.common.TimeAdjuster;
import media.extractor.ExtractorSink;

/**
 * Reads the payload of one transport stream section.
 */
public interface SectionPayloadHandler {
    void onTrackSelected(TimeAdjuster timeAdjuster, ExtractorSink output, TrackIds trackIds);

    void onTransportPacket(PacketBuffer packet);
}
