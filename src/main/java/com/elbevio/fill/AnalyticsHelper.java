/*
 * Sets up Flurry, Crashlytics with Answers through Fabric, Firebase, Facebook app events and
 * Adjust once at application start. After that, each logged event goes out to every SDK whose flag
 * is set. All state is static and shared: initialize creates the SDK objects and sets the enable
 * flags, and logEventWithParams checks those flags before each send, so events logged before
 * initialize are dropped. Adjust attribution is copied into Firebase user properties, and an
 * activity lifecycle callback drives Adjust's resume and pause.
 */
package com.elbevio.fill;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.elbevio.fill.util.Logger;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

public class AnalyticsHelper {
    
    private static Context appContext;
    private static AppEventsLogger facebookLogger;
    private static FirebaseAnalytics firebaseAnalytics;
    /**
     * Set true before any SDK is set up, while each per-SDK flag below is set only after its own
     * setup call returns, so an exception midway leaves that SDK and later ones disabled.
     */
    private static boolean initialized = false;
    private static boolean flurryEnabled = false;
    private static boolean crashlyticsEnabled = false;
    private static boolean firebaseEnabled = false;
    private static boolean facebookEnabled = false;
    private static boolean adjustEnabled = false;
    /**
     * Kept so the asynchronous push-token callback in initAdjust can reach a context after
     * initialize has returned.
     */
    private static Application application;


