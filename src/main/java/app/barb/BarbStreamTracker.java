/*
 * Turns player events into a single Spring measurement stream for BARB reporting, and answers that
 * stream's queries for playhead, duration and player metadata. Media metadata comes in through
 * onMediaLoaded or onMediaProgress and is kept as a copy. onPlay checks the enabled, started and
 * readiness state, then either creates the stream through BarbConfig or sets reportPending so that
 * onMediaReady or onMediaProgress creates it later. Seeking, disabling, loading new media and
 * stopStream end the current stream. enable and start must have run, and the player, name and
 * version must be set, before a play can report.
 */
package app.barb;

import analytics.Identity;
import analytics.Media;
import analytics.MetadataLabel;

import app.model.CacheMode;
import app.model.DispatchError;
import app.model.EchoDestinations;
import app.model.MediaAvType;

import de.spring.mobile.Stream;
import de.spring.mobile.StreamAdapter;

import session.Session2;

import tracking.EventDispatchListener;
import tracking.PlaybackListener;
import tracking.Tracker2;

import app.common2.Logger2;
import util.StringUtil;

import java.util.HashMap;
import java.util.Set;

public class BarbStreamTracker implements Tracker2, StreamAdapter {
    private PlaybackListener player;
    /**
     * Null until the constructor calls enable or disable, and both of those treat null as a change
     * of state.
     */
    private Boolean enabled;
    private Boolean started = Boolean.FALSE;
    private BarbConfig streamFactory;
    private Stream stream = null;
    private EventDispatchListener playerDelegate = null;
    private Media media = null;
    private boolean debugShortMedia;
    private Session2 logger;
    private String playerName = null;
    private String playerVersion = null;
    private CacheMode cacheMode = null;
    private boolean useEss;
    private String trace = null;
    /**
     * Marks a play that should report but has no stream yet, so that onMediaReady or
     * onMediaProgress can finish the report.
     */
    private boolean reportPending = false;
    /**
     * Kept apart from media so the playhead and duration queries still know it after media is
     * cleared.
     */
    private boolean isLive = false;

    public BarbStreamTracker(String sessionId, BarbConfig factory, Session2 logger, HashMap<String, String> config) {
        streamFactory = factory;
        this.logger = logger;

        // Missing keys parse as false, so offline mode, the short-media override and use_ess
        // default to off.
        streamFactory.setOfflineMode(Boolean.parseBoolean(config.get("barb.offline_mode")));
        debugShortMedia = Boolean.parseBoolean(config.get("barb.debug_enable_short_media"));
        setCacheMode(CacheMode.fromString(config.get("cache_mode")));
        setTrace(config.get("trace"));
        useEss = Boolean.parseBoolean(config.get("use_ess"));

        // Only the key "enabled" is read here. If it is absent the tracker is enabled, and any
        // value other than a case-insensitive "true" disables it, so "yes" disables.
        Boolean enabledMappedToBoolean = null;
        if (config.get("enabled") != null) {
            enabledMappedToBoolean = Boolean.parseBoolean(config.get("enabled"));
        }

        if (enabledMappedToBoolean != null && !enabledMappedToBoolean) {
            disable();
        } else {
            enable();
        }
    }

    private void logMessage(String message) {
        if (Logger2.debugEnabled) {
            logger.log("Spring_Interaction", "[" + Thread.currentThread().getName() + "] " + message);
        }
    }


    /**
     * Needs media to be non-null. For example, on-demand media with a version value gives
     * {stream=od, cq=<version value>}. Live media gets no cq, and media that matches none of the
     * three stream cases gets no stream key.
     */
    private HashMap<String, Object> buildAttributes() {
        HashMap<String, Object> attributes = new HashMap<>();

        // Stream type attribute
        if (media.isDownload()) {
            attributes.put("stream", "dwn");
        } else if (media.isOnDemand()) {
            attributes.put("stream", "od");
        } else if (media.getServiceLabel().hasValue()) {
            attributes.put("stream", "live/" + media.getServiceValue());
        }

        // CQ ID, only applies to non-live media
        if (!media.isLive()) {
            MetadataLabel cq = selectCqSource();
            if (cq != null) {
                attributes.put("cq", cq.getValue());
            }
        }

        if (trace != null) {
            attributes.put("trace", trace);
        }

        logMessage("Attributes provided: " + attributes.toString());
        return attributes;
    }

    private String describeState() {
        return "[PlayerDelegate: " + playerDelegate + ", Media: " + media +
                ", PlayerName: " + playerName + ", PlayerVersion: " + playerVersion + "]";
    }

    /**
     * These keys carry the barb. prefix. The constructor reads offline_mode and
     * debug_enable_short_media with that prefix, but reads enabled, cache_mode, trace and use_ess
     * without it.
     */
    public static HashMap<String, String> defaultConfig() {
        HashMap<String, String> map = new HashMap();
        map.put("barb.enabled", "false");
        map.put("barb.offline_mode", "true");
        map.put("barb.site_code", "exampleandroid");
        map.put("barb.debug_enable_short_media","false");
        return map;
    }

