// Stand-in for Google Analytics' Tracker (not served): writes each hit as one line of
// "key=value" pairs joined by "&", with the tracking id and the current screen.
package com.google.android.gms.analytics;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Map;
import java.util.TreeMap;

public final class Tracker {
    private final File hitLog;
    private final String trackingId;
    private String screenName;

    Tracker(File hitLog, String trackingId) {
        this.hitLog = hitLog;
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> fields = new TreeMap<>(hit);
        fields.put("tid", trackingId);
        if (screenName != null) {
            fields.put("cd", screenName);
        }
        StringBuilder line = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            line.append(line.length() == 0 ? "" : "&").append(field.getKey()).append('=').append(field.getValue());
        }
        // The line is written on the caller's thread, and an I/O error is only printed, whereas
        // the real Tracker queues hits and sends them in the background.
        synchronized (Tracker.class) {
            try (Writer writer = new FileWriter(hitLog, true)) {
                writer.write(line.append('\n').toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
