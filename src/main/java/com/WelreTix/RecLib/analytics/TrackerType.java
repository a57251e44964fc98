package com.WelreTix.RecLib.analytics;

/**
 * The trackers AnalyticsManager keeps; the app has one.
 */
public enum TrackerType {
    APP_TRACKER
}
