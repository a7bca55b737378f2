// Stand-in for the AT Internet SDK's com.atinternet.tracker.MediaPlayer (not served by Maven Central): the
// player whose audio and video items (live or on demand) report their plays through the tracker.
package com.atinternet.tracker;

public class MediaPlayer {
    private final Tracker tracker;
    private final int playerId;

    public MediaPlayer(Tracker tracker, int playerId) {
        this.tracker = tracker;
        this.playerId = playerId;
    }

    public Audios Audios() { return new Audios(); }

    public Videos Videos() { return new Videos(); }

    public LiveAudios LiveAudios() { return new LiveAudios(); }

    public LiveVideos LiveVideos() { return new LiveVideos(); }

    public class Audios {
        public Audio add(String name, int duration) {
            return new Audio(tracker, playerId, name, false, duration);
        }
    }

    public class Videos {
        public Video add(String name, int duration) {
            return new Video(tracker, playerId, name, false, duration);
        }
    }

    public class LiveAudios {
        public Audio add(String name) {
            return new Audio(tracker, playerId, name, true, 0);
        }
    }

    public class LiveVideos {
        public Video add(String name) {
            return new Video(tracker, playerId, name, true, 0);
        }
    }
}
