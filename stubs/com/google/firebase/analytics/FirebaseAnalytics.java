// Stand-in for Firebase Analytics: keeps what it is given, sends nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();
    /** Each event as {name, bundle}. */
    public static final List<Object[]> events = new ArrayList<>();
    public static final Map<String, String> userProperties = new HashMap<>();

    public static FirebaseAnalytics getInstance(Context context) { return instance; }
    public void logEvent(String name, Bundle params) { events.add(new Object[] {name, params}); }
    public void setUserProperty(String name, String value) { userProperties.put(name, value); }
}
