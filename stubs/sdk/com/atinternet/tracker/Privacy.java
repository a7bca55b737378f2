// Stand-in for the AT Internet SDK's com.atinternet.tracker.Privacy (not served by Maven Central): the visitor's
// opt-in or opt-out, which the Tracker stand-in honours when it builds hits.
package com.atinternet.tracker;

public final class Privacy {
    private static volatile boolean optedOut;

    private Privacy() {
    }

    public static void setVisitorOptIn() {
        optedOut = false;
    }

    public static void setVisitorOptOut() {
        optedOut = true;
    }

    static boolean isOptedOut() {
        return optedOut;
    }
}
