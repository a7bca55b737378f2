// Stand-in for the AT Internet SDK's com.atinternet.tracker.Video (not served by Maven Central): a video item.
package com.atinternet.tracker;

public class Video extends RichMedia {
    Video(Tracker tracker, int playerId, String name, boolean live, int duration) {
        super(tracker, playerId, name, live, "video", duration);
    }

    public Video setDuration(int duration) {
        this.duration = duration;
        return this;
    }
}
