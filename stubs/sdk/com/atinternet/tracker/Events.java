// Stand-in for the AT Internet SDK's com.atinternet.tracker.Events (not served by Maven Central): custom events
// waiting for the next dispatch, each sent as one hit.
package com.atinternet.tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Events {
    private final Tracker tracker;
    private final List<Map<String, String>> pending = new ArrayList<>();

    Events(Tracker tracker) {
        this.tracker = tracker;
    }

    public synchronized Events add(String name, Map<String, Object> data) {
        Map<String, String> hit = new HashMap<>();
        hit.put("type", "event");
        hit.put("events", name);
        if (data != null) {
            for (Map.Entry<String, Object> entry : data.entrySet()) hit.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        pending.add(hit);
        return this;
    }

    synchronized void flush() {
        for (Map<String, String> hit : pending) tracker.sendHit(hit);
        pending.clear();
    }
}