    /**
     * Must run before any logging; Firebase is created before Adjust so an attribution result can
     * already be written to Firebase.
     */
    public static void initialize(Context context, Application application) {

        debugLog("AZ_n", "******************************************************* initAnalitics");

        // Set the Application Context
        AnalyticsHelper.appContext = application.getApplicationContext();
        AnalyticsHelper.application = application;
        AnalyticsHelper.initialized = true;

        // Initialize Flurry
        new FlurryAgent.Builder()
                .withLogEnabled(FillinGame.needDebug)
                .build(context, "YOUR_FLURRY_API_KEY");

        AnalyticsHelper.flurryEnabled = true;

        // Initialize Fabric
        Fabric.with(context, new Crashlytics());
        // Crashlytics and Answers are registered in separate Fabric.with calls, and
        // crashlyticsEnabled later gates the Answers custom events.
        Fabric.with(context, new Answers());

        AnalyticsHelper.crashlyticsEnabled = true;

        // Initialize Firebase
        AnalyticsHelper.firebaseAnalytics = FirebaseAnalytics.getInstance(context);

        AnalyticsHelper.firebaseEnabled = true;

        // Initialize Facebook
        AnalyticsHelper.facebookLogger = AppEventsLogger.newLogger(AnalyticsHelper.appContext);

        AnalyticsHelper.facebookEnabled = true;

        // Runs after Firebase is created, so the attribution listener finds firebaseAnalytics
        // non-null.
        initAdjust(application, "YOUR_ADJUST_APP_TOKEN");

        AnalyticsHelper.adjustEnabled = true;

        application.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());

    }

    /**
     * Expects initialize to have stored the application first, since the push-token listener reads
     * the static field rather than this parameter.
     */
    public static void initAdjust(Application application, String adjustKey) {

        // The debug flag picks both the environment and the log level: sandbox with verbose logs,
        // or production with logs suppressed.
        String environment = FillinGame.needDebug ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(application, adjustKey, environment);
        if (FillinGame.needDebug) {
            config.setLogLevel(LogLevel.VERBOSE);
        } else {
            config.setLogLevel(LogLevel.SUPRESS);
        }
        config.setEventBufferingEnabled(true);


        // Each attribution change overwrites five Firebase user properties, one per attribution
        // field; the copy is skipped while Firebase has not been created.
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {

                if (firebaseAnalytics != null) {
                    firebaseAnalytics.setUserProperty("adj_n", attribution.network);
                    firebaseAnalytics.setUserProperty("adj_c", attribution.campaign);
                    firebaseAnalytics.setUserProperty("adj_ag", attribution.adgroup);
                    firebaseAnalytics.setUserProperty("adj_ac", attribution.creative);
                    firebaseAnalytics.setUserProperty("adj_adid", attribution.adid);
                }

            }
        });

        // Starts Adjust with the finished config, so the listener and buffering must be set on
        // config before this call.
        Adjust.onCreate(config);


        // Fetches the Firebase instance ID asynchronously and passes its token to Adjust as the
        // push token; only success is handled, so on failure Adjust gets no token.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                Adjust.setPushToken(instanceIdResult.getToken(), AnalyticsHelper.application.getApplicationContext());
            }
        });

        Logger.debugLog("events", "adjust init");
        debugLog("AZ_n", "******************************************************* adjust init");

    }

    /**
     * Does nothing until initialize has run; otherwise it tracks one Adjust event carrying a
     * revenue of 4.66 USD.
     */
    public static void trackAdjustEvent(Context context, String event, String label, String action) {

        if (AnalyticsHelper.initialized) {
            AdjustEvent adjustEvent = new AdjustEvent("abc123");
            adjustEvent.setRevenue(4.66, "USD");
            Adjust.trackEvent(adjustEvent);

        }
    }


    /**
     * The name is lowercased first so every SDK receives the same form, e.g. "Level_Done" becomes
     * "level_done"; eventName must not be null. Each SDK block runs on its own flag. A null map is
     * allowed: Firebase and Facebook then get an empty Bundle, and Flurry and Answers use their
     * name-only calls. isTimed reaches only Flurry.
     */
    public static void logEventWithParams(String eventName,
                                          HashMap<String, String> eventParams,
                                          boolean isTimed) {


        eventName = eventName.toLowerCase();

        debugLog("AZ_n", "******************************************************* " + eventName);

        if (initialized && firebaseEnabled) {

            if (firebaseAnalytics != null) {

                // Log the event
                debugLog("AZ_n_firebase", "============================================");
                debugLog("AZ_n_firebase EventName=", eventName);

                Bundle bundle = new Bundle();

                if (eventParams != null) {
                    // Each value is copied into the Bundle as a string under its own key, so
                    // Firebase sees the same pairs Flurry gets as a map.
                    for (String key : eventParams.keySet()) {

                        debugLog("AZ_n_firebase", "key=" + key + "   v=" + eventParams.get(key));

                        bundle.putString(key, eventParams.get(key));
                    }
                }

                firebaseAnalytics.logEvent(eventName, bundle);

            }

        }

        if (initialized && flurryEnabled) {

            // Log the event
            debugLog("AZ_n_flurry", "============================================");
            debugLog("AZ_n_flurry EventName=", eventName);

            // Flurry accepts the HashMap as is, so no Bundle is built for it.
            if (eventParams == null)
                FlurryAgent.logEvent(eventName, isTimed);
            else
                FlurryAgent.logEvent(eventName, eventParams, isTimed);
        }

        // Unlike the Flurry and Answers checks, this one also tests the logger, which stays null
        // until initialize creates it.
        if (initialized && facebookEnabled && facebookLogger != null) {

            // Log the event
            debugLog("AZ_n_facebook", "============================================");
            debugLog("AZ_n_facebook EventName=", eventName);

            Bundle bundle = new Bundle();

            if (eventParams != null) {

                for (String key : eventParams.keySet()) {

                    debugLog("AZ_n_facebook", "key=" + key + "   v=" + eventParams.get(key));

                    bundle.putString(key, eventParams.get(key));

                }
            }

            facebookLogger.logEvent(eventName, bundle);

        }

        if (initialized && crashlyticsEnabled) {

            // Log the event
            debugLog("AZ_n_fabric", "============================================");
            debugLog("AZ_n_fabric EventName=", eventName);

            if (eventParams == null) {
                Answers.getInstance().logCustom(new CustomEvent(eventName));
            } else {

                CustomEvent event = new CustomEvent(eventName);

                for (String key : eventParams.keySet()) {

                    debugLog("AZ_n_fabric", "key=" + key + "   v=" + eventParams.get(key));

                    event.putCustomAttribute(key, eventParams.get(key));
                }
                Answers.getInstance().logCustom(event);

            }
        }



    }

    /**
     * Logs with no parameters and untimed, the same call logEventSimple makes.
     */
    public static void logEvent(String evt) {
        logEventWithParams(evt, null, false);

    }

    public static void logEventSimple(String evt) {
        logEventWithParams(evt, null, false);

    }

    /**
     * Writes to Logcat only when FillinGame.needDebug is true, with a prefixed tag, so "AZ_n" is
     * logged under "fillin_log___AZ_n".
     */
    private static void debugLog(String tag, String message) {
        if (FillinGame.needDebug) {
            Log.d("fillin_log___" + tag, message);
        }
    }

    /**
     * Only resume and pause are forwarded to Adjust; the other lifecycle callbacks do nothing.
     */
    private final static class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
