/*
 * Robolectric tests of AnalyticsHelper. The test application is ExApplication, whose startup
 * configures the analytics libraries. Each test reads what those libraries' classes recorded in
 * static lists and fields, to check that events fan out to all of them with lower-cased names and
 * are dropped before initialisation.
 */
package com.elbevio.fill;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The recorded lists are static and outlive a test, so they are emptied first; indexes like
     * get(0) rely on this.
     */
    @Before
    public void clear() {
        FirebaseAnalytics.events.clear();
        FirebaseAnalytics.userProperties.clear();
        FlurryAgent.events.clear();
        AppEventsLogger.events.clear();
        Answers.events.clear();
        Adjust.events.clear();
    }

    /**
     * Tests set the static debug flag, which would otherwise carry into the next test.
     */
    @After
    public void release() {
        FillinGame.needDebug = false;
    }

    @Test
    public void startingTheAppInitialisesAnalytics() {
        assertTrue(app instanceof ExApplication);
        assertSame(app, Adjust.config.context);
        assertEquals("YOUR_ADJUST_APP_TOKEN", Adjust.config.appToken);
        assertEquals("YOUR_FLURRY_API_KEY", FlurryAgent.apiKey);
        // The push token Adjust got comes from FirebaseInstanceId, so startup wires one library
        // into the other.
        assertEquals(FirebaseInstanceId.token, Adjust.pushToken);
        AnalyticsHelper.trackAdjustEvent(app, "e", "l", "a");
        assertEquals("abc123", Adjust.events.get(0).token);
        assertEquals("USD", Adjust.events.get(0).currency);
    }

    @Test
    public void anEventReachesEveryBackEndLowerCased() {
        HashMap<String, String> params = new HashMap<>();
        params.put("level", "3");
        AnalyticsHelper.logEventWithParams("Level_End", params, true);
        assertEvent(FirebaseAnalytics.events.get(0), "3");
        // Flurry gets {name, params, flag}, the last being the boolean passed to
        // logEventWithParams.
        assertArrayEquals(new Object[] {"level_end", params, true}, FlurryAgent.events.get(0));
        assertEvent(AppEventsLogger.events.get(0), "3");
        CustomEvent answers = Answers.events.get(0);
        assertEquals("level_end", answers.name);
        assertEquals(params, answers.attributes);
    }

    @Test
    public void nullParamsNullNameAndAnEventBeforeInitialise() throws Exception {
        // With no params, Firebase and Facebook get an empty bundle, Flurry a null map and false,
        // and Answers no attributes.
        AnalyticsHelper.logEvent("Start");
        assertEvent(FirebaseAnalytics.events.get(0), null);
        assertArrayEquals(new Object[] {"start", null, false}, FlurryAgent.events.get(0));
        assertEvent(AppEventsLogger.events.get(0), null);
        assertTrue(Answers.events.get(0).attributes.isEmpty());

        // A null name is not skipped: the call throws.
        assertThrows(NullPointerException.class, () -> AnalyticsHelper.logEventWithParams(null, null, false));

        // The private static initialized flag is cleared by reflection and restored in finally, so
        // the other tests still see a set-up helper even if a call throws.
        Field initialized = AnalyticsHelper.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        try {
            AnalyticsHelper.logEvent("late");
            AnalyticsHelper.trackAdjustEvent(app, "e", "l", "a");
        } finally {
            initialized.set(null, true);
        }
        // Still one of each: both calls made while uninitialised were dropped.
        assertEquals(1, FirebaseAnalytics.events.size());
        assertEquals(1, FlurryAgent.events.size());
        assertEquals(1, AppEventsLogger.events.size());
        assertEquals(1, Answers.events.size());
        assertTrue(Adjust.events.isEmpty());
    }

    @Test
    public void activityResumeAndPauseReachAdjust() {
        // The Adjust counters are not cleared in clear(), so the test compares against their
        // values from before it.
        int resumes = Adjust.resumes, pauses = Adjust.pauses;
        // setup() creates, starts and resumes the activity; pause() then pauses it.
        Robolectric.buildActivity(Activity.class).setup().pause();
        assertEquals(resumes + 1, Adjust.resumes);
        assertEquals(pauses + 1, Adjust.pauses);
    }

    @Test
    public void adjustEnvironmentFollowsNeedDebugAndAttributionReachesFirebase() {
        FillinGame.needDebug = true;
        // initAdjust is called twice to see both branches of needDebug.
        AnalyticsHelper.initAdjust(app, "key");
        assertEquals(AdjustConfig.ENVIRONMENT_SANDBOX, Adjust.config.environment);
        assertEquals(LogLevel.VERBOSE, Adjust.config.logLevel);
        assertTrue(Adjust.config.eventBufferingEnabled);
        FillinGame.needDebug = false;
        AnalyticsHelper.initAdjust(app, "key");
        assertEquals(AdjustConfig.ENVIRONMENT_PRODUCTION, Adjust.config.environment);
        assertEquals(LogLevel.SUPRESS, Adjust.config.logLevel);

        AdjustAttribution attribution = new AdjustAttribution();
        attribution.network = "n";
        attribution.campaign = "c";
        attribution.adgroup = "g";
        attribution.creative = "cr";
        attribution.adid = "id";
        // Calling the listener directly shows how each attribution field becomes a Firebase user
        // property under its adj_ key.
        Adjust.config.listener.onAttributionChanged(attribution);
        assertEquals(Map.of("adj_n", "n", "adj_c", "c", "adj_ag", "g", "adj_ac", "cr", "adj_adid", "id"),
                FirebaseAnalytics.userProperties);
    }

    /** An {name, bundle} event named level_end/start with "level" set to the given value. */
    private static void assertEvent(Object[] event, String level) {
        // event[1] is the Bundle; with no level it must be empty, otherwise it holds only "level".
        Bundle bundle = (Bundle) event[1];
        assertEquals(level == null ? "start" : "level_end", event[0]);
        assertEquals(level == null ? 0 : 1, bundle.size());
        assertEquals(level, bundle.getString("level"));
    }
}
