// Stand-in for Google Analytics of Google Play services (not served). Hits are not sent to Google:
// each tracker appends them to analytics-hits.txt in the app's files folder.
package com.google.android.gms.analytics;

import android.content.Context;

import java.io.File;

public final class GoogleAnalytics {
    private final File hitLog;

    private GoogleAnalytics(Context context) {
        hitLog = new File(context.getFilesDir(), "analytics-hits.txt");
    }

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics(context.getApplicationContext());
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(hitLog, trackingId);
    }
}
