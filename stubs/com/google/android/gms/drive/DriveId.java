// Stand-in for Google Drive's DriveId (not served): a folder's path under the local Drive folder.
package com.google.android.gms.drive;

public final class DriveId {
    private static final String PREFIX = "DriveId:";
    final String path;

    DriveId(String path) {
        this.path = path;
    }

    public String encodeToString() {
        return PREFIX + path;
    }

    public static DriveId decodeFromString(String encoded) {
        if (!encoded.startsWith(PREFIX)) {
            throw new IllegalArgumentException("not a DriveId: " + encoded);
        }
        return new DriveId(encoded.substring(PREFIX.length()));
    }

    @Override
    public String toString() {
        return encodeToString();
    }
}
