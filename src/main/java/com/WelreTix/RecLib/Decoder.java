package com.WelreTix.RecLib;

import java.util.Arrays;

/**
 * Decoding state for Base642.decode. The table gives each byte its 6-bit value, -1 for a byte that
 * is skipped and -2 for the padding '='. Flag 8 selects the URL-safe alphabet.
 */
final class Decoder extends CodecState {
    private static final int[] STANDARD = table("+/");
    private static final int[] URL_SAFE = table("-_");

    /** 0 to 5 while decoding, 6 once the input has failed. */
    int state = 0;
    int value = 0;
    final int[] alphabet;

    Decoder(int flags, byte[] output) {
        this.output = output;
        alphabet = (flags & 8) == 0 ? STANDARD : URL_SAFE;
    }

    private static int[] table(String last) {
        int[] table = new int[256];
        Arrays.fill(table, -1);
        String digits = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789" + last;
        for (int i = 0; i < 64; i++) {
            table[digits.charAt(i)] = i;
        }
        table['='] = -2;
        if (last.equals("+/")) {
            // A file name can't hold '/', so RecorderUtils.renameWithChecksum writes '-' for it.
            table['-'] = 63;
        }
        return table;
    }
}
