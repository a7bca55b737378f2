package echo.bag;

import analytics.Identity;
import analytics.Media;

import app.analytics2.ActivityMessage;
import app.analytics2.App;
import app.analytics2.AppsFlyerData;
import app.analytics2.Content;
import app.analytics2.Event;
import app.analytics2.Player;
import app.analytics2.Version;

import app.model.AppType;
import app.model.CacheMode;
import app.model.ContentType;
import app.model.DispatchError;
import app.model.EchoDestinations;
import app.common2.Logger2.LogLevel;

import tracking.Observer;
import tracking.PlaybackListener;
import tracking.Tracker2;

import http.DefaultDeps;

import app.common2.Logger2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * The echo Tracker.
 */
public class EchoTracker implements Tracker2, Observer {

    private Media player;
    public Boolean enabled = true;
    public Boolean avReportingEnabled = false;
    private Timer refreshTimer;
    private String bagUrl = "https://analytics.example/events";
    private CacheMode cacheMode = CacheMode.OFFLINE;
    private EventCache eventCache;
    private String appVersion = "1.0.0";

    /**
     * The Session ID BAG has given to this session.
     */
    protected String sessionId = "";
    /**
     * Placeholder values are sent until setAtiSessionId or setAppsFlyerUid supplies a real one.
     */
    private String atiSessionId = "No-atiSessionID-available";
    private String appsFlyerUid = "No-AppsFlyerUID-available";
    private Identity sessionInfo;
    private String pageSource = "";
    private String producer = "";
    private String clientId;
    private AppType eventSink;
    private HashMap<String, String> config;
    private String trace;

    /**
     * Creates the tracker.
     *
     * @param clientID  The client id.
     * @param sink      The app type.
     * @param params    Configuration for this tracker.
     * @param sessionId The identity of the current user.
     */
    public EchoTracker(String clientID, AppType sink, HashMap<String, String> params, Identity sessionId, EventCache eventCache) {
        this.config = params;
        this.clientId = clientID;
        this.eventSink = sink;
        this.sessionInfo = sessionId;
        // May be null when the config has no "trace" key; it is copied into every outgoing
        // message.
        this.trace = params.get("trace");
        this.eventCache = eventCache;

        if (params.get("producer") != null) {
            this.producer = params.get("producer");
        }

        if (params.get("cache_mode") != null) {
            cacheMode = CacheMode.fromString(params.get("cache_mode"));
        }

        // Only the exact string "false" disables the tracker; any other value leaves it enabled.
        if (params.get("bag.enabled") != null && params.get("bag.enabled").equals("false")) {
            this.disable();
        }

        // Only the exact string "true" turns heartbeat reporting on; it is off by default.
        if (params.get("bag.avReportingEnabled") != null && params.get("bag.avReportingEnabled").equals("true")) {
            this.avReportingEnabled = true;
        }

        if (params.get("bag.url") != null) {
            this.bagUrl = params.get("bag.url");
        }
    }

    /**
     * Precedence is live service id first (only for live media with a set, valid service label),
     * then episode id, then version id, else null.
     */
    private String resolveContentId(Media metadata) {
        if (metadata.isLive() == true && metadata.getServiceLabel().isSet() && metadata.getServiceLabel().isValid() == true) {
            return metadata.getServiceValue();
        } else if (metadata.getEpisodeLabel().isSet() && metadata.getEpisodeLabel().isValid() == true) {
            return metadata.getEpisodeValue();
        } else {
            return resolveSourceId(metadata);
        }
    }

    private String resolveSourceId(Media metadata) {
        if (metadata.getVersionLabel().isSet() && metadata.getVersionLabel().isValid() == true) {
            return metadata.getVersionValue();
        } else {
            return null;
        }
    }

    /**
     * @param properties Not implemented for this Tracker, so will do nothing
     */
    @Override
    public void setProperties(HashMap<String, String> properties) {
    }

    /**
     * @param tags Not implemented for this Tracker, so will do nothing
     */
    @Override
    public void setTags(Set<String> tags) {

    }

