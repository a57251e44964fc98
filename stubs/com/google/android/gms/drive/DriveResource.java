// Stand-in for Google Drive's DriveResource (not served): an item of the local Drive folder.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.File;

public class DriveResource {
    public static final class MetadataResult implements Result {
        private final Status status;
        private final Metadata metadata;

        MetadataResult(Status status, Metadata metadata) {
            this.status = status;
            this.metadata = metadata;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public Metadata getMetadata() {
            return metadata;
        }
    }

    final DriveId driveId;

    DriveResource(DriveId driveId) {
        this.driveId = driveId;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    final File file(GoogleApiClient client) {
        return new File(Drive.root(client), driveId.path);
    }

    /**
     * Fails when the item is no longer there.
     */
    public PendingResult<MetadataResult> getMetadata(GoogleApiClient client) {
        File file = file(client);
        // Metadata carries only the file's name as its title and nothing of the many fields
        // Drive's Metadata holds.
        return new PendingResult<>(new MetadataResult(new Status(file.exists()), new Metadata(file.getName())));
    }
}
