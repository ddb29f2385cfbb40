// Stand-in for Play services' AppMeasurement: keeps what it is given, sends nothing.
package com.google.android.gms.measurement;

import android.content.Context;
import android.os.Bundle;
import java.util.ArrayList;
import java.util.List;

public class AppMeasurement {
    private static final AppMeasurement instance = new AppMeasurement();
    /** Each call as {origin, name, bundle or value}. */
    public static final List<Object[]> events = new ArrayList<>(), userProperties = new ArrayList<>();

    public static AppMeasurement getInstance(Context context) { return instance; }
    public void logEventInternal(String origin, String name, Bundle params) { events.add(new Object[] {origin, name, params}); }
    public void setUserPropertyInternal(String origin, String name, Object value) { userProperties.add(new Object[] {origin, name, value}); }
}