    /**
     * @param playbackListener The Playback Listener.
     */
    @Override
    public void setPlaybackListener(PlaybackListener playbackListener) {

    }

    /**
     * sets the Player metadata so the tracker can use it to contruct events.
     *
     * @param metadata The metadata object for this track
     */
    @Override
    public void setMetadata(Media metadata) {
        // The old metadata is dropped before the new one is stored, so heartbeats never mix fields
        // from two items.
        if (this.player != null) {
            clearMetadata();
        }
        this.player = metadata;
    }

    /**
     * Not implemented for this Tracker, so will do nothing
     */
    @Override
    public void onPause() {

    }

    /**
     * Not implemented for this Tracker, so will do nothing
     */
    @Override
    public void onSectionChanged(String section) {

    }

    /**
     * Not implemented for this Tracker, so will do nothing
     *
     * @param category The new category.
     * @param label    The new label.
     * @param event    The event label.
     */
    @Override
    public void onEvent(String category, String label, HashMap<String, String> event) {

    }

    /**
     * Not implemented for this Tracker, so will do nothing
     *
     * @param category The new category
     */
    @Override
    public void onCategoryChanged(String category) {

    }

    /**
     * Not implemented for this Tracker, so will do nothing
     *
     * @param position The updated track progress.
     * @param event    The event label.
     */
    @Override
    public void onProgress(long position, HashMap<String, String> event) {

    }

    /**
     * Not implemented for this Tracker, so will do nothing
     *
     * @param position The position to seek to.
     * @param event    The event label.
     */
    @Override
    public void onSeek(long position, HashMap<String, String> event) {

    }

    /**
     * Add an event to the Cache
     *
     * @param event The Event
     */
    public void enqueueEvent(Event event) {
        this.eventCache.addEvent(event);

        // Every add restarts the timer, so the first flush comes 10 s after the latest event. In
        // ALL mode no timer is started here, and cached events wait for flushEvents from
        // setSessionId.
        if (this.cacheMode != CacheMode.ALL) {
            startFlushTimer();
        }
    }

    /**
     * Not implemented for this Tracker, so will do nothing
     *
     * @param volume The new volume level.
     */
    @Override
    public void setVolume(int volume) {

    }

    /**
     * @param atiSessionId The ATI session ID
     */
    @Override
    public void setAtiSessionId(String atiSessionId) {
        this.atiSessionId = atiSessionId;
    }

    /**
     * @param aflUuid The AppsFlyer UUID
     */
    @Override
    public void setAppsFlyerUid(String aflUuid) {
        // A null id is ignored, keeping the previous value or the placeholder.
        if (aflUuid != null) {
            this.appsFlyerUid = aflUuid;
        }
    }

    /**
     * Returns a new DefaultDeps for Tracker to use
     * @return a new DefaultDeps for Tracker to use
     */
    public DefaultDeps createDefaultDeps() {
        DefaultDeps deps = new DefaultDeps();
        return deps;
    }

    /**
     * Creates an Activity Event object
     * @param params The Hash map containing all values to be used in the page load event.
     * @return An Activity Event object ready to be processed
     */
    public Event buildLoadEvent(HashMap<String, String> params) {
        String bbc_content_id = params.get("bbc_content_id");
        String language = params.get("language");
        String bbc_content_type = params.get("bbc_content_type");
        String page_title = params.get("page_title");
        String bbc_url = extractBbcUrl(params);
        Content content = new Content(bbc_content_id, language, null, bbc_content_type, page_title, null, null);

        // Each load event gets a fresh random id and the current time; pageSource stays empty
        // until setDestinations is called.
        return new Event(UUID.randomUUID().toString(), currentTimestamp(), "load", bbc_url, this.pageSource, this.producer, content);
    }

    /**
     * Flush the events out of the cache
     */
    public void flushEvents() {
        // While disabled the cache is not drained, so queued events survive until a later flush.
        if (!this.enabled) {
            return;
        }
        // The cache is emptied before sending, and async true makes sendEvents post them rather
        // than put them straight back into the cache.
        ArrayList<Event> cachedEvents = this.eventCache.takeEvents();
        if (cachedEvents.isEmpty() == false) {
            sendEvents(cachedEvents, true);
        }
    }

