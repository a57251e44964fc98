/*
 * Creates a Google Analytics tracker for a TrackerType the first time it is asked for, caches it
 * in an EnumMap, and returns that same tracker afterwards. trackScreen and trackEvent both send
 * through APP_TRACKER. getTracker is synchronized, so two threads asking at once get one tracker.
 */
package com.WelreTix.RecLib.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.EnumMap;
import java.util.Map;

/**
 * Sends screens, events and timing hits through Google Analytics, one tracker per TrackerType.
 */
public final class AnalyticsManager {
    private final Context context;
    /**
     * EnumMap is not thread-safe; it is read and written only inside the synchronized getTracker.
     */
    private final Map<TrackerType, Tracker> trackers = new EnumMap<>(TrackerType.class);

    public AnalyticsManager(Context context) {
        this.context = context;
    }

    public synchronized Tracker getTracker(TrackerType type) {
        Tracker tracker = trackers.get(type);
        if (tracker == null) {
            // The tracker is created with the package name as its id, so every type gets a tracker
            // with the same id.
            tracker = GoogleAnalytics.getInstance(context).newTracker(context.getPackageName());
            trackers.put(type, tracker);
        }
        return tracker;
    }

    public void trackScreen(String screenName) {
        Tracker tracker = getTracker(TrackerType.APP_TRACKER);
        // The screen name is stored on the tracker, so later hits from the same tracker carry it
        // too.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * A null label sends the event without one.
     */
    public void trackEvent(String category, String action, String label) {
        // All three fields are set on a single event hit.
        getTracker(TrackerType.APP_TRACKER).send(new HitBuilders.EventBuilder().setCategory(category)
                .setAction(action).setLabel(label).build());
    }
}
