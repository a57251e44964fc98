// Stand-in for the licence verification library's LicenseChecker (not served). No licence server
// can be reached here, so every check is refused: dontAllow(Policy.NOT_LICENSED), on the main
// thread, as the real checker answers.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class LicenseChecker {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LicenseChecker(Context context) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        handler.post(() -> callback.dontAllow(Policy.NOT_LICENSED));
    }

    /**
     * Answers not yet given are dropped.
     */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
