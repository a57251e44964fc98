/*
 * Decodes and encodes Base64 in byte arrays, using alphabet tables and settings held by Decoder
 * and Encoder objects built from a flags value. decode sizes a buffer at three bytes per four
 * input characters. It then runs a per-character state machine, with a fast path for whole groups,
 * and trims the buffer if fewer bytes came out. encode computes the exact output length first,
 * including padding and line breaks, then fills it three input bytes at a time, writes any
 * leftover one or two bytes, and asserts that the length matched. encodeToString returns encode's
 * result as an ASCII string.
 */
package com.WelreTix.RecLib;

import java.io.UnsupportedEncodingException;

public class Base642 {

    public static byte[] decode(byte[] in, int flags) {
        // The buffer holds three bytes per four characters, rounded down; skipped characters and
        // padding mean fewer bytes are written, and the result is trimmed at the end. For example,
        // 8 characters give a 6-byte buffer.
        Decoder decoder = new Decoder(flags, new byte[(in.length*3)/4]);
        boolean ok;
        // state 6 marks a decoder that has already failed
        if (decoder.state != 6) {
            int len = 0 + in.length;
            int state = decoder.state;
            int value = decoder.value;
            byte[] output = decoder.output;
            int[] alphabet = decoder.alphabet;
            // p reads input characters and op writes output bytes. state counts the characters
            // taken in the current group (0 to 3); 4 means one padding character followed two data
            // characters, and 5 means padding is complete.
            int p = 0;
            int op = 0;
            ok = true;
            decodeLoop:
            while (p < len) {
                if (state == 0) {
                    // Fast path: decode whole groups of four valid characters at once
                    while (p + 4 <= len) {
                        // Each valid character adds 6 bits, so four characters make one 24-bit
                        // value that splits into three bytes.
                        value = (alphabet[in[p] & 0xff] << 18) | (alphabet[in[p + 1] & 0xff] << 12)
                                | (alphabet[in[p + 2] & 0xff] << 6) | alphabet[in[p + 3] & 0xff];
                        // Any negative alphabet entry keeps the sign bit set after shifting and
                        // ORing. A skipped or padding character in the group therefore shows up as
                        // a negative value and hands off to the per-character switch below.
                        if (value < 0) {
                            break;
                        }
                        output[op + 2] = (byte) value;
                        output[op + 1] = (byte) (value >> 8);
                        output[op] = (byte) (value >> 16);
                        op += 3;
                        p += 4;
                    }
                    // All input was consumed in whole groups, so nothing is left for the switch.
                    if (p >= len) {
                        break;
                    }
                }
                // -1 marks a skipped character, -2 the padding character
                int digit = alphabet[in[p++] & 0xff];
                switch (state) {
                    case 0:
                        if (digit >= 0) {
                            value = digit;
                            state++;
                        } else if (digit != -1) {
                            decoder.state = 6;
                            ok = false;
                            break decodeLoop;
                        }
                        break;
                    case 1:
                        if (digit >= 0) {
                            // value now holds 12 bits.
                            value = (value << 6) | digit;
                            state++;
                        } else if (digit != -1) {
                            decoder.state = 6;
                            ok = false;
                            break decodeLoop;
                        }
                        break;
                    case 2:
                        if (digit >= 0) {
                            value = (value << 6) | digit;
                            state++;
                        } else if (digit == -2) {
                            // Padding after two characters: 12 bits hold one byte, so the low 4
                            // bits are dropped. For example, digits 16 and 16 give value 1040, and
                            // 1040 >> 4 = 65.
                            output[op++] = (byte) (value >> 4);
                            state = 4;
                        } else if (digit != -1) {
                            decoder.state = 6;
                            ok = false;
                            break decodeLoop;
                        }
                        break;
                    case 3:
                        if (digit >= 0) {
                            // The fourth character completes 24 bits, which are written as three
                            // bytes, high byte first; then the group restarts.
                            value = (value << 6) | digit;
                            output[op + 2] = (byte) value;
                            output[op + 1] = (byte) (value >> 8);
                            output[op] = (byte) (value >> 16);
                            op += 3;
                            state = 0;
                        } else if (digit == -2) {
                            // Padding after three characters: 18 bits hold two bytes, and shifting
                            // by 10 and by 2 drops the low 2 bits.
                            output[op + 1] = (byte) (value >> 2);
                            output[op] = (byte) (value >> 10);
                            op += 2;
                            state = 5;
                        } else if (digit != -1) {
                            decoder.state = 6;
                            ok = false;
                            break decodeLoop;
                        }
                        break;
                    case 4:
                        // The second padding character finishes the group; any further data
                        // character then fails in state 5.
                        if (digit == -2) {
                            state++;
                        } else if (digit != -1) {
                            decoder.state = 6;
                            ok = false;
                            break decodeLoop;
                        }
                        break;
                    case 5:
                        // After full padding, only skipped characters may follow.
                        if (digit != -1) {
                            decoder.state = 6;
                            ok = false;
                            break decodeLoop;
                        }
                        break;
                    default:
                        break;
                }
            }
            if (ok) {
                // Input that ends without padding is accepted when the final group has two or
                // three characters. A single leftover character, or a lone padding character after
                // two, cannot form a byte and fails.
                switch (state) {
                    case 1:
                    case 4:
                        decoder.state = 6;
                        ok = false;
                        break;
                    case 2:
                        // Same arithmetic as the padded cases: 12 bits give one byte, 18 bits give
                        // two.
                        output[op++] = (byte) (value >> 4);
                        break;
                    case 3:
                        output[op++] = (byte) (value >> 10);
                        output[op++] = (byte) (value >> 2);
                        break;
                    default:
                        break;
                }
                if (ok) {
                    decoder.state = state;
                    decoder.outputLength = op;
                }
            }
        } else {
            ok = false;
        }
        if (!ok) {
            throw new IllegalArgumentException("bad base-64");
        }
        // When the buffer was filled exactly it is returned as is; otherwise a copy of the written
        // length is returned. For example, four characters ending in two padding characters give a
        // 3-byte buffer but one output byte, so a 1-byte copy comes back.
        if (decoder.outputLength == decoder.output.length) {
            return decoder.output;
        }
        byte[] temp = new byte[decoder.outputLength];
        System.arraycopy(decoder.output, 0, temp, 0, decoder.outputLength);
        return temp;
    }

