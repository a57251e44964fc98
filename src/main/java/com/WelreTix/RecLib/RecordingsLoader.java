/*
 * Loader that builds the recordings list in the background. It reads the "path" preference, lists
 * the audio files there, sorts them newest first and caps them at the "itemLimit" preference. Each
 * file becomes a RecordingEntry, with a header entry inserted whenever the relative day label
 * changes, and the elapsed time is sent as an analytics timing. The result is cached in recordings
 * and delivered only while the loader is started; errors are shown as toasts posted to a Handler
 * and reported with a Bundle of details.
 */
package com.WelreTix.RecLib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.AsyncTaskLoader;
import android.text.format.DateUtils;

import com.WelreTix.RecLib.analytics.AnalyticsManager;
import com.WelreTix.RecLib.analytics.TrackerType;
import com.google.android.gms.analytics.HitBuilders;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class RecordingsLoader extends AsyncTaskLoader {
    Context context;
    SharedPreferences prefs;
    /**
     * The last result: null before the first load, after a reset, or when a load returned null.
     */
    List recordings;
    int itemCount = 0;
    /**
     * Bound to the constructing thread's looper; toasts are posted through it rather than shown
     * from the background thread.
     */
    private Handler handler = new Handler();
    long lastLoadTime = 0;

    @Override
    public final void deliverResult(Object data) {
        setRecordings((List) data);
    }

    @Override
    public final Object loadInBackground() {
        return loadRecordings();
    }

    public RecordingsLoader(Context context) {
        super(context);
        this.context = context;
    }

    private List loadRecordings() {
        long startTime = System.currentTimeMillis();
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        String path = this.prefs.getString("path", RecorderUtils.getRecordingPath());
        List list;
        // "ERR" marks an unusable path, coming either from the stored preference or from the
        // RecorderUtils default.
        if (path.equals("ERR")) {
            this.handler.post(new PathNotFoundToast(this));
            RecorderUtils.reset();
            list = null;
        } else {
            try {
                // Appends a trailing slash, so "rec" becomes "rec/". On an empty path, substring
                // throws, and the exception is caught and printed.
                if (!path.substring(path.length() - 1, path.length()).equals("/")) {
                    path = path + "/";
                    RecorderUtils.reset();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // listFiles returns null when the path is not a readable directory, and the loader
            // then returns null.
            File[] files = new File(path).listFiles(new AudioFileFilter(this));
            if (files != null) {
                try {
                    // If the sort fails, a toast is shown and a "sort" report is sent, and loading
                    // continues with the array in whatever order it was left.
                    Arrays.sort(files, new LastModifiedComparator(this));
                } catch (Exception e) {
                    this.handler.post(new LoadErrorToast(this));
                    Bundle bundle = new Bundle();
                    bundle.putString("error", "sort");
                    RecorderUtils.reportExceptionWithData(e, bundle);
                }
                // A limit of 0 means no limit.
                int prefsLimit = Integer.parseInt(this.prefs.getString("itemLimit", "25"));
                // For example, with itemLimit 25 and 40 files the limit is 25, with 10 files it is
                // 10, and with 0 it is 40.
                int limit;
                if (prefsLimit != 0) {
                    if (files.length < prefsLimit) {
                        limit = files.length;
                    } else {
                        limit = prefsLimit;
                    }
                } else {
                    limit = files.length;
                }
                // The initial capacity ignores headers: 25 files spread over 3 days give 28
                // entries.
                list = new ArrayList<>(limit);
                String dateLabel = "";
                String lastDateLabel = "";
                try {
                    for (int i = 0; i < files.length && i < limit; i++) {
                        File file = files[i];
                        RecordingEntry entry = new RecordingEntry(file, this.context);
                        try {
                            // Day granularity gives files from the same day the same label. If
                            // parsing fails, the previous label is kept and the file joins the
                            // previous group.
                            dateLabel = (String) DateUtils.getRelativeTimeSpanString(Long.parseLong(entry.dateLong),
                                    System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Insert a header entry whenever the relative date changes.
                        if (!lastDateLabel.equals(dateLabel)) {
                            RecordingEntry header = new RecordingEntry(null, this.context);
                            header.dateTime = dateLabel;
                            header.buildSummary();
                            list.add(header);
                            lastDateLabel = dateLabel;
                        }
                        entry.buildSummary();
                        list.add(entry);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Bundle bundle = new Bundle();
                    bundle.putString("error", "for");
                    bundle.putString("lim", Integer.toString(limit));
                    bundle.putString("files", Integer.toString(files.length));
                    bundle.putString("prefslim", Integer.toString(prefsLimit));
                    RecorderUtils.reportExceptionWithData(e, bundle);
                }
                // The timing is sent only when listFiles succeeded, and it includes sorting and
                // entry building.
                long elapsed = System.currentTimeMillis() - startTime;
                RecorderUtils.reset();
                AnalyticsManager analytics = Ini.manager;
                RecorderUtils.reset();
                analytics.getTracker(TrackerType.APP_TRACKER)
                        .send(new HitBuilders.TimingBuilder().setCategory("resources").setValue(elapsed)
                        .setVariable("list loading time").setLabel(null).build());
            } else {
                list = null;
            }
        }
        return list;
    }

    private void setRecordings(List recordings) {
        // The list is cached even while the loader is stopped, so onStartLoading can deliver it
        // later.
        this.recordings = recordings;
        if (isStarted()) {
            super.deliverResult(recordings);
        }
    }

    @Override
    protected final void onStartLoading() {
        if (this.recordings != null) {
            // The cached list is delivered at once, before any reload decides whether to run.
            setRecordings(this.recordings);
        }
        if (takeContentChanged() || this.recordings == null) {
            forceLoad();
        }
    }

    @Override
    protected final void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected final void onReset() {
        super.onReset();
        // Cancels any running load before the cached list is dropped, so the next start loads
        // afresh.
        onStopLoading();
        if (this.recordings != null) {
            this.recordings = null;
        }
    }
}
