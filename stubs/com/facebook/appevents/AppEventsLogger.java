// Stand-in for the Facebook SDK's event logger: keeps what it is given, sends nothing.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    /** Each event as {name, bundle}. */
    public static final List<Object[]> events = new ArrayList<>();

    public static AppEventsLogger newLogger(Context context) { return new AppEventsLogger(); }
    public void logEvent(String name, Bundle params) { events.add(new Object[] {name, params}); }
}
