// Stand-in for Google Drive's OpenFileActivityBuilder (not served): opens FolderPickerActivity,
// which returns the chosen folder's encoded DriveId under EXTRA_RESPONSE_DRIVE_ID.
package com.google.android.gms.drive;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.common.api.GoogleApiClient;

public final class OpenFileActivityBuilder {
    public static final String EXTRA_RESPONSE_DRIVE_ID = "response_drive_id";

    OpenFileActivityBuilder() {
    }

    /**
     * Only folders can be chosen, whatever the types.
     */
    public OpenFileActivityBuilder setMimeType(String[] mimeTypes) {
        return this;
    }

    public IntentSender build(GoogleApiClient client) {
        Intent intent = new Intent(client.getContext(), FolderPickerActivity.class)
                .putExtra(FolderPickerActivity.EXTRA_ROOT, Drive.root(client).getPath());
        return PendingIntent.getActivity(client.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender();
    }
}
