// Stand-in for the AT Internet analytics SDK's com.atinternet.tracker.Tracker (not served by Maven Central).
// It keeps the configuration, params and props the app sets and builds each hit as the SDK would, handing it to
// the TrackerListener as built and sent; it sends nothing over the network.
package com.atinternet.tracker;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Tracker {
    public enum OfflineMode { always, never, required }

    private final Map<String, String> config = new HashMap<>();
    private final Map<String, ParamValue> params = new LinkedHashMap<>();
    private final Map<String, String> props = new LinkedHashMap<>();
    private final Map<String, Object> lifecycleMetrics = new HashMap<>();
    private final Screens screens = new Screens(this);
    private final Events events = new Events(this);
    private final IdentifiedVisitor identifiedVisitor = new IdentifiedVisitor(this);
    private final Offline offline = new Offline();
    private TrackerListener listener;
    private boolean sendHitWhenOptOut = true;

    public Tracker(Context context) {
        lifecycleMetrics.put("sessionId", UUID.randomUUID().toString());
        lifecycleMetrics.put("firstSessionDate", System.currentTimeMillis());
    }

    public interface SetConfigCallback {
        void setConfigEnd();
    }

    private static final class ParamValue {
        final String value;
        final boolean persistent;

        ParamValue(String value, boolean persistent) {
            this.value = value;
            this.persistent = persistent;
        }
    }

    private void setConfig(String key, String value, SetConfigCallback callback) {
        config.put(key, value);
        if (callback != null) callback.setConfigEnd();
    }

    public void setLog(String log, SetConfigCallback callback) { setConfig("log", log, callback); }

    public void setSecuredLog(String log, SetConfigCallback callback) { setConfig("logSSL", log, callback); }

    public void setDomain(String domain, SetConfigCallback callback) { setConfig("domain", domain, callback); }

    public void setSiteId(int siteId, SetConfigCallback callback) { setConfig("site", String.valueOf(siteId), callback); }

    public void setOfflineMode(OfflineMode mode, SetConfigCallback callback) { setConfig("storage", mode.name(), callback); }

    public void setHashUserIdEnabled(boolean enabled, SetConfigCallback callback, boolean sync) {
        setConfig("hashUserId", String.valueOf(enabled), callback);
    }

    public void setSendHitWhenOptOutEnabled(boolean enabled, SetConfigCallback callback, boolean sync) {
        sendHitWhenOptOut = enabled;
        setConfig("sendHitWhenOptOut", String.valueOf(enabled), callback);
    }

    public void setListener(TrackerListener listener) {
        this.listener = listener;
    }

    public Tracker setParam(String key, String value, ParamOption options) {
        params.put(key, new ParamValue(value, options != null && options.isPersistent()));
        return this;
    }

    public void unsetParam(String key) {
        params.remove(key);
    }

    /**
     * The persistent flag is ignored: a prop stays in every later hit until delProp, whereas the
     * SDK sends a prop set as not persistent with the next hit only.
     */
    public Tracker setProp(String key, String value, boolean persistent) {
        props.put(key, value);
        return this;
    }

    public void delProp(String key) {
        props.remove(key);
    }

    public Map<String, Object> getLifecycleMetrics() {
        return new HashMap<>(lifecycleMetrics);
    }

    public Screens Screens() { return screens; }

    public Events Events() { return events; }

    public IdentifiedVisitor IdentifiedVisitor() { return identifiedVisitor; }

    public Offline Offline() { return offline; }

    /** Sends what is waiting: events added since the last dispatch. */
    public void dispatch() {
        events.flush();
    }

    /** Builds one hit from the given values, the params and the props; volatile params go with it. */
    void sendHit(Map<String, String> values) {
        if (Privacy.isOptedOut() && !sendHitWhenOptOut) return;
        String log = config.get("logSSL") != null ? config.get("logSSL") : config.get("log");
        StringBuilder url = new StringBuilder("https://").append(log).append('.').append(config.get("domain"))
                .append("/hit.xiti?s=").append(config.get("site"));
        Map<String, String> all = new LinkedHashMap<>(values);
        for (Map.Entry<String, ParamValue> param : params.entrySet()) all.put(param.getKey(), param.getValue().value);
        if (!props.isEmpty()) all.put("stc", props.toString());
        if (identifiedVisitor.getId() != null) all.put("an", identifiedVisitor.getId());
        all.put("ts", String.valueOf(System.currentTimeMillis() / 1000.0));
        for (Map.Entry<String, String> entry : all.entrySet()) {
            url.append('&').append(entry.getKey()).append('=').append(encode(entry.getValue()));
        }
        params.values().removeIf(param -> !param.persistent);
        if (listener != null) {
            listener.buildDidEnd(TrackerListener.HitStatus.Success, url.toString());
            if (offline.save(config.get("storage"), url.toString())) {
                listener.saveDidEnd(url.toString());
            } else {
                listener.sendDidEnd(TrackerListener.HitStatus.Success, url.toString());
            }
        }
    }

    private static String encode(String value) {
        return value == null ? "" : Uri.encode(value);
    }
}
