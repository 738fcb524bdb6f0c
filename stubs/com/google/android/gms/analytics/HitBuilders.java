// Stand-in for the Google Analytics SDK: hits are logged.
package com.google.android.gms.analytics;

import java.util.HashMap;

public class HitBuilders {

    public static class EventBuilder extends HashMap<String, String> {

        public EventBuilder setCategory(String category) {
            // The real builder stores these under &ec and &ea.
            put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            put("action", action);
            return this;
        }

        public EventBuilder build() {
            return this;
        }
    }
}
