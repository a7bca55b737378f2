// Stand-in for the AT Internet SDK's com.atinternet.tracker.Audio (not served by Maven Central): an audio item.
package com.atinternet.tracker;

public class Audio extends RichMedia {
    Audio(Tracker tracker, int playerId, String name, boolean live, int duration) {
        super(tracker, playerId, name, live, "audio", duration);
    }

    public Audio setDuration(int duration) {
        this.duration = duration;
        return this;
    }
}
