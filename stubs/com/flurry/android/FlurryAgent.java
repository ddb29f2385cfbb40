// Stand-in for the Flurry SDK: keeps what it is given, sends nothing.
package com.flurry.android;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlurryAgent {
    public static boolean logEnabled;
    public static String apiKey;
    /** Each event as {name, params (null without), isTimed}. */
    public static final List<Object[]> events = new ArrayList<>();

    public static void logEvent(String name, boolean timed) { events.add(new Object[] {name, null, timed}); }
    public static void logEvent(String name, Map<String, String> params, boolean timed) { events.add(new Object[] {name, params, timed}); }

    public static class Builder {
        public Builder withLogEnabled(boolean b) { logEnabled = b; return this; }
        public void build(Context context, String key) { apiKey = key; }
    }
}
