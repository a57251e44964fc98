// Stand-in for Google Drive's Metadata (not served): the title of a local Drive item.
package com.google.android.gms.drive;

public final class Metadata {
    private final String title;

    Metadata(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
