// Stand-in for Airship's push SDK entry point (com.urbanairship.UAirship), which Maven Central does not serve.
// It keeps the set-up in memory and talks to no server: a channel id and a push token are made on this device and
// handed to the channel and token listeners after take-off, as the real SDK does once it has registered.
package com.urbanairship;

import android.app.Application;
import android.content.Context;

import com.urbanairship.analytics.Analytics;
import com.urbanairship.channel.AirshipChannel;
import com.urbanairship.locale.LocaleManager;
import com.urbanairship.push.PushManager;

public class UAirship {
    public static final int AMAZON_PLATFORM = 1;
    public static final int ANDROID_PLATFORM = 2;

    private static volatile UAirship instance;
    private static Context applicationContext;

    private final AirshipConfigOptions config;
    private final PushManager pushManager = new PushManager();
    private final AirshipChannel channel;
    private final Analytics analytics;
    private final LocaleManager localeManager;

    private UAirship(Application application, AirshipConfigOptions config) {
        this.config = config;
        this.channel = new AirshipChannel(application);
        this.analytics = new Analytics(config.analyticsEnabled);
        this.localeManager = new LocaleManager(application);
    }

    public static synchronized void takeOff(Application application, AirshipConfigOptions config) {
        if (instance != null) return;
        applicationContext = application.getApplicationContext();
        instance = new UAirship(application, config);
        instance.channel.register();
        instance.pushManager.register(application);
    }

    public static boolean isFlying() {
        return instance != null;
    }

    public static UAirship shared() {
        if (instance == null) throw new IllegalStateException("Take off must be called before shared()");
        return instance;
    }

    public static Context getApplicationContext() {
        if (applicationContext == null) throw new IllegalStateException("Take off must be called first.");
        return applicationContext;
    }

    public AirshipConfigOptions getAirshipConfigOptions() {
        return config;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public AirshipChannel getChannel() {
        return channel;
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    public LocaleManager getLocaleManager() {
        return localeManager;
    }

    public int getPlatformType() {
        return ANDROID_PLATFORM;
    }
}
