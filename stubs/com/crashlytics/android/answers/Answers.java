// Stand-in for the Crashlytics Answers kit: keeps the events it is given, sends nothing.
package com.crashlytics.android.answers;

import java.util.ArrayList;
import java.util.List;

public class Answers {
    private static final Answers instance = new Answers();
    public static final List<CustomEvent> events = new ArrayList<>();

    public static Answers getInstance() { return instance; }
    public void logCustom(CustomEvent e) { events.add(e); }
}
