// Stand-in for the AT Internet SDK's com.atinternet.tracker.Screens (not served by Maven Central): makes the
// tracker's screens.
package com.atinternet.tracker;

public class Screens {
    private final Tracker tracker;

    Screens(Tracker tracker) {
        this.tracker = tracker;
    }

    public Screen add(String name) {
        return new Screen(tracker, name);
    }
}
