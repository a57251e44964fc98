/*
 * Comparator for File objects by last-modified time; both arguments are cast to File, so any other
 * type throws ClassCastException.
 */
package com.WelreTix.RecLib;

import java.io.File;
import java.util.Comparator;

final class LastModifiedComparator implements Comparator {
    final RecordingsLoader loader;

    LastModifiedComparator(RecordingsLoader loader) {
        this.loader = loader;
    }

    // Newest files first.
    @Override
    public final int compare(Object lhs, Object rhs) {
        // Arguments are swapped: for times 100 and 200 the result is positive, so the 200 file
        // sorts first.
        return Long.compare(((File) rhs).lastModified(), ((File) lhs).lastModified());
    }
}
