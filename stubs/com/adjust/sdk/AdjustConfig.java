// Stand-in for the Adjust SDK's config: keeps what it is given.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox", ENVIRONMENT_PRODUCTION = "production";
    public final Context context;
    public final String appToken, environment;
    public LogLevel logLevel;
    public Boolean eventBufferingEnabled;
    public OnAttributionChangedListener listener;

    /**
     * Unlike the SDK's constructor, this one checks neither the app token nor the environment.
     */
    public AdjustConfig(Context context, String appToken, String environment) { this.context = context; this.appToken = appToken; this.environment = environment; }
    public void setLogLevel(LogLevel l) { logLevel = l; }
    public void setEventBufferingEnabled(Boolean b) { eventBufferingEnabled = b; }
    public void setOnAttributionChangedListener(OnAttributionChangedListener l) { listener = l; }
}
