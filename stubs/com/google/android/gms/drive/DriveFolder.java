// Stand-in for Google Drive's DriveFolder (not served): a folder in the local Drive folder.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.File;

public final class DriveFolder extends DriveResource {
    public static final class DriveFolderResult implements Result {
        private final Status status;
        private final DriveFolder folder;

        DriveFolderResult(Status status, DriveFolder folder) {
            this.status = status;
            this.folder = folder;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public DriveFolder getDriveFolder() {
            return folder;
        }
    }

    DriveFolder(DriveId driveId) {
        super(driveId);
    }

    /**
     * Makes a folder with the change set's title in this one.
     */
    public PendingResult<DriveFolderResult> createFolder(GoogleApiClient client, MetadataChangeSet changeSet) {
        String path = driveId.path.isEmpty() ? changeSet.title : driveId.path + "/" + changeSet.title;
        File folder = new File(Drive.root(client), path);
        // An empty title, a title holding a slash, or one whose folder already exists fails here,
        // while Drive lets two folders in one parent share a title.
        boolean made = !changeSet.title.isEmpty() && !changeSet.title.contains("/") && folder.mkdirs();
        return new PendingResult<>(new DriveFolderResult(new Status(made), new DriveFolder(new DriveId(path))));
    }
}
