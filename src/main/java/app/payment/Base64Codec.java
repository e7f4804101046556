/*
 * Converts between bytes and standard Base64 text with "=" padding. The static block fills the
 * lookup tables once, before either method can run. decode removes whitespace, checks length,
 * alphabet and padding, and returns null for any malformed input. encode packs every three input
 * bytes into four characters and pads the last group.
 */
package app.payment;

/**
 * Base64 encoding and decoding with the standard alphabet.
 */
public abstract class Base64Codec {

    /**
     * Indexed by character code for the 128 ASCII codes; -1 marks a character outside the
     * alphabet, including '='.
     */
    public static final byte[] DECODE_TABLE = new byte[128];

    /**
     * Maps each 6-bit value 0..63 to its alphabet character.
     */
    public static final char[] ENCODE_TABLE = new char[64];

    static {
        for (int i = 0; i < DECODE_TABLE.length; ++i) {
            DECODE_TABLE[i] = (byte) -1;
        }

        // 'A'..'Z' map to 0..25; for example 'C' (67) gives 67 - 65 = 2.
        for (int i = 'Z'; i >= 'A'; --i) {
            DECODE_TABLE[i] = (byte) (i - 65);
        }

        // 'a'..'z' map to 26..51; for example 'b' (98) gives 98 - 97 + 26 = 27.
        for (int i = 'z'; i >= 'a'; --i) {
            DECODE_TABLE[i] = (byte) (i - 97 + 26);
        }

        // '0'..'9' map to 52..61.
        for (int i = '9'; i >= '0'; --i) {
            DECODE_TABLE[i] = (byte) (i - 48 + 52);
        }

        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        for (int i = 0; i <= 25; ++i) {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }

        for (int i = 26, j = 0; i <= 51; ++i, ++j) {
            ENCODE_TABLE[i] = (char) ('a' + j);
        }

        for (int i = 52, j = 0; i <= 61; ++i, ++j) {
            ENCODE_TABLE[i] = (char) ('0' + j);
        }

        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    /**
     * The c < 128 test comes first so that non-ASCII characters return false instead of indexing
     * past the table. '=' is false because its entry stays -1.
     */
    public static boolean isBase64Char(char c) {
        return (c < 128) && (DECODE_TABLE[c] != -1);
    }


    public static byte[] decode(String encodedString) {
        if (encodedString == null) {
            return null;
        }

        char[] encodedChars = encodedString.toCharArray();

        int encodedCharsLength = encodedChars.length;

        if (encodedChars != null) {
            // Compacts the non-whitespace characters to the front of the same array; for example
            // "QU\nJD" becomes "QUJD" with realLength 4.
            int realLength = 0;
            for (char c : encodedChars) {
                if (c != ' ' &&
                        c != '\r' &&
                        c != '\n' &&
                        c != '\t') {
                    encodedChars[realLength++] = c;
                }
            }
            encodedCharsLength = realLength;
        }

        // After whitespace removal the length must be a multiple of 4; "QUJ" returns null.
        if (encodedCharsLength % 4 != 0) {
            return null;
        }

        int loops = encodedCharsLength / 4;

        // Empty or all-whitespace input returns an empty array, not null.
        if (loops == 0) {
            return new byte[0];
        }

        // Sized for full groups. All but the last group are decoded in the loop, because padding
        // can only appear in the last group.
        byte[] decodedBytes = new byte[loops * 3];
        int position = 0;
        int resultOffset = 0;

        for (int i = 0; i < loops - 1; i++) {
            char c0 = encodedChars[position++];
            char c1 = encodedChars[position++];
            char c2 = encodedChars[position++];
            char c3 = encodedChars[position++];

            // Any character outside the alphabet, including an '=' in an inner group, rejects the
            // whole input.
            if (!isBase64Char(c0) || !isBase64Char(c1) || !isBase64Char(c2) || !isBase64Char(c3)) {
                return null;
            } else {

                byte b0 = DECODE_TABLE[c0];
                byte b1 = DECODE_TABLE[c1];
                byte b2 = DECODE_TABLE[c2];
                byte b3 = DECODE_TABLE[c3];

                // Packs four 6-bit values into three bytes; the casts drop bits above eight. For
                // example "QUJD" (16, 20, 9, 3) gives 64|1 = 65, 4<<4|2 = 66, (576|3) & 0xFF = 67,
                // which is "ABC".
                decodedBytes[resultOffset] = (byte) (b0 << 2 | b1 >> 4);
                decodedBytes[resultOffset + 1] = (byte) ((b1 & 0x0f) << 4 | ((b2 >> 2) & 0x0f));
                decodedBytes[resultOffset + 2] = (byte) (b2 << 6 | b3);

                resultOffset += 3;
            }
        }


        char c0 = encodedChars[position++];
        char c1 = encodedChars[position++];

        // The first two characters of the last group must be real alphabet characters; padding may
        // occupy only the last two.
        if (isBase64Char(c0) && isBase64Char(c1)) {

            byte d0 = DECODE_TABLE[c0];
            byte d1 = DECODE_TABLE[c1];

            char c2 = encodedChars[position++];
            char c3 = encodedChars[position];

            byte[] result;

            if (isBase64Char(c2) && isBase64Char(c3)) {
                // none of the base64 chars are padding chars
                byte d2 = DECODE_TABLE[c2];
                byte d3 = DECODE_TABLE[c3];

                result = new byte[loops * 3];

                System.arraycopy(decodedBytes, 0, result, 0, loops * 3);

                result[resultOffset++] = (byte) (d0 << 2 | d1 >> 4);
                result[resultOffset++] = (byte) ((d1 & 0x0f) << 4 | ((d2 >> 2) & 0x0f));
                result[resultOffset] = (byte) (d2 << 6 | d3);
            } else if ((c2 == '=') && (c3 == '=')) {

                // With "==", only one byte is encoded, so the low four bits of d1 must be zero.
                // For example "QQ==" (16, 16) passes and yields the single byte 65.
                if ((d1 & 0x0f) != 0) {
                    return null;
                }

                result = new byte[(loops - 1) * 3 + 1];

                System.arraycopy(decodedBytes, 0, result, 0, (loops - 1) * 3);

                result[resultOffset] = (byte) (d0 << 2 | d1 >> 4);
            } else if (isBase64Char(c2) && (c3 == '=')) {

                byte d2 = DECODE_TABLE[c2];

                // With one '=', two bytes are encoded, so the low two bits of d2 must be zero. For
                // example "QUI=" (16, 20, 8) yields 65 and 66.
                if ((d2 & 0x03) != 0) {
                    return null;
                }

                result = new byte[(loops - 1) * 3 + 2];

                System.arraycopy(decodedBytes, 0, result, 0, (loops - 1) * 3);

                result[resultOffset++] = (byte) (d0 << 2 | d1 >> 4);
                result[resultOffset] = (byte) ((d1 & 0x0f) << 4 | (d2 >> 2 & 0x0f));
            } else {
                // Any other ending, such as "QU=A" where a padding character is followed by a
                // letter, is rejected.
                return null;
            }

            return result;
        } else {
            return null;
        }
    }

    public static String encode(byte[] input) {
        if (input == null) {
            return null;
        } else {
            int bitCount = input.length * 8;

            if (bitCount == 0) {
                return "";
            }

            // Rounds up to whole 4-character groups; for example 4 bytes are 32 bits, which is one
            // full group plus remainder 8, so the output is 8 characters.
            int groupCount = bitCount / 24;

            int remainder = bitCount % 24; // 24 = 3 bytes * 8 bits = 4 six-bit values

            if (remainder != 0) {
                groupCount++;
            }

            int outLength = groupCount * 4;

            char[] buffer = new char[outLength];

            int count = bitCount / 24;

            int position = 0; // position in input
            int offset = 0; // offset in buffer

            for (int i = 0; i < count; i++) {
                byte b0 = input[position++];
                byte b1 = input[position++];
                byte b2 = input[position++];

                byte l0 = (byte) (b0 & 0x03);
                byte l1 = (byte) (b1 & 0x0f);
                byte l2 = (byte) (b2 & 0x3f);

                // Java's >> sign-extends negative bytes, and the XOR clears those copied high bits
                // so the index stays within 0..63. For example 0xFF: -1 >> 2 is -1, ^ 0xc0 leaves
                // low byte 0x3F = 63.
                byte h0 = (byte) ((b0 & 0x80) == 0 ? (b0 >> 2) : ((b0 >> 2) ^ 0xc0));
                byte h1 = (byte) ((b1 & 0x80) == 0 ? (b1 >> 4) : ((b1 >> 4) ^ 0xf0));
                byte h2 = (byte) ((b2 & 0x80) == 0 ? (b2 >> 6) : ((b2 >> 6) ^ 0xfc));

                buffer[offset++] = ENCODE_TABLE[h0];
                // The low two bits of the first byte move up to bits 4-5 and are joined with the
                // high four bits of the second byte.
                buffer[offset++] = ENCODE_TABLE[h1 | (l0 << 4)];
                buffer[offset++] = ENCODE_TABLE[h2 | (l1 << 2)];
                buffer[offset++] = ENCODE_TABLE[l2]; // h3 is always 0
            }

            // One trailing byte yields two characters plus "=="; for example byte 65 gives index
            // 16 and then (1 << 4) = 16, which is "QQ==".
            if (remainder == 8) { // 8 remaining bits

                byte b0 = input[position];
                byte l0 = (byte) (b0 & 0x03);
                byte h0 = (byte) ((b0 & 0x80) == 0 ? (b0 >> 2) : ((b0 >> 2) ^ 0xc0));

                buffer[offset++] = ENCODE_TABLE[h0];
                buffer[offset++] = ENCODE_TABLE[l0 << 4];
                buffer[offset++] = '=';
                buffer[offset] = '=';

            } else if (remainder == 16) { // 16 remaining bits

                byte b0 = input[position++];
                byte b1 = input[position];
                byte l0 = (byte) (b0 & 0x03);
                byte l1 = (byte) (b1 & 0x0f);
                byte h0 = (byte) ((b0 & 0x80) == 0 ? (b0 >> 2) : ((b0 >> 2) ^ 0xc0));
                byte h1 = (byte) ((b1 & 0x80) == 0 ? (b1 >> 4) : ((b1 >> 4) ^ 0xf0));

                buffer[offset++] = ENCODE_TABLE[h0];
                buffer[offset++] = ENCODE_TABLE[h1 | (l0 << 4)];
                buffer[offset++] = ENCODE_TABLE[l1 << 2];
                buffer[offset] = '=';

            }

            return new String(buffer);
        }
    }
}
