/*
 * Turns payloads into masked client frames and reads frames back from a stream. readFrame keeps
 * state between calls: output gathers the pieces of a fragmented text or binary message, and
 * messageOpcode remembers that message's type. buffer holds the last payload read, for the caller.
 */
package app.websocket;

import app.session.SocketState;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

// Encodes and decodes WebSocket frames (RFC 6455). Frames sent by a client are masked; text
// frames split over continuation frames are joined in the output buffer.
public final class FrameEncoder {
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Every readFully call also overwrites this, so it holds a complete payload only right after
     * readFrame returns.
     */
    public byte[] buffer;
    public ByteArrayOutputStream output;
    public SocketState state;
    public int messageOpcode;

    public static byte[] encodeFrame(int opcode, String text) {
        return encodeFrame(opcode, text.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] encodeFrame(int opcode, byte[] payload) {
        int length = payload.length;
        // The length field's size follows the payload size: 7 bits up to 125 bytes, a 16-bit
        // extension up to 65535, else a 64-bit one. A 200-byte payload gives a 4-byte header and,
        // with the 4 mask bytes, a 208-byte frame.
        int header = length <= 125 ? 2 : (length <= 65535 ? 4 : 10);
        byte[] frame = new byte[header + 4 + length];
        // Sets FIN, so every frame built here is a whole message.
        frame[0] = (byte) (0x80 | opcode);
        if (length <= 125) {
            frame[1] = (byte) (0x80 | length);
        } else if (length <= 65535) {
            frame[1] = (byte) (0x80 | 126);
            frame[2] = (byte) (length >> 8);
            frame[3] = (byte) length;
        } else {
            frame[1] = (byte) (0x80 | 127);
            for (int i = 0; i < 8; i++) {
                frame[2 + i] = (byte) ((long) length >> (8 * (7 - i)));
            }
        }
        byte[] mask = new byte[4];
        RANDOM.nextBytes(mask);
        System.arraycopy(mask, 0, frame, header, 4);
        for (int i = 0; i < length; i++) {
            frame[header + 4 + i] = (byte) (payload[i] ^ mask[i % 4]);
        }
        return frame;
    }

    // Reads one frame; returns its opcode and leaves the payload in buffer, -1 at end of stream.
    public int readFrame(InputStream in) throws IOException {
        int first = in.read();
        int second = in.read();
        if (first < 0 || second < 0) {
            return -1;
        }
        long length = second & 0x7F;
        if (length == 126) {
            // readFully also stores the two length bytes in buffer, which is why buffer[1] gives
            // the low byte here.
            length = (readFully(in, 2)[0] & 0xFF) << 8 | (buffer[1] & 0xFF);
        } else if (length == 127) {
            byte[] bytes = readFully(in, 8);
            length = 0;
            for (byte b : bytes) {
                length = (length << 8) | (b & 0xFF);
            }
        }
        byte[] mask = (second & 0x80) != 0 ? readFully(in, 4).clone() : null;
        byte[] payload = readFully(in, (int) length);
        if (mask != null) {
            for (int i = 0; i < payload.length; i++) {
                payload[i] ^= mask[i % 4];
            }
        }
        int opcode = first & 0x0F;
        // A non-final piece returns 0 and keeps collecting. For example, a text frame "Hel"
        // without FIN followed by a continuation "lo" with FIN returns 1, with buffer holding
        // "Hello".
        if (opcode == 1 || opcode == 2 || opcode == 0) {
            if (opcode != 0) {
                output.reset();
                messageOpcode = opcode;
            }
            output.write(payload, 0, payload.length);
            if ((first & 0x80) == 0) {
                return 0;
            }
            buffer = output.toByteArray();
            return messageOpcode;
        }
        // Control frames (close, ping, pong) hand back their own payload at once.
        buffer = payload;
        return opcode;
    }

    private byte[] readFully(InputStream in, int length) throws IOException {
        byte[] bytes = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(bytes, read, length - read);
            if (n < 0) {
                throw new IOException("end of stream");
            }
            read += n;
        }
        buffer = bytes;
        return bytes;
    }
}
