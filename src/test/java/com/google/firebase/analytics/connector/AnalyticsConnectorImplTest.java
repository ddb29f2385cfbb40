/*
 * Checks that the analytics connector passes allowed events and user properties on to
 * AppMeasurement and drops the rest, by reading back the static lists that the AppMeasurement stub
 * fills.
 */
package com.google.firebase.analytics.connector;

import static org.junit.Assert.*;

import android.os.Bundle;

import com.google.android.gms.measurement.AppMeasurement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsConnectorImplTest {

    @Test
    public void logsValidEventsAndPropertiesAndDropsInvalidOnes() {
        AnalyticsConnector connector = AnalyticsConnectorImpl.getInstance(RuntimeEnvironment.getApplication());
        // The stub's lists are static, so entries left over from other tests would shift the
        // counts below.
        AppMeasurement.events.clear();
        AppMeasurement.userProperties.clear();
        Bundle params = new Bundle();
        params.putString("item_id", "7");
        connector.logEvent("fcm", "level_up", params);
        connector.logEvent("fiam", "Notify2", null);
        connector.logEvent(null, "level_up", params);
        connector.logEvent("ads", "level_up", params);
        // The test expects each of these names to be refused: null, empty, a leading digit, a
        // hyphen, reserved prefixes, a reserved name and 41 characters.
        for (String bad : new String[] {null, "", "1up", "level-up", "firebase_x", "google_x", "ga_x",
                "session_start", "a".repeat(41)}) {
            connector.logEvent("fcm", bad, params);
        }
        Bundle badKey = new Bundle();
        badKey.putString("_id", "7");
        connector.logEvent("fcm", "level_up", badKey);
        assertEquals(2, AppMeasurement.events.size());
        // Bundle has no value equality, so this passes only if the same params object reaches the
        // stub.
        assertArrayEquals(new Object[] {"fcm", "level_up", params}, AppMeasurement.events.get(0));
        assertTrue(((Bundle) AppMeasurement.events.get(1)[2]).isEmpty());

        connector.setUserProperty("frc", "segment", "a");
        connector.setUserProperty("xyz", "segment", "a");
        connector.setUserProperty("frc", "ga_segment", "a");
        connector.setUserProperty("frc", "a".repeat(25), "a");
        // A size of 1 means the unknown origin, the ga_ prefix and the 25-character name were all
        // refused.
        assertEquals(1, AppMeasurement.userProperties.size());
        assertArrayEquals(new Object[] {"frc", "segment", "a"}, AppMeasurement.userProperties.get(0));
    }
}
