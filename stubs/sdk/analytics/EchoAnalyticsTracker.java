// Stand-in for the echo statistics SDK's client analytics.EchoAnalyticsTracker (not served by Maven Central): it keeps
// the configuration, labels, identity, session state and player the app hands it and logs each event it is asked to
// send; it sends nothing over the network.
package analytics;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import analytics.cleansing.ValueValidator;

import app.model.AppType;
import app.model.BbcSection;
import app.model.DispatchError;
import app.model.EchoDestinations;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import tracking.AnalyticsTracker;
import tracking.EventDispatchListener;

public class EchoAnalyticsTracker implements AnalyticsTracker {
    private static final String TAG = "EchoAnalyticsTracker";

    private final String appName;
    private final AppType appType;
    private final HashMap<String, String> config;
    private final Map<String, String> labels = new LinkedHashMap<>();
    private final Map<String, String> properties = new LinkedHashMap<>();
    private Identity identity;
    private String pageName;
    private String producer;
    private BbcSection section;
    private EventDispatchListener playerDelegate;
    private boolean sessionStarted;

    /**
     * This stub neither keeps nor uses the context and application, unlike the SDK's client, which
     * takes them to work on the device.
     */
    public EchoAnalyticsTracker(String appName, AppType appType, String pageName, Context context,
                                HashMap<String, String> config, Identity identity, Application application) {
        this.appName = appName;
        this.appType = appType;
        this.pageName = pageName;
        this.config = new HashMap<>(config);
        this.identity = identity;
        if (Boolean.parseBoolean(this.config.get("auto-start"))) {
            start();
        }
    }

    /** The settings every client starts from; the app overrides the keys it sets. */
    public static HashMap<String, String> getDefaultConfig() {
        HashMap<String, String> defaults = new HashMap<>();
        defaults.put("auto-start", "true");
        defaults.put("idv5.enabled", "false");
        defaults.put("use_ess", "false");
        defaults.put("ati.enabled", "true");
        defaults.put("comscore.enabled", "true");
        defaults.put("comscore.site", "test");
        defaults.put("appsflyer.enabled", "false");
        defaults.put("ukom.enabled", "true");
        defaults.put("bag.enabled", "false");
        defaults.put("destination", EchoDestinations.TEST.toString());
        defaults.put("test.enabled", "false");
        return defaults;
    }

    /** A value that ValueValidator rejects for its key is dropped. */
    public void setLabel(DispatchError key, String value) {
        if (ValueValidator.isValid(key, value)) {
            labels.put(key.name().toLowerCase(Locale.ROOT), value);
        }
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public void start() {
        sessionStarted = true;
    }

    @Override
    public void pauseSession() {
        sessionStarted = false;
    }

    @Override
    public void endSession() {
        sessionStarted = false;
        playerDelegate = null;
    }

    @Override
    public void setProducer(String producer) {
        this.producer = producer;
    }

    @Override
    public void setSection(BbcSection section) {
        this.section = section;
    }

    @Override
    public void setPlaybackState(EventDispatchListener playerDelegate) {
        this.playerDelegate = playerDelegate;
    }

    @Override
    public void incrementCounter(String counterName, Map<String, String> labels) {
        send("counter", counterName, labels);
    }

    @Override
    public void trackAction(String actionType, String actionName, Map<String, String> labels) {
        send("action", actionType + "." + actionName, labels);
    }

    @Override
    public void trackCounterWithParams(String counterName, Map<String, String> params) {
        send("counter", counterName, params);
    }

    @Override
    public void trackActionWithParams(String actionType, String actionName, Map<String, String> params) {
        send("action", actionType + "." + actionName, params);
    }

    @Override
    public void setProperty(String key, String value) {
        properties.put(key, value);
    }

    @Override
    public void updateIdentity(Identity identity) {
        this.identity = identity;
    }

    /** Builds the event with the client's labels and the given ones; events before start() are dropped. */
    private void send(String kind, String name, Map<String, String> extra) {
        if (!sessionStarted) {
            return;
        }
        Map<String, String> event = new LinkedHashMap<>(labels);
        event.putAll(properties);
        event.put("app_name", appName);
        event.put("app_type", String.valueOf(appType));
        event.put("page_name", pageName);
        event.put("destination", config.get("destination"));
        event.put("signed_in", String.valueOf(identity != null && identity.isSignedIn()));
        if (producer != null) event.put("producer", producer);
        if (section != null) event.put("section", section.name());
        if (playerDelegate != null) event.put("position", String.valueOf(playerDelegate.getPosition()));
        if (extra != null) event.putAll(extra);
        Log.d(TAG, kind + " " + name + " " + event);
    }
}
