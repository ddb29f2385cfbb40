/*
 * Application subclass with multidex support that runs the analytics setup as soon as the
 * application object is created.
 */
package com.elbevio.fill;

import android.support.multidex.MultiDexApplication;

public class ExApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        AnalyticsHelper.initialize(this, this);
    }
}
