/*
 * Orders files newest first by last-modified time, by swapping the arguments to Long.compare; the
 * task field is stored but not read here.
 */
package com.WelreTix.RecLib;

import android.os.AsyncTask;

import java.io.File;
import java.util.Comparator;

final class FileLastModifiedComparator implements Comparator<File> {
        final AsyncTask task;

        FileLastModifiedComparator(AsyncTask task) {
            this.task = task;
        }

        public final int compare(File o1, File o2) {
            return Long.compare(o2.lastModified(), o1.lastModified());
        }
    }
