// Stand-in for the AT Internet SDK's com.atinternet.tracker.ParamOption (not served by Maven Central): whether
// a param stays for every later hit or goes with the next one only.
package com.atinternet.tracker;

public class ParamOption {
    private boolean persistent;

    public ParamOption setPersistent(boolean persistent) {
        this.persistent = persistent;
        return this;
    }

    public boolean isPersistent() {
        return persistent;
    }
}
