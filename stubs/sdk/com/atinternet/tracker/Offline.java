// Stand-in for the AT Internet SDK's com.atinternet.tracker.Offline (not served by Maven Central): hits kept
// while the offline mode is "always".
package com.atinternet.tracker;

import java.util.ArrayList;
import java.util.List;

public class Offline {
    private final List<String> hits = new ArrayList<>();

    synchronized boolean save(String storageMode, String hit) {
        if (!Tracker.OfflineMode.always.name().equals(storageMode)) return false;
        hits.add(hit);
        return true;
    }

    public synchronized int count() {
        return hits.size();
    }

    public synchronized void delete() {
        hits.clear();
    }
}
