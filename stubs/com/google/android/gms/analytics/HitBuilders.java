// Stand-in for Google Analytics' HitBuilders (not served): each builder makes the map of one hit,
// "t" its type; fields left null are not sent.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class HitBuilders {
    private HitBuilders() {
    }

    private static Map<String, String> hit(String type, String... fields) {
        Map<String, String> hit = new HashMap<>();
        hit.put("t", type);
        for (int i = 0; i < fields.length; i += 2) {
            if (fields[i + 1] != null) {
                hit.put(fields[i], fields[i + 1]);
            }
        }
        return hit;
    }

    public static final class ScreenViewBuilder {
        public Map<String, String> build() {
            return hit("screenview");
        }
    }

    public static final class EventBuilder {
        private String category;
        private String action;
        private String label;

        public EventBuilder setCategory(String category) {
            this.category = category;
            return this;
        }

        public EventBuilder setAction(String action) {
            this.action = action;
            return this;
        }

        public EventBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Map<String, String> build() {
            return hit("event", "ec", category, "ea", action, "el", label);
        }
    }

    public static final class TimingBuilder {
        private String category;
        private long value;
        private String variable;
        private String label;

        public TimingBuilder setCategory(String category) {
            this.category = category;
            return this;
        }

        public TimingBuilder setValue(long value) {
            this.value = value;
            return this;
        }

        public TimingBuilder setVariable(String variable) {
            this.variable = variable;
            return this;
        }

        public TimingBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Map<String, String> build() {
            // The "utt" field is always written, as "0" when setValue was never called, while the
            // real TimingBuilder adds a timing value only once it is set.
            return hit("timing", "utc", category, "utt", String.valueOf(value), "utv", variable, "utl", label);
        }
    }
}
