// Stand-in for the echo statistics SDK's media tracker mediatracking.EchoMediaWrapper (not served by Maven Central):
// it measures one media item, handing the client its player position and reporting each playback event as an action.
package mediatracking;

import analytics.Media;
import app.metrics.MediaProgress;

import java.util.HashMap;
import java.util.Map;

import player.events.PlayerEventListener;
import tracking.AnalyticsTracker;
import tracking.EventDispatchListener;

public class EchoMediaWrapper implements PlayerEventListener, EventDispatchListener {
    private final AnalyticsTracker tracker;
    private final Media media;
    private long position;
    private long liveEdge;

    /** tracker may be null; then nothing is reported. */
    public EchoMediaWrapper(AnalyticsTracker tracker, Media media) {
        this.tracker = tracker;
        this.media = media;
    }

    @Override
    public long getPosition() {
        return position;
    }

    @Override
    public long getLiveEdge() {
        return liveEdge;
    }

    private void report(String event, MediaProgress progress) {
        position = progress.getPositionMillis();
        if (progress.isLive()) {
            liveEdge = progress.getDuration().getMillis();
        }
        media.setPositionMillis(position);
        if (tracker == null) {
            return;
        }
        tracker.setPlaybackState(this);
        Map<String, String> labels = new HashMap<>();
        labels.put("av_type", String.valueOf(media.getMediaAvType()));
        labels.put("consumption_mode", String.valueOf(media.getConsumptionMode()));
        if (media.getEpisodeLabel() != null) labels.put("episode", media.getEpisodeLabel());
        if (media.getVersion() != null) labels.put("version", media.getVersion());
        if (media.getService() != null) labels.put("service", media.getService());
        labels.put("position", String.valueOf(position));
        tracker.trackActionWithParams("av", event, labels);
    }

    @Override
    public void onSessionStarted(MediaProgress mediaProgress) {
        report("session_start", mediaProgress);
    }

    @Override
    public void onPlay(MediaProgress mediaProgress) {
        report("play", mediaProgress);
    }

    @Override
    public void onPause(MediaProgress mediaProgress) {
        report("pause", mediaProgress);
    }

    @Override
    public void onBuffering(MediaProgress mediaProgress) {
        report("buffering", mediaProgress);
    }

    @Override
    public void onStop(MediaProgress mediaProgress) {
        report("stop", mediaProgress);
    }

    @Override
    public void onEnd(MediaProgress mediaProgress) {
        report("end", mediaProgress);
    }

    @Override
    public void onError(MediaProgress mediaProgress, Map<String, String> mediaServiceLabels) {
        report("error", mediaProgress);
    }
}
