package com.google.firebase.analytics.connector;

import android.os.Bundle;

/** Logs events and sets user properties on behalf of another Firebase SDK (the origin). */
public interface AnalyticsConnector {

  void logEvent(String origin, String name, Bundle params);

  void setUserProperty(String origin, String name, Object value);
}