    /**
     * creates a formatted timestamp based on the current time
     *
     * @return Returns a String representing a timestamp in the format expected by Activity
     */
    public String currentTimestamp() {
        // A new formatter per call, because SimpleDateFormat is not thread-safe and flushes run on
        // the timer thread. Locale.ROOT keeps the digits independent of the device locale.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.ROOT);
        Date date = new Date();
        return df.format(date);
    }

    /**
     * Grabs the bbc_url from the params and returns it
     *
     * @param params The Hash map containing all values to be used in the page load event.
     * @return a String representing the bbc_url
     */
    public String extractBbcUrl(HashMap<String, String> params) {
        // Returns null when params is null or has no "bbc_url" key.
        if (params != null) {
            if (params.containsKey("bbc_url")) {
                return params.get("bbc_url");
            }
        }
        return null;
    }

    /**
     * Sends the provided Events to BAG
     *
     * @param events The ArrayList of Events to be sent
     * @param async  Whether the events come from the cache; when false and the cache mode is ALL, the events are cached instead of sent.
     */
    protected void sendEvents(ArrayList<Event> events, boolean async) {
        // In ALL mode, events from direct tracking calls are cached, and only cache flushes (async
        // true) reach the network.
        if (this.cacheMode == CacheMode.ALL && async == false) {
            for (Event event : events) {
                enqueueEvent(event);
            }
        } else if (!(events == null) && events.isEmpty() == false) {
            final String app_id = this.config.get("appsflyer.app_id");
            App app = new App(app_id, getAtiSessionId());
            AppsFlyerData appsFlyerData = new AppsFlyerData(this.appsFlyerUid);
            Event[] eventArray = events.toArray(new Event[events.size()]);
            final String producerId = "echo_android-20.0.0";
            // Each message gets its own random id and carries the session id, user id and token as
            // they are at send time.
            ActivityMessage message = new ActivityMessage(UUID.randomUUID().toString(), this.sessionId, producerId, appVersion, app, appsFlyerData, eventArray, this.sessionInfo.getUserId(), this.sessionInfo.getToken(), trace);
            DefaultDeps deps = createDefaultDeps();
            // Results come back through onDispatchSuccess and onDispatchFailed, where failed
            // events may be re-cached.
            deps.setObserver(this);
            // An exception from post is logged; events taken from the cache are put back unless the
            // mode is NEVER.
            try {
                deps.post(bagUrl, message);
            } catch (Exception e) {
                Object[] messageArgs = new Object[]{e};
                Logger2.log(LogLevel.ERROR, String.format("Issue with post request: %s", messageArgs), null);
                if (async && this.cacheMode != CacheMode.NEVER) {
                    for (Event event : events) {
                        enqueueEvent(event);
                    }
                }
            }

        }

    }

