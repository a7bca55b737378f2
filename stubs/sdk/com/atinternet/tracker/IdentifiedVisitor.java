// Stand-in for the AT Internet SDK's com.atinternet.tracker.IdentifiedVisitor (not served by Maven Central):
// the visitor id that goes with each hit.
package com.atinternet.tracker;

public class IdentifiedVisitor {
    private final Tracker tracker;
    private volatile String id;

    IdentifiedVisitor(Tracker tracker) {
        this.tracker = tracker;
    }

    public Tracker set(String visitorId) {
        id = visitorId;
        return tracker;
    }

    public Tracker unset() {
        id = null;
        return tracker;
    }

    String getId() {
        return id;
    }
}