    /**
     * Fixed priority: version, episode, clip, vpid, then service. Returns null when none has a
     * value, so cq is left out.
     */
    private MetadataLabel selectCqSource() {
        MetadataLabel versionLabel = media.getVersionLabel();
        MetadataLabel clipLabel = media.getClipLabel();
        MetadataLabel serviceLabel = media.getServiceLabel();
        MetadataLabel programmeLabel = media.getEpisodeLabel();
        MetadataLabel vpidLabel = media.getVpidLabel();

        if (versionLabel.hasValue())
            return versionLabel;
        else if (programmeLabel.hasValue())
            return programmeLabel;
        else if (clipLabel.hasValue())
            return clipLabel;
        else if (vpidLabel.hasValue())
            return vpidLabel;
        else if (serviceLabel.hasValue())
            return serviceLabel;

        return null;
    }

    /**
     * Only video counts, so stopStream and onPlay act on nothing for audio or for media without a
     * known AV type and consumption mode.
     */
    private boolean isVideoReady() {
        return media != null && media.hasMediaAvType() && media.getMediaAvType() == MediaAvType.VIDEO
                && media.hasConsumptionMode();
    }

    @Override
    public void onConfigured(HashMap<String, String> configuration) {

    }

    @Override
    public void onTagsChanged(Set<String> tags) {

    }

    @Override
    public void setPlayer(PlaybackListener player) {
        this.player = player;
    }

    @Override
    public void onMediaLoaded(Media metaData) {
        if (!enabled) {
            return;
        }

        if (!started) {
            return;
        }

        // The stream is stopped before media is replaced, because stopStream looks at the old
        // media to decide whether to stop.
        stopStream();
        media = metaData.copy();
        isLive = media.isLive();

    }

    @Override
    public void onMediaReady() {
        if (!enabled || !started || media == null) {
            return;
        }

        // Fills an empty service id with a placeholder before any deferred stream is created
        // below.
        if (StringUtil.isNullOrEmpty(media.getServiceValue()))
            media.setService("no-service-id-found");

        if (reportPending) {
            createStream();
        }
    }

    @Override
    public void onMetadata(String s) {

    }

    @Override
    public void onAdBreak(String s) {

    }

    @Override
    public void onAdEvent(DispatchError dispatchError, String s) {

    }

    @Override
    public void onAdStart(String name, String type, long position, HashMap<String, String> data) {

    }

    @Override
    public void onBuffer(long position, HashMap<String, String> data) {

    }

    @Override
    public void onLog(String message) {

    }

    @Override
    public void onSeek(long position, HashMap<String, String> data) {
        if (!enabled) {
            return;
        }

        // Seeks are ignored for on-demand media whose position value is under 30000 ms, unless the
        // debug flag is set. With no media, isShortMedia is false, so isOnDemand is never called
        // on null.
        if (!debugShortMedia && isShortMedia() && media.isOnDemand()) {
            return;
        }

        reportPending = false;
        stopStream();
    }

    @Override
    public void onSeekEnd(long position, HashMap<String, String> data) {

    }

    @Override
    public void onAction(EchoDestinations destinations) {

    }

    @Override
    public void setPlayerName(String s) {
        playerName = s;
    }

    @Override
    public void setPlayerVersion(String s) {
        playerVersion = s;
    }



    @Override
    public void onBitrateChange(int bitrate) {

    }

    @Override
    public void onCdnChange(String cdn) {

    }

    public CacheMode getCacheMode() { return cacheMode; }

    protected boolean isReadyToReport() {
        boolean ready = player != null;
        ready = (media == null) ? false : ready;
        ready = (playerName == null) ? false : ready;
        ready = (playerVersion == null) ? false : ready;

        return ready;
    }

    /**
     * Compares the media's millisecond position value, not a separate duration, against 30000.
     */
    protected boolean isShortMedia() {
        return media != null && media.getPositionMillis() < 30000;
    }

    @Override
    public void clearCache() {

    }

    @Override
    public void disable() {
        // Acts only on a change to disabled, including the first call from the constructor, and
        // ends any running stream.
        if (enabled == null || enabled) {
            enabled = false;
            stopStream();
        }
    }

    public void setCacheMode(CacheMode cacheMode) { this.cacheMode = cacheMode; }

    @Override
    public void enable() {
        if (enabled == null || !enabled) {
            enabled = true;
        }
    }

    @Override
    public void onError(String error, HashMap<String, String> data) {

    }

    @Override
    public void start() {
        if (!started) {
           started = true;
        }
    }

    public void setTrace(String trace) { this.trace = trace; }