    /**
     * Starts the flush Timer, this runs on a 10 second loop to check if there are events to be sent to BAG.
     */
    public void startFlushTimer() {
        // Cancelling the previous timer keeps at most one flush timer alive, since each Timer owns
        // its own thread.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                flushEvents();
            }
        };
        refreshTimer = new Timer();
        // First run after 10000 ms, then every 10000 ms until the next restart.
        refreshTimer.schedule(task, 10000, 10000);
    }

    /**
     * Disable sending of events
     */
    @Override
    public void disable() {
        this.enabled = false;
    }

    /**
     * Builds a series of Activity Events and sends them to BAG.
     *
     * @param label   An identifier to describe this event
     * @param payload An array of each page load event as payloads
     */
    public void trackBatch(String label, HashMap<String, String>[] payload) {
        // Events tracked while disabled are dropped, not cached.
        if (!this.enabled) {
            return;
        }
        // A null payload sends nothing. An empty array yields an empty list, which sendEvents
        // ignores.
        if (!(payload == null)) {
            ArrayList<Event> events = new ArrayList<>();
            for (HashMap<String, String> payloadParams : payload) {
                Event e = buildLoadEvent(payloadParams);
                events.add(e);
            }
            sendEvents(events, false);
        }
    }

    /**
     * enable sending of events
     */
    @Override
    public void enable() {
        this.enabled = true;
    }

    /**
     * Track a heartbeat event.
     *
     * @param category Only "echo_hb" is tracked
     * @param action   Only "echo_hb_3" is tracked
     * @param position The current player position
     * @param params   Any additional parameters to be tracked.
     */
    @Override
    public void trackHeartbeat(String category, String action, long position, HashMap<String, String> params) {
        if (!this.avReportingEnabled) {
            return;
        }
        // Only this exact category and action pair is reported; other heartbeats are ignored.
        if (!(category.equals("echo_hb") && action.equals("echo_hb_3"))) {
            return;
        }
        // Heartbeats that arrive with no metadata set through setMetadata or onLoad are ignored.
        if (player == null) {
            return;
        }
        String contentId = resolveContentId(player);
        String section = player.getSectionName();
        String contenttype = player.getMediaAvType().toString();
        String episodeCategory;
        // An undefined media category is reported as an episode.
        if (player.getMediaCategory() == ContentType.UNDEFINED) {
            episodeCategory = ContentType.EPISODE.toString();
        } else {
            episodeCategory = player.getMediaCategory().toString();
        }
        String franchise = player.getContextName();
        String consumptionFormat = player.getConsumptionMode().toString();
        String versionId = resolveSourceId(player);
        // versionOffset is the player's own position, while contentOffset is the position passed
        // in.
        String versionOffset = Long.toString(player.getPositionMillis());
        String contentOffset = Long.toString(position);
        String eventType = "play";
        String pageSource = this.pageSource;
        String bbc_url = extractBbcUrl(params);
        // Heartbeats use the media format as producer, not the producer from the config.
        String producerId = player.getMediaFormat();
        Version version = new Version(versionId, versionOffset);
        // The version block is left out entirely when no valid version id exists.
        if (versionId == null) {
            version = null;
        }

        Content content = new Content(contentId, section, contenttype, episodeCategory, franchise, consumptionFormat, version);
        // From here on, player names this local event Player, which hides the metadata field.
        Player player = new Player(contentOffset);
        Event event = new Event(UUID.randomUUID().toString(), currentTimestamp(), eventType, bbc_url, pageSource, producerId, content);
        event.setPlayer(player);
        ArrayList<Event> events = new ArrayList<>();
        events.add(event);
        // async false means that in ALL mode the heartbeat is cached rather than posted.
        sendEvents(events, false);
    }

    /**
     * Clears the event cache in memory.
     */
    @Override
    public void clearCache() {
        this.eventCache.clearEvents();
    }

    /**
     * Sets the Player metadata so the tracker can use it to construct events.
     *
     * @param metadata  The metadata object for this track
     * @param trackMode Unused
     * @param position  Unused
     */
    @Override
    public void onLoad(Media metadata, long trackMode, long position) {
        this.setMetadata(metadata);
    }

    /**
     * Not implemented for this Tracker, so will do nothing
     */
    @Override
    public void onBuffer(long position, HashMap<String, String> event) {

    }

    /**
     * Sets the Tracker SessionID, this is maintained in this Tracker for debugging purposes
     *
     * @param sessionId The session ID allocated by BAG.
     */
    @Override
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
        if (this.eventCache != null) {
            // The stored cache is loaded and then flushed so saved events go out with the new
            // session id; the flush does nothing while disabled.
            this.eventCache.loadCache();
            this.flushEvents();
        }
    }

    /**
     * @param status The failure reason.
     * @param ev     The ActivityMessage that was set.
     */
    @Override
    public void onDispatchFailed(String status, ActivityMessage ev) {
        // The string checks come first so parseInt is reached only for other statuses. "0",
        // "timeout" and 4xx are logged, but 5xx is not.
        if (status.equals("0") || status.equals("timeout") || (Integer.parseInt(status) >= 400 && Integer.parseInt(status) < 500)) {
            Logger2.log(LogLevel.ERROR, "BAG Delegate encountered an error when dispatching event: " + status, null);
        }
        // Only "0", "timeout" and 5xx are re-cached, unless the mode is NEVER; 4xx failures are
        // dropped.
        if (this.cacheMode != CacheMode.NEVER && (status.equals("0") || status.equals("timeout") || (Integer.parseInt(status) >= 500))) {
            for (Event event : ev.getEvents()) {
                enqueueEvent(event);
            }
        }
    }

    /**
     * Not implemented for this Tracker, so will do nothing
     *
     * @param label The event label.
     */
    @Override
    public void onAdStart(String label) {

    }

    /**
     * Not implemented for this Tracker, so will do nothing
     *
     * @param position The end position of the ad.
     * @param event    The event label.
     */
    @Override
    public void onAdEnd(long position, HashMap<String, String> event) {

    }

    /**
     * Not implemented for this Tracker, so will do nothing
     *
     * @param position The current track position.
     */
    @Override
    public void onSkip(long position) {

    }

    /**
     * Not implemented for this Tracker, so will do nothing
     *
     * @param position The current track position.
     * @param event    The event label.
     */
    @Override
    public void onSeekEnd(long position, HashMap<String, String> event) {

    }

    /**
     * Builds a page load event
     *
     * @param label  The event label.
     * @param values The event label.
     */
    @Override
    public void trackEvent(String label, HashMap<String, String> values) {
        if (!(values == null)) {
            // A single map is wrapped as a one-element batch; null values reaches trackBatch as
            // null and sends nothing.
            HashMap[] payload = {values};
            trackBatch(label, payload);
        } else {
            trackBatch(label, null);
        }
    }

    /**
     * Not implemented for this Tracker, so will do nothing
     */
    @Override
    public void start() {

    }

    @Override
    public boolean isSuppressed() {
        // This tracker always reports itself as not suppressed.
        return false;
    }

    /**
     * Return the ATI session ID.
     */
    @Override
    public String getAtiSessionId() {
        return this.atiSessionId;
    }

    /**
     * Return the AppsFlyer UID.
     */
    @Override
    public String getAppsFlyerUid() {
        return this.appsFlyerUid;
    }

    /**
     * callback that is triggered when the BAG delegate successfully dispatches an event.
     *
     * @param ev Ignored.
     */
    @Override
    public void onDispatchSuccess(String ev) {
        Logger2.log(LogLevel.INFO, "BAG Delegate successfully dispatched event", null);
    }

    /**
     * Clears the event cache.
     */
    @Override
    public void reset() {
        this.clearCache();
    }

    /**
     * Sets the event source
     *
     * @param destinations The destinations, whose page source is used in events.
     */
    @Override
    public void setDestinations(EchoDestinations destinations) {
        this.pageSource = destinations.getPageSource();
    }

    /**
     * clears the player object and its associated fields
     */
    @Override
    public void clearMetadata() {
        this.player = null;
    }

    /**
     * Updates the session and resets the cache if it doesnt match the previous session
     *
     * @param identity The identity of the current user.
     */
    @Override
    public void setIdentity(Identity identity) {
        if (this.sessionInfo != null) {
            // A change of personalisation id clears cached events so they are not sent under
            // another user. Objects.equals treats two null ids as equal. The first identity set
            // after a null one never clears.
            if (!Objects.equals(this.sessionInfo.getPersonalisationId(), identity.getPersonalisationId())) {
                this.clearCache();
            }
        }
        this.sessionInfo = identity;
    }

    /**
     * Not implemented for this Tracker, so will do nothing
     *
     * @param event Unused
     * @param error Unused
     */
    @Override
    public void onDisplayItem(DispatchError event, String error) {
    }

    /**
     * Not implemented for this Tracker, so will do nothing
     *
     * @param section Unused
     */
    @Override
    public void onPageChange(String section) {

    }
}
