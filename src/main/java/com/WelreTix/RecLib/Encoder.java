package com.WelreTix.RecLib;

/**
 * Encoding state for Base642.encode. Flags: 1 no padding, 2 no line wrap, 4 CRLF line ends, 8 the
 * URL-safe alphabet.
 */
final class Encoder extends CodecState {
    static final boolean assertionsDisabled = !Base642.class.desiredAssertionStatus();
    private static final byte[] STANDARD = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
    private static final byte[] URL_SAFE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".getBytes();

    final boolean doPadding;
    final boolean doNewlines;
    final boolean useCrlf;
    final byte[] alphabet;
    /** Bytes left over from an earlier call; Base642 always starts with none. */
    final byte[] tail = new byte[2];
    int tailLength = 0;
    /** Groups of four characters left on the current line, 19 per 76-character line. */
    int linePos;

    Encoder(int flags) {
        doPadding = (flags & 1) == 0;
        doNewlines = (flags & 2) == 0;
        useCrlf = (flags & 4) != 0;
        alphabet = (flags & 8) == 0 ? STANDARD : URL_SAFE;
        linePos = doNewlines ? 19 : -1;
    }
}
