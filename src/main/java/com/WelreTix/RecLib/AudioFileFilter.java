/*
 * Filename filter that accepts audio recordings by extension: a name passes when it ends in one of
 * six suffixes, and the directory argument is ignored.
 */
package com.WelreTix.RecLib;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

final class AudioFileFilter implements FilenameFilter {
    final RecordingsLoader loader;

    AudioFileFilter(RecordingsLoader loader) {
        this.loader = loader;
    }

    @Override
    public final boolean accept(File dir, String filename) {
        // Lowercasing in the default locale first makes the match case-insensitive, so "CALL.MP3"
        // is accepted.
        String lowercaseName = filename.toLowerCase(Locale.getDefault());
        if (lowercaseName.endsWith(".mp4") || lowercaseName.endsWith(".3gp") || lowercaseName.endsWith(".aac") || lowercaseName.endsWith(".amr") || lowercaseName.endsWith(".mp3") || lowercaseName.endsWith(".wav")) {
            return true;
        }
        return false;
    }
}
