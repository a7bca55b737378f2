// Stand-in for the AT Internet SDK's com.atinternet.tracker.RichMedia (not served by Maven Central): one media
// item; each play, pause, resume, move, stop or info is sent as a hit through the tracker.
package com.atinternet.tracker;

import android.util.SparseIntArray;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class RichMedia {
    private final Tracker tracker;
    private final int playerId;
    private final String name;
    private final boolean live;
    private final String type;
    protected int duration;
    private String mediaTheme1;
    private String mediaTheme2;
    private String mediaTheme3;
    private int mediaLevel2 = -1;
    private boolean embedded;

    RichMedia(Tracker tracker, int playerId, String name, boolean live, String type, int duration) {
        this.tracker = tracker;
        this.playerId = playerId;
        this.name = name;
        this.live = live;
        this.type = type;
        this.duration = duration;
    }

    public int getDuration() { return duration; }

    public RichMedia setMediaTheme1(String theme) { mediaTheme1 = theme; return this; }

    public RichMedia setMediaTheme2(String theme) { mediaTheme2 = theme; return this; }

    public RichMedia setMediaTheme3(String theme) { mediaTheme3 = theme; return this; }

    public RichMedia setMediaLevel2(int level2) { mediaLevel2 = level2; return this; }

    public RichMedia setEmbedded(boolean embedded) { this.embedded = embedded; return this; }

    /**
     * This stub ignores the refresh durations and sends a single play hit, unlike the SDK's
     * RichMedia, which goes on sending refresh hits while the media plays.
     */
    public void sendPlay(SparseIntArray refreshDurations) { send("play"); }

    public void sendPause() { send("pause"); }

    public void sendResume() { send("play"); }

    public void sendMove() { send("move"); }

    public void sendStop() { send("stop"); }

    public void sendInfo(boolean isBuffering) { send(isBuffering ? "buffer.start" : "info"); }

    private void send(String action) {
        Map<String, String> hit = new LinkedHashMap<>();
        hit.put("type", type);
        hit.put("p", name);
        hit.put("a", action);
        hit.put("m6", live ? "live" : "clip");
        hit.put("m1", String.valueOf(duration));
        hit.put("plyr", String.valueOf(playerId));
        hit.put("m5", embedded ? "ext" : "int");
        if (mediaTheme1 != null) hit.put("m7", mediaTheme1);
        if (mediaTheme2 != null) hit.put("m8", mediaTheme2);
        if (mediaTheme3 != null) hit.put("m9", mediaTheme3);
        if (mediaLevel2 >= 0) hit.put("s2", String.valueOf(mediaLevel2));
        tracker.sendHit(hit);
    }
}
