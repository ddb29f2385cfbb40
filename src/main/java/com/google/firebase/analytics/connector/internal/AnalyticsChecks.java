package com.google.firebase.analytics.connector.internal;

import android.os.Bundle;

import java.util.Arrays;
import java.util.List;

/** The checks an origin, event, parameter or user property must pass before it is logged. */
public final class AnalyticsChecks {

  /** The Firebase SDKs that may log through the connector. */
  private static final List<String> ORIGINS = Arrays.asList("fcm", "fiam", "fdl", "frc");

  private static final List<String> RESERVED_PREFIXES = Arrays.asList("firebase_", "google_", "ga_");

  /** Events that analytics collects itself, so no origin may log them. */
  private static final List<String> AUTO_EVENTS =
      Arrays.asList("first_open", "session_start", "app_update", "app_remove", "user_engagement");

  private static final int MAX_EVENT_NAME_LENGTH = 40;

  private static final int MAX_USER_PROPERTY_NAME_LENGTH = 24;

  public static boolean isValidOrigin(String origin) {
    return origin != null && ORIGINS.contains(origin);
  }

  public static boolean isValidEventParams(String name, Bundle params) {
    if (!isValidName(name, MAX_EVENT_NAME_LENGTH)) {
      return false;
    }
    for (String key : params.keySet()) {
      if (!isValidName(key, MAX_EVENT_NAME_LENGTH)) {
        return false;
      }
    }
    return true;
  }

  public static boolean isAllowedEvent(String origin, String name, Bundle params) {
    return !AUTO_EVENTS.contains(name);
  }

  public static boolean isAllowedUserProperty(String origin, String name) {
    return isValidName(name, MAX_USER_PROPERTY_NAME_LENGTH);
  }

  /** Starts with a letter, then letters, digits or underscores; not too long; no reserved prefix. */
  private static boolean isValidName(String name, int maxLength) {
    if (name == null || name.length() > maxLength || !name.matches("[A-Za-z][A-Za-z0-9_]*")) {
      return false;
    }
    for (String prefix : RESERVED_PREFIXES) {
      if (name.startsWith(prefix)) {
        return false;
      }
    }
    return true;
  }
}