    public static String encodeToString(byte[] input) {
        try {
            // Passes flags value 2 to encode. US-ASCII is a charset every Java runtime must
            // support, so the catch only wraps a checked exception that does not occur.
            return new String(encode(input, 2), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    public static byte[] encode(byte[] input, int flags) {
        int inPos;
        int outPos;
        int v;
        Encoder encoder = new Encoder(flags);
        // Every full three-byte group gives four characters. With padding, a partial group still
        // takes four; without it, one leftover byte takes two characters and two leftover bytes
        // take three. For example, 5 input bytes give 8 padded or 7 unpadded.
        int output_len = (input.length / 3) * 4;
        if (encoder.doPadding) {
            if (input.length % 3 > 0) {
                output_len += 4;
            }
        } else {
            switch (input.length % 3) {
                case 1:
                    output_len += 2;
                    break;
                case 2:
                    output_len += 3;
                    break;
            }
        }
        if (encoder.doNewlines && input.length > 0) {
            // Adds one line break per started block of 57 input bytes (19 groups of 4 characters),
            // costing one byte for LF or two for CR LF. For example, 58 bytes give 2 breaks.
            output_len += (((input.length - 1) / 57) + 1) * (encoder.useCrlf ? 2 : 1);
        }
        encoder.output = new byte[output_len];
        byte[] alphabet = encoder.alphabet;
        byte[] output = encoder.output;
        int op = 0;
        // count is the number of groups left before the next line break.
        int count = encoder.linePos;
        int p = 0;
        int p2 = 0 + input.length;
        int v2 = -1;
        // Bytes held in the encoder's tail are joined with the first input bytes into one group;
        // with too little input, the tail is left as is.
        switch (encoder.tailLength) {
            case 0:
                v2 = -1;
                break;
            case 1:
                if (2 <= p2) {
                    v2 = (((encoder.tail[0] & 255) << 16) | ((input[0] & 255) << 8)) | (input[1] & 255);
                    p = 2;
                    encoder.tailLength = 0;
                    break;
                }
                break;
            case 2:
                if (1 <= p2) {
                    v2 = (((encoder.tail[0] & 255) << 16) | ((encoder.tail[1] & 255) << 8)) | (input[0] & 255);
                    p = 1;
                    encoder.tailLength = 0;
                    break;
                }
                break;
        }
        // Writes the joined group first, followed by a line break if it ends a line (13 is CR, 10
        // is LF).
        if (v2 != -1) {
            output[0] = alphabet[(v2 >> 18) & 63];
            output[1] = alphabet[(v2 >> 12) & 63];
            output[2] = alphabet[(v2 >> 6) & 63];
            op = 4;
            output[3] = alphabet[v2 & 63];
            count--;
            if (count == 0) {
                if (encoder.useCrlf) {
                    op = 4 + 1;
                    output[4] = 13;
                }
                outPos = op + 1;
                output[op] = 10;
                // After a break, the next line again takes 19 groups.
                count = 19;
            } else {
                outPos = 4;
            }
        } else {
            outPos = 0;
        }
        // Main loop: three bytes become four characters, taking six bits at a time from the high
        // end.
        while (p + 3 <= p2) {
            v = (((input[p] & 255) << 16) | ((input[p + 1] & 255) << 8)) | (input[p + 2] & 255);
            output[outPos] = alphabet[(v >> 18) & 63];
            output[outPos + 1] = alphabet[(v >> 12) & 63];
            output[outPos + 2] = alphabet[(v >> 6) & 63];
            output[outPos + 3] = alphabet[v & 63];
            p += 3;
            outPos += 4;
            count--;
            if (count == 0) {
                inPos = outPos;
                if (encoder.useCrlf) {
                    outPos = inPos + 1;
                    output[inPos] = 13;
                    inPos = outPos;
                }
                outPos = inPos + 1;
                output[inPos] = 10;
                count = 19;
            }
        }
        op = outPos;
        // One byte remains, from the input or the tail. Its 8 bits shifted left by 4 make 12 bits
        // for two characters, followed by two '=' (61) if padding is on.
        if ((p - encoder.tailLength) == (p2 - 1)) {
            int b0 = 0;
            if (encoder.tailLength > 0) {
                b0 = 1;
                v = encoder.tail[0];
            } else {
                int p3 = p + 1;
                v = input[p];
                p = p3;
            }
            v2 = (v & 255) << 4;
            encoder.tailLength -= b0;
            outPos = op + 1;
            output[op] = alphabet[(v2 >> 6) & 63];
            op = outPos + 1;
            output[outPos] = alphabet[v2 & 63];
            if (encoder.doPadding) {
                outPos = op + 1;
                output[op] = 61;
                op = outPos + 1;
                output[outPos] = 61;
            }
            // In this branch, the final partial group ends with a line break whenever newlines are
            // on.
            if (encoder.doNewlines) {
                if (encoder.useCrlf) {
                    outPos = op + 1;
                    output[op] = 13;
                    op = outPos;
                }
                outPos = op + 1;
                output[op] = 10;
                op = outPos;
            }
            outPos = op;
        } else if ((p - encoder.tailLength) == (p2 - 2)) {
            int b0 = 0;
            int p3;
            if (encoder.tailLength > 1) {
                b0 = 1;
                v = encoder.tail[0];
            } else {
                p3 = p + 1;
                v = input[p];
                p = p3;
            }
            v2 = (v & 255) << 10;
            if (encoder.tailLength > 0) {
                v = encoder.tail[b0];
                b0++;
            } else {
                p3 = p + 1;
                v = input[p];
                p = p3;
            }
            v2 |= (v & 255) << 2;
            encoder.tailLength -= b0;
            outPos = op + 1;
            output[op] = alphabet[(v2 >> 12) & 63];
            op = outPos + 1;
            output[outPos] = alphabet[(v2 >> 6) & 63];
            outPos = op + 1;
            output[op] = alphabet[v2 & 63];
            if (encoder.doPadding) {
                op = outPos + 1;
                output[outPos] = 61;
                outPos = op;
            }
            if (encoder.doNewlines) {
                if (encoder.useCrlf) {
                    op = outPos + 1;
                    output[outPos] = 13;
                    outPos = op;
                }
                output[outPos] = 10;
                outPos++;
            }
        } else {
            // With no partial group, a closing line break is added only when newlines are on,
            // something was written, and the last group did not just end a line (count back at
            // 19).
            if (!(encoder.doNewlines == false || outPos <= 0 || count == 19)) {
                if (encoder.useCrlf) {
                    output[outPos] = 13;
                    outPos++;
                }
                output[outPos] = 10;
                outPos++;
            }
        }
        // Checks that the tail was used up and every input byte was read; these checks run only
        // when assertions are enabled.
        if (!Encoder.assertionsDisabled && encoder.tailLength != 0) {
            throw new AssertionError();
        }
        if (!Encoder.assertionsDisabled && p != p2) {
            throw new AssertionError();
        }
        encoder.outputLength = outPos;
        encoder.linePos = count;
        // The written length must equal the size computed up front.
        if (!assertionsDisabled && encoder.outputLength != output_len) {
            throw new AssertionError();
        }
        return encoder.output;
    }

    private Base642() {}
    /**
     * Read once from the JVM's assertion setting for this class; it gates the length check in
     * encode.
     */
    private static final boolean assertionsDisabled = !Base642.class.desiredAssertionStatus();
}
