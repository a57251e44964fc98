// Stand-in for the Dropbox Android SDK's AndroidAuthSession (not served). The account is local: the
// sign-in screen (AuthActivity) asks for an account name, and the link is kept in the app's
// "dropbox" preferences.
package com.dropbox.client2.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.File;

public final class AndroidAuthSession {
    static final String PENDING = "pending";
    private static final String ACCOUNT = "account";
    private final Context context;

    public AndroidAuthSession(Context context) {
        this.context = context.getApplicationContext();
    }

    static SharedPreferences store(Context context) {
        return context.getSharedPreferences("dropbox", Context.MODE_PRIVATE);
    }

    public boolean isLinked() {
        return store(context).contains(ACCOUNT);
    }

    /**
     * Opens the sign-in screen; the link is made by finishAuthentication once it has answered.
     */
    public void startOAuth2Authentication(Context from) {
        from.startActivity(new Intent(from, AuthActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public boolean authenticationSuccessful() {
        return store(context).contains(PENDING);
    }

    public void finishAuthentication() {
        String account = store(context).getString(PENDING, null);
        if (account == null) {
            throw new IllegalStateException("The sign-in did not succeed");
        }
        store(context).edit().putString(ACCOUNT, account).remove(PENDING).commit();
    }

    public void unlink() {
        store(context).edit().remove(ACCOUNT).remove(PENDING).commit();
    }

    public String accountName() {
        return store(context).getString(ACCOUNT, null);
    }

    /**
     * The local folder that stands for the linked account's Dropbox.
     */
    public File folder() {
        return new File(context.getFilesDir(), "dropbox/" + accountName());
    }
}
