/*
 * Converts bytes or strings to Base64 text with the standard alphabet and '=' padding, and decodes
 * such text back to bytes. The encoder reads three-byte groups and emits one character per input
 * byte, plus a second on each third byte. It carries the previous byte for bits that span two
 * bytes and inserts a newline after every 72 input bytes. The decoder reads four-character groups
 * and sizes its output from the text length minus padding.
 */
package com.quasavo.merumobile.utils;

public class Base64 {

    static String charSet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
            + "0123456789+/";
    /**
     * Byte copy of the alphabet, indexed by a 6-bit value from 0 to 63.
     */
    static byte[] encodeData;

    static {
        encodeData = new byte[64];

        for (int i = 0; i < 64; i++) {
            encodeData[i] = (byte) charSet.charAt(i);
        }
    }

    private Base64() {
        super();
    }

    public static String encode(String s) {
        // getBytes() uses the platform default charset, so non-ASCII text encodes differently
        // across platforms.
        return encode(s.getBytes());
    }

    public static String encode(byte[] inBuff) {
        return encode(inBuff, 0, inBuff.length);
    }

    public static String encode(byte[] inBuff, int offset, int count) {
        // Four characters per started three-byte group plus one newline per 72 input bytes. For
        // example, count 5 gives 7/3*4 = 8 characters and 0 newlines.
        byte[] outBuff = new byte[(count + 2) / 3 * 4 + count / 72];
        int off = 0;
        int max = offset + count;
        int step = 0;
        int lineLen = 0;
        int val = 0;
        // previous input byte, needed for the bits that span two bytes
        int prev = 0;
        while (offset < max) {
            // Bytes are signed, so a negative val sign-extends. The masks (&63, &15, &3) drop
            // those extra high bits.
            val = inBuff[offset++];
            step++;

            switch (step) {
                case 1:
                    outBuff[off++] = encodeData[(val >> 2) & 63];
                    break;
                case 2:
                    outBuff[off++] = encodeData[((val >> 4) & 15)
                            | ((prev << 4) & 48)];
                    break;
                case 3:
                    outBuff[off++] = encodeData[((val >> 6) & 3)
                            | ((prev << 2) & 60)];
                    outBuff[off++] = encodeData[val & 63];
                    step = 0;
            }
            lineLen++;
            if (lineLen >= 72) {
                outBuff[off++] = (byte) '\n';
                lineLen = 0;
            }
            prev = val;
        }
        // Flushes a partial group. One leftover byte puts its low 2 bits in a final character
        // followed by "==". Two leftover bytes put the last byte's low 4 bits in a final character
        // followed by "=".
        switch (step) {
            case 1:
                outBuff[off++] = encodeData[(val << 4) & 48];
                outBuff[off++] = '=';
                outBuff[off++] = '=';
                break;
            case 2:
                outBuff[off++] = encodeData[(val << 2) & 60];
                outBuff[off++] = '=';
        }
        return new String(outBuff);
    }

    public static byte[] decode(String s) {
        int padding = 0;
        if (s.endsWith("=")) padding++;
        if (s.endsWith("==")) padding++;
        // For example, "QUI=" has length 4 and one '=', giving 4/4*3-1 = 2 output bytes.
        byte[] outBuff = new byte[(s.length() + 3) / 4 * 3 - padding];
        int pos = 0;

        try {
            for (int i = 0; i < s.length(); i++) {
                int readVal = charSet.indexOf(s.charAt(i));
                // Decoding stops at the first character outside the alphabet, such as '=' or a
                // newline, and bytes not reached stay zero.
                if (readVal == -1) break;
                switch (i % 4) {
                    case 0:
                        outBuff[pos] = (byte) (readVal << 2);
                        break;
                    case 1:
                        outBuff[pos++] |= (byte) ((readVal >> 4) & 3);
                        outBuff[pos] = (byte) (readVal << 4);
                        break;
                    case 2:
                        outBuff[pos++] |= (byte) ((readVal >> 2) & 15);
                        outBuff[pos] = (byte) (readVal << 6);
                        break;
                    case 3:
                        outBuff[pos++] |= (byte) (readVal & 63);
                        break;
                }
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
        }
        return outBuff;
    }

    public static void main(String args[]) {
    }
}
