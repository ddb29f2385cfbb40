/*
 * Process-wide singleton that passes analytics events and user properties on to AppMeasurement,
 * but only after AnalyticsChecks accepts the origin, name and parameters; rejected calls are
 * dropped silently.
 */
package com.google.firebase.analytics.connector;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.AppMeasurement;
import com.google.firebase.analytics.connector.internal.AnalyticsChecks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AnalyticsConnectorImpl
    implements AnalyticsConnector {

  /**
   * Volatile so the double-checked locking in getInstance hands other threads a fully built
   * object.
   */
  private static volatile AnalyticsConnector instance;

  private final AppMeasurement appMeasurement;

  final Map<String, Object> listeners;

  private AnalyticsConnectorImpl(AppMeasurement appMeasurement) {
    Preconditions.checkNotNull(appMeasurement);
    this.appMeasurement = appMeasurement;
    this.listeners = new ConcurrentHashMap<>();
  }

  public static AnalyticsConnector getInstance(Context context) {
    Preconditions.checkNotNull(context);
    // Both the context and its application context must be non-null, or checkNotNull throws before
    // any instance is built.
    Preconditions.checkNotNull(context.getApplicationContext());
    if (instance == null) {
      synchronized (AnalyticsConnector.class) {
        if (instance == null) {
          instance = new AnalyticsConnectorImpl(AppMeasurement.getInstance(context));
        }
      }
    }
    return instance;
  }

  @Override
  public void logEvent(String origin, String name,
      Bundle params) {
    // A null bundle becomes an empty one, so the checks and the measurement call never receive
    // null.
    if (params == null) {
      params = new Bundle();
    }
    // The checks short-circuit in order, so a bad origin stops evaluation before the parameters
    // are validated.
    if (AnalyticsChecks.isValidOrigin(origin)
        && AnalyticsChecks.isValidEventParams(name, params)
        && AnalyticsChecks.isAllowedEvent(origin, name, params)) {
      appMeasurement.logEventInternal(origin, name, params);
    }
  }

  @Override
  public void setUserProperty(String origin, String name,
      Object value) {
    if (AnalyticsChecks.isValidOrigin(origin)
        && AnalyticsChecks.isAllowedUserProperty(origin, name)) {
      appMeasurement.setUserPropertyInternal(origin, name, value);
    }
  }

}
