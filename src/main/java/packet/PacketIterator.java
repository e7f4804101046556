package packet;

/**
 * Cuts a request into the parts written one by one to the gateway. Each part is one header byte
 * and up to partSize - 1 bytes of the source. The header is framed like the gateway's replies:
 * the top two bits give the packet type (0 the only part, 1 the first, 2 a middle one, 3 the
 * last) and the low nibble the part's sequence number. Setting position and partIndex to 0
 * rewinds it; source null ends it.
 */
public final class PacketIterator {
    public byte[] source;
    public int position;
    public int partIndex;
    public final int partSize;

    public PacketIterator(byte[] source, int partSize) {
        this.source = source;
        this.partSize = partSize;
    }

    public boolean hasNext() {
        return source != null && position < source.length;
    }

    /** The next part, or null when none is left. */
    public byte[] next() {
        if (!hasNext()) {
            return null;
        }
        int chunk = Math.min(partSize - 1, source.length - position);
        boolean first = position == 0;
        boolean last = position + chunk == source.length;
        int type = first && last ? 0 : first ? 1 : last ? 3 : 2;
        byte[] part = new byte[chunk + 1];
        part[0] = (byte) ((type << 6) | (partIndex & 0xF));
        System.arraycopy(source, position, part, 1, chunk);
        position += chunk;
        partIndex++;
        return part;
    }
}
