// Stand-in for Google Drive of Google Play services (not served, and its service needs the Play
// services app). Drive here is a local folder: "drive" in the app's files folder.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.io.File;

public final class Drive {
    public static final Api API = new Api();
    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");
    public static final DriveApi DriveApi = new DriveApi();

    private Drive() {
    }

    /**
     * The local folder that stands for the Drive root.
     */
    public static File root(GoogleApiClient client) {
        return new File(client.getContext().getFilesDir(), "drive");
    }
}