    @Override
    public void onMediaProgress(Media metaData, long position, long duration) {
        // Runs without the enabled or started checks. It replaces media with a fresh copy each
        // time and completes a deferred report.
        media = metaData.copy();
        if (reportPending) {
            createStream();
        }
    }

    @Override
    public void onPlay(long position, HashMap<String, String> data) {
        if (!enabled) {
            return;
        }

        if (!started) {
            return;
        }

        // Debug override for short media reporting.
        if (!debugShortMedia && isShortMedia() && media.isOnDemand()) {
            return;
        }

        if (!isVideoReady() || !isReadyToReport()) {
            RuntimeException e = new RuntimeException(
                    "BARB / Spring Pre-Reqs not met. Provide mandatory information or disable BARB analytics." + describeState());
            Logger2.reportError(e, true);
            return;
        }

        // With cache mode ALL nothing is reported. Otherwise, live media with an empty service id,
        // use_ess on and a version value only marks the report pending. With use_ess off it
        // reports at once under the service value invalid-data.
        if (getCacheMode() != CacheMode.ALL) {
            reportPending = true;
            if (media.isLive() && StringUtil.isNullOrEmpty(media.getServiceValue())) {
                if (!useEss || (StringUtil.isNullOrEmpty(media.getVersionValue()) && StringUtil.isNullOrEmpty(media.getVpidValue()))) {
                    media.setService("invalid-data");
                    createStream();
                }
            } else {
                createStream();
            }
        } else {
            logMessage("BARB reporting for this stream (in full) disabled due to cache mode");
        }
    }

    @Override
    public void setListener(Identity identity) {

    }

    @Override
    public void setPosition(long position) {
        // Throws NullPointerException when no media is loaded.
        media.setPositionMillis(position);
    }


    @Override
    public void stopStream() {
        // The pending flag is cleared first, so even a call that does nothing else cancels a
        // deferred report. For media that is not video-ready it returns without stopping the
        // stream or clearing media.
        reportPending = false;
        // Nothing to stop unless the current media is video
        if (!isVideoReady()) {
            return;
        }

        if (stream != null) {
            logMessage("Calling stream.stop()");
            stream.stop();
            stream = null;
        }
        media = null;
    }


    private void createStream() {
        // Keeps at most one stream, and passes this tracker as the adapter that answers position,
        // duration and meta queries.
        if (stream == null) {
            stream = streamFactory.createStream(this, buildAttributes());
        }
    }


    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean isCasting() {
        return false;
    }

    @Override
    public Meta getMeta() {
        // The returned Meta reads the fields on each query, so it sees later name or version
        // changes.
        return new Meta() {
            @Override
            public String getPlayerName() {
                logMessage("Meta player name queried: " + playerName);
                return playerName;
            }

            @Override
            public String getPlayerVersion() {
                logMessage("Meta player version queried: " + playerVersion);
                return playerVersion;
            }

            @Override
            public int getScreenWidth() {
                int screenWidth = logger.getScreenWidth();
                logMessage("Meta screen width queried: " + screenWidth);
                return screenWidth;
            }

            @Override
            public int getScreenHeight() {
                int screenHeight = logger.getScreenHeight();
                logMessage("Meta screen height queried: " + screenHeight);
                return screenHeight;
            }
        };
    }

    @Override
    public int getPosition() {
        long liveOffsetMs = 0;

        // Any exception, including the one thrown when no player is set, leaves the offset at 0.
        try {
            if (isLive) {
                liveOffsetMs = player.getLivePosition();
            } else {
                liveOffsetMs = player.getPosition();
            }
        } catch (Exception e) {
            logMessage("Error occurred while trying to getPosition: " + e.getMessage());
        }

        int seconds;
        // Live truncates while on-demand rounds, so 1499 ms gives 1 and 1500 ms gives 2.
        if (isLive) {
            seconds = (int) (liveOffsetMs / 1000);
        } else {
            // Round to the nearest second
            seconds = (int) ((liveOffsetMs + 500) / 1000);
        }


        logMessage("Playhead queried (at " + liveOffsetMs + "). Response: " + seconds);

        // Cap the playhead for non-live media
        if (!isLive && media != null && media.getPositionSeconds() > 0) {
            return Math.min(seconds, media.getPositionSeconds());
        }

        return seconds;
    }

    @Override
    public int getDuration() {
        int duration = 0;

        // no duration for live
        if (isLive) {
            return duration;
        }

        try {
            // Truncates, so 59999 gives 59. With no media the exception is caught and 0 is
            // returned.
            duration = (int) (media.getPositionMillis() / 1000);
            logMessage("Media duration queried: " + duration);
        } catch (Exception e) {
            logMessage("Error occurred while trying to getDuration: " + e.getMessage());
        }

        return duration;
    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public String getStreamId() {
        return null;
    }

    @Override
    public String getSessionId() {
        return null;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onEvent(String name, String value, HashMap<String, String> data) {

    }

    @Override
    public void onSegment(long position, HashMap<String, String> data) {

    }
}
