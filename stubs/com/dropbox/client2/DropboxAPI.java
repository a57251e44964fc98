// Stand-in for the Dropbox Android SDK's DropboxAPI (not served): the linked account's Dropbox is a
// local folder (see AndroidAuthSession), and uploads are copied into it.
package com.dropbox.client2;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class DropboxAPI {
    public static final class Account {
        public final String displayName;

        Account(String displayName) {
            this.displayName = displayName;
        }
    }

    private final AndroidAuthSession session;

    public DropboxAPI(AndroidAuthSession session) {
        this.session = session;
    }

    public AndroidAuthSession getSession() {
        return session;
    }

    public Account accountInfo() throws DropboxException {
        if (!session.isLinked()) {
            throw new DropboxException("Not linked");
        }
        return new Account(session.accountName());
    }

    /**
     * Stores length bytes of the stream as path in the account's folder; a file already there is
     * replaced. parentRev and listener are not used.
     */
    public void putFile(String path, InputStream stream, long length, String parentRev, Object listener)
            throws DropboxException {
        if (!session.isLinked()) {
            throw new DropboxException("Not linked");
        }
        if (stream == null) {
            throw new DropboxException("Nothing to upload");
        }
        File target = new File(session.folder(), path);
        try (InputStream in = stream) {
            target.getParentFile().mkdirs();
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new DropboxException(e);
        }
        if (target.length() != length) {
            target.delete();
            throw new DropboxException("Upload of " + path + " ended early");
        }
    }
}
