/*
 * Accepts file names ending in .mp4, .3gp, .aac, .amr, .mp3 or .wav, ignoring case by lowercasing
 * with the default locale; the task field is stored but not read here.
 */
package com.WelreTix.RecLib;

import android.os.AsyncTask;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

final class MediaFileFilter implements FilenameFilter {
        final AsyncTask task;

        MediaFileFilter(AsyncTask task) {
            this.task = task;
        }

        public final boolean accept(File dir, String name) {
            String filename = name.toLowerCase(Locale.getDefault());
            return filename.endsWith(".mp4") || filename.endsWith(".3gp") || filename.endsWith(".aac") || filename.endsWith(".amr") || filename.endsWith(".mp3") || filename.endsWith(".wav");
        }
    }
