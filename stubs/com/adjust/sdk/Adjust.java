// Stand-in for the Adjust SDK: keeps what it is given, sends nothing.
package com.adjust.sdk;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public class Adjust {
    /**
     * Adjust has no such fields; this stub adds them for tests.
     */
    public static AdjustConfig config;
    public static String pushToken;
    public static int resumes, pauses;
    public static final List<AdjustEvent> events = new ArrayList<>();

    public static void onCreate(AdjustConfig c) { config = c; }
    public static void setPushToken(String token, Context context) { pushToken = token; }
    public static void trackEvent(AdjustEvent e) { events.add(e); }
    public static void onResume() { resumes++; }
    public static void onPause() { pauses++; }
}
