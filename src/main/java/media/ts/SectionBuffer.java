package media.ts;

/**
 * Collects a section's packets for the payload reader it wraps (a program map reader).
 */
public final class SectionBuffer {
    public final Object payloadReader;

    public SectionBuffer(Object payloadReader) {
        this.payloadReader = payloadReader;
    }
}
