/*
 * Wraps the analytics tracker library's Tracker and MediaPlayer to send screen views, rich media
 * events, ad events and custom events, plus a refresh hit rebuilt from the last play hit.
 * initialize must run first because it supplies the tracker, the value cleaner and the media
 * player. Defaults from setDefaultParams collect in defaultParams and are applied as persistent
 * params, and they are merged under the per-call params of screen views and of ad events that are
 * not page views. startMedia sets the media state that the event senders and theme builders read.
 * The tracker reports each sent hit to sendDidEnd, which keeps the last play URL for sendRefresh.
 */
package app.tracking;

import analytics.Media;

import android.util.SparseIntArray;

import com.atinternet.tracker.Audio;
import com.atinternet.tracker.CustomVar;
import com.atinternet.tracker.Events;
import com.atinternet.tracker.IdentifiedVisitor;
import com.atinternet.tracker.MediaPlayer;
import com.atinternet.tracker.ParamOption;
import com.atinternet.tracker.Privacy;
import com.atinternet.tracker.RichMedia;
import com.atinternet.tracker.Screen;
import com.atinternet.tracker.Tracker;
import com.atinternet.tracker.TrackerListener;
import com.atinternet.tracker.Video;

import analytics.cleansing.Cleanser;

import app.model.ConsumptionMode;
import app.model.CustomVarKey;
import app.model.DroppedParam;
import app.common2.Logger2.LogLevel;
import app.model.MediaAvType;

import refresh.DefaultDeps;

import app.common2.Logger2;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Registered as the tracker's listener in initialize, so the tracker's send, error and warning
 * callbacks arrive here.
 */
public class AnalyticsTracker implements TrackerListener {

    /**
     * Null until initialize. setDomain, setSiteId, setLog, setScreenName, optOut and
     * sendScreenView call it without a null check, so they need initialize first.
     */
    protected Tracker tracker;
    /**
     * Accumulated by setDefaultParams and pruned by unsetParams. It is copied into per-hit maps
     * with the caller's values added last, so a per-call key wins over a default with the same
     * name.
     */
    protected HashMap<String, String> defaultParams = new HashMap<>();
    MediaPlayer mediaPlayer;
    private RichMedia richMedia;
    private Media mediaInfo = null;
    private Screen currentScreen;
    private Cleanser encoder;
    private int level;
    private String screenName;
    private String idClient = "";
    private String userId = "";
    /**
     * Filled on each play with key 0 mapped to 10 and key 1 mapped to 60, then passed to sendPlay.
     */
    SparseIntArray progressIntervals = new SparseIntArray();
    /**
     * Kept from setDefaultParams so that initialize can apply the trace persistently when the
     * defaults arrived before the tracker existed.
     */
    String trace = null;
    /**
     * Set by sendDidEnd and read by sendRefresh; a later play hit replaces it.
     */
    private String lastPlayUrl;
    DefaultDeps refresher;

    /**
     * Each value passes through Cleanser before it reaches the tracker. persistent decides whether
     * the params stay for later hits or only for the next one. Does nothing without a tracker or a
     * map, and creates the cleaner if initialize has not.
     */
    private void setParams(HashMap<String, String> params, boolean persistent) {
        if (tracker == null || params == null) {return;}
        if (encoder == null){encoder = new Cleanser();}

        ParamOption options = new ParamOption();
        options.setPersistent(persistent);

        for (Map.Entry<String, String> p : params.entrySet()) {
            tracker.setParam(p.getKey(), encoder.cleanValue(p.getValue()), options);
        }
    }

    /**
     * Mutates p, so callers pass a merged copy to keep defaultParams intact. For example, a
     * section of "news::world::europe::extra" sets chapters 1 to 3 to news, world and europe and
     * drops the rest. Level 2 is applied even when p is null.
     */
    private void configureScreen(Screen currentScreen, HashMap<String, String> p) {
        if (p != null) {
            HashMap<String, String> paramsWithoutSection = new HashMap<>();

            String section = encoder.cleanValue(p.get("section"));

            if (section != null && !section.isEmpty()) {
                // 'section' param exists, now split it at the "::"
                String [] sections = section.split("::");
                if (sections.length > 0) {
                    currentScreen.setChapter1(sections[0]);
                }
                if (sections.length > 1) {
                    currentScreen.setChapter2(sections[1]);
                }
                if (sections.length > 2) {
                    currentScreen.setChapter3(sections[2]);
                }
                // Removed so that the loop below does not also treat the section as a custom var
                // or param.
                p.remove("section");
            }

            // Moved into the plain params; setParams cleans it later.
            String trace = p.get("trace");
            if (trace != null && !trace.isEmpty()) {
                paramsWithoutSection.put("trace", trace);
                p.remove("trace");
            }

            String campaign = p.get("campaign");
            if (campaign != null && !campaign.isEmpty()) {
                currentScreen.Campaign(campaign);
                p.remove("campaign");
            }

            // Entries with a null or empty value are skipped and sent nowhere.
            for (Map.Entry<String, String> entry:p.entrySet()) {
                if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                    String cleanedValue = encoder.cleanValue(entry.getValue());
                    try {
                        CustomVarKey convertedKey = CustomVarKey.fromKey(entry.getKey());

                        // The app name is prefixed with the raw app_category value. For example,
                        // category "radio" and name "player" become the custom var
                        // "[radio-player]".
                        if (convertedKey.equals(CustomVarKey.APP_NAME)) {
                            String appCategoryKey = "app_category";
                            String appCategory = p.get(appCategoryKey);
                            if (appCategory != null && !appCategory.isEmpty()) {
                                cleanedValue = appCategory + "-" + cleanedValue;
                            }
                        }
                        currentScreen.CustomVars().add(convertedKey.getIndex(), "[" + cleanedValue + "]", CustomVar.CustomVarType.App);
                    } catch (IllegalArgumentException ex) {
                        paramsWithoutSection.put(entry.getKey(), encoder.cleanValue(entry.getValue()));
                    }
                }
            }

            setParams(paramsWithoutSection, false);
        }

        currentScreen.setLevel2(level);

    }

    /**
     * Puts the defaults in first and the base params second, so the base wins on a shared key. The
     * result is always a new map, and a null base gives a copy of the defaults.
     */
    private HashMap<String, String> mergeWithDefaults(HashMap<String, String> baseParams) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.putAll(defaultParams);
        if (baseParams != null) {
            params.putAll(baseParams);
        }
        return params;
    }

    /**
     * Produces "name=...~ptnrID=...~pList=...". For example, non-live context "ctx", stats tag "t"
     * and event label "e" give "name=ctx~ptnrID=t~pList=e". The name is empty for live media when
     * ess_enabled is on. The LIVE consumption mode uses the service value, or an empty string when
     * it is null. Needs mediaInfo from startMedia.
     */
    private String buildMediaTheme1() {
        String result = "name=";
        result += (mediaInfo.isLive() && isEssEnabled() ? "" : mediaInfo.getContextName());
        result += "~ptnrID=" + mediaInfo.getStatsTag();
        if (mediaInfo.getConsumptionMode() == ConsumptionMode.LIVE) {
            result += "~pList=" + (mediaInfo.getServiceValue() != null ? mediaInfo.getServiceValue() : "");
        } else {
            result += "~pList=" + mediaInfo.getEventLabel();
        }

        Logger2.log(LogLevel.INFO, String.format("Setting Media Theme 1: %s", result), null);
        return result;
    }

    /**
     * Joins the product, publisher and title labels with fixed mlN and mlV fields, using "~"
     * between the parts.
     */
    private String buildMediaTheme3() {
        String result = "mpN=" + mediaInfo.getProductLabel();
        result += "~mpV=" + mediaInfo.getPublisherLabel();
        result += "~mlN=echo_android";
        result += "~mlV=20.0.0";
        result += "~devR=" + mediaInfo.getTitle();

        Logger2.log(LogLevel.INFO, String.format("Setting Media Theme 3: %s", result), null);
        return result;
    }

    /**
     * Built from the delivery type and the session label and tag of the current mediaInfo.
     */
    private String buildMediaTheme2() {
        String result = "retType=" + mediaInfo.getDeliveryType().toString();
        result += "~appN=" + mediaInfo.getSessionLabel();
        result += "~appT=" + mediaInfo.getSessionTag();

        Logger2.log(LogLevel.INFO, String.format("Setting Media Theme 2: %s", result), null);
        return result;
    }

    /**
     * Copies the tracker's metrics into a new map. Returns null when there is no tracker or the
     * tracker has no metrics.
     */
    private HashMap<String, Object> getLifecycleMetrics() {
        if (tracker != null) {
            Map<String, Object> metrics = tracker.getLifecycleMetrics();
            if (metrics != null) {
                return new HashMap<String, Object>(metrics);
            }
        }
        return null;
    }

    //-----------------------------Methods: Setters----------------------------------------\\

    //*ATI* Sets the offline mode of the tracker
    public void setOfflineMode(Tracker.OfflineMode offlineMode) {
        // Without a tracker the mode is not applied and nothing is stored.
        if (tracker != null) {
            tracker.setOfflineMode(offlineMode, null);

            if (idClient != null && !idClient.isEmpty()) {
                // Re-apply the idClient after changing the offline mode
                setIdClient(idClient);
            }
        }
    }

    //*ATI* Sets the tracking domain
    void setDomain(final String domain){
        tracker.setDomain(domain, null);
    }

    /**
     * Maps incoming keys to persistent prop names. For example, a value under "bbc_content_type"
     * becomes the prop "content_type". Keys that are missing are skipped, and the values are not
     * cleaned here.
     */
    void setAppProps(HashMap<String, String> params){
        HashMap<String, String> props = new HashMap<>();
        props.put("app_type", "app_type");
        props.put("app_name", "app_name");
        props.put("bbc_content_type", "content_type");
        props.put("ml_version", "library_version");

        for (Map.Entry<String, String> entry:props.entrySet()) {
            if(params.containsKey(entry.getKey())) tracker.setProp(entry.getValue(), params.get(entry.getKey()), true);
        }
    }

    //*ATI* Sets the user id of the identified visitor
    void setUserId(String userId){
        // The stored userId later feeds onsitead_detailed_placement in buildAdParams. Without a
        // tracker the id is not stored at all.
        if (tracker != null){
            IdentifiedVisitor identifiedVisitor = tracker.IdentifiedVisitor();
            identifiedVisitor.set(userId);
            tracker.setProp("user_id", userId, true);
            this.userId = userId;
            Logger2.log(LogLevel.INFO, "Set User Id: " + userId, null);
        }
    }

    //*ATI* Sets the visitor website internal id (idClient)
    void setIdClient(final String idClient) {
        // Null or empty ids are ignored. The id is stored only when a tracker exists, and it is
        // then reapplied after offline mode changes, at initialize, and before each screen view.
        if (tracker != null && idClient != null && !idClient.isEmpty()) {
            ParamOption options = new ParamOption();
            options.setPersistent(true);
            this.idClient = idClient;
            tracker.setParam("idclient", idClient, options);
            Logger2.log(LogLevel.INFO, "idClient set using device Id: " + idClient, null);
        }
    }

    void setSiteId(int siteId){
        tracker.setSiteId(siteId, null);
    }

    /**
     * Only affects screens configured after this call, through setScreenName or sendScreenView.
     */
    void setLevel(int level){
        this.level = level;
    }

    void setLog(String log, String logSSL){
        // The secured log takes a non-empty SSL log, else the plain one.
        if (logSSL != null && !logSSL.isEmpty()) {
            tracker.setSecuredLog(logSSL, null);
        } else {
            tracker.setSecuredLog(log, null);
        }
        // The plain log is set from log in both cases.
        tracker.setLog(log, null);
    }

    /**
     * The millisecond value is stored on mediaInfo, and Video or Audio items then get its seconds
     * form. Other RichMedia types get no duration here. Needs startMedia first.
     */
    void setMediaDuration(Long duration){
        mediaInfo.setPositionMillis(duration);
        if (richMedia != null) {
            if (richMedia instanceof Video) {
                ((Video) richMedia).setDuration(mediaInfo.getPositionSeconds());
            } else if (richMedia instanceof Audio) {
                ((Audio) richMedia).setDuration(mediaInfo.getPositionSeconds());
            }
        }
    }

    void setMediaThemes(RichMedia hit){
        hit.setMediaTheme1(buildMediaTheme1());
        hit.setMediaTheme2(buildMediaTheme2());
        hit.setMediaTheme3(buildMediaTheme3());
    }

    //*ATI* Sets the Screen/Page name
    public void setScreenName(String screenName){
        // Registers the screen and makes it current but sends no view.
        Screen currScreen = tracker.Screens().add(screenName);
        currScreen.setLevel2(level);
        currentScreen = currScreen;
        this.screenName = screenName;
        Logger2.log(LogLevel.INFO, String.format("Setting screen with name: %s", currScreen.getName()), null);
    }

    //-----------------------------Methods: Actions----------------------------------------\\

    //*ATI* Gives the visitor the right to collect the Analytics data at the server side.
    public void optIn() {
        Privacy.setVisitorOptIn();
    }

    /**
     * Per-call params are non-persistent, so they ride only on this hit. getRichMedia is
     * dereferenced directly, so startMedia must have run first. The same holds for the seek,
     * pause, play, buffer and resume senders.
     */
    void sendStopEvent(HashMap<String, String> params){
        setParams(params, false);
        getRichMedia().sendStop();
        Logger2.log(LogLevel.INFO, "Sending Stop Event", null);
    }

    //*ATI* Withdraws the visitor rights to collect the Analytics data at the server side.
    public void optOut() {
        // Hit sending while opted out is switched off before the opt-out itself is recorded.
        tracker.setSendHitWhenOptOutEnabled(false, null, true);
        Privacy.setVisitorOptOut();
    }

    //*ATI* Records a Screen event
    void sendScreenView(String screenName, HashMap<String, String> params){
        // Steps run in a fixed order: configure the screen from the merged params, reapply the
        // idClient, send the view, and only then make the screen current.
        this.screenName = screenName;
        Screen screen = tracker.Screens().add(screenName);
        configureScreen(screen, mergeWithDefaults(params));
        // Re-apply the idClient before sending the view
        setIdClient(idClient);
        screen.sendView();
        Logger2.log(LogLevel.INFO, String.format("Sending View Event with name: %s", screen.getName()), null);
        currentScreen = screen;
    }

    //*ATI* Starts tracking a media item
    void startMedia(Media mediaInfo, String contentID, int bitrate){
        // Live audio goes to LiveAudios and live video to LiveVideos, both without a bitrate.
        // On-demand items go to Audios or Videos with the bitrate. Any type other than AUDIO is
        // tracked as video. The new item replaces the previous richMedia.
        this.mediaInfo = mediaInfo;
        if (mediaInfo.isLive()) {
            if (mediaInfo.getMediaAvType().equals(MediaAvType.AUDIO)) {
                this.richMedia = mediaPlayer.LiveAudios().add(contentID);
            } else {
                this.richMedia = mediaPlayer.LiveVideos().add(contentID);
            }
        } else {
            if (mediaInfo.getMediaAvType().equals(MediaAvType.AUDIO)) {
                this.richMedia = mediaPlayer.Audios().add(contentID, bitrate);
            } else{
                this.richMedia = mediaPlayer.Videos().add(contentID, bitrate);
            }
        }
        setMediaThemes(this.richMedia);
        this.richMedia.setEmbedded(false);
        int resultQuality = mediaInfo.resolveFormatCode();
        this.richMedia.setMediaLevel2(resultQuality);
    }

    /**
     * trace is read before removeDeprecatedParams, which edits the caller's map in place. The
     * params are applied right away only if a tracker exists, but they are always kept in
     * defaultParams so that initialize can replay them.
     */
    void setDefaultParams(HashMap<String, String> params){
        if (params == null) {return;}

        if (params.containsKey("trace")) {
            trace = params.get("trace");
        }

        HashMap<String,String> p = removeDeprecatedParams(params);

        if (tracker != null) {
            setParams(p, true);
            setAppProps(p);
        }
        defaultParams.putAll(p);
    }

    @Override
    public void buildDidEnd(HitStatus hitStatus, String s) {
        // nothing happens
    }

    /**
     * The flag is passed straight to sendInfo.
     */
    void sendBufferEvent(Boolean p, HashMap<String, String> params){
        setParams(params, false);
        getRichMedia().sendInfo(p);
        Logger2.log(LogLevel.INFO, "Sending Buffer Event", null);
    }

    public void deleteOfflineHits(){
        if (tracker != null) {
            tracker.Offline().delete();
        }
    }

    @Override
    public void didCallPartner(String s) {
        // nothing happens
    }

    /**
     * Only mediaInfo is cleared, so the event senders still target the last rich media item. The
     * theme builders and setMediaDuration need startMedia to run again.
     */
    void clearMedia(){
        mediaInfo = null;
        Logger2.log(LogLevel.INFO,"Media Cleared", null);
    }

    @Override
    public void errorDidOccur(String s) {
        Logger2.error("[TRACKER ERROR] " + s);
    }

    /**
     * If any of the five keys is present, a publisher event is sent with onsitead params:
     * "publisher.display" when is_background is "true", otherwise "publisher.click". Otherwise the
     * name joins category and action, so "ad" and "load" give "ad.load", and the cleaned defaults
     * plus params are sent as that event's data.
     */
    void sendAdEvent(HashMap<String, String> params){
        boolean isPageView =    params.get("is_background") != null ||
                                params.get("personalisation") != null ||
                                params.get("metadata") != null ||
                                params.get("source") != null ||
                                params.get("result") != null;

        if (isPageView){
            boolean isBackground = (params.get("is_background") != null && params.get("is_background").equals("true"));
            String name = isBackground ? "publisher.display" : "publisher.click";
            sendCustomEvent(name, buildAdParams(params));
        } else {
            HashMap<String, String> parameters = new HashMap<String, String>();
            parameters.putAll(defaultParams);
            parameters.putAll(params);
            parameters = encoder.cleanValues(parameters);

            String name = params.get("event_category") + "." + params.get("event_action");

            HashMap<String, Object> customVars = new HashMap<String, Object>();
            customVars.putAll(parameters);

            sendCustomEvent(name, customVars);
        }
    }

    //-----------------------------Methods: Helpers----------------------------------------\\

    protected boolean isEssEnabled() {
        // True only when the default ess_enabled value is exactly "true".
        String essEnabledKey = "ess_enabled";
        String essEnabled = defaultParams.get(essEnabledKey);
        return essEnabled != null && !essEnabled.isEmpty() && essEnabled.equals("true");
    }

    /**
     * Falls back to defaultValue when the key is missing or empty, then cleans the result.
     */
    protected String getOnsiteParam(String key, String defaultValue, HashMap<String, String> params) {
        String param = (params.get(key) != null && params.get(key).length() > 0) ? params.get(key) : defaultValue;
        return encoder.cleanValue(param);
    }

    RichMedia getRichMedia(){
        if (richMedia != null){
            return richMedia;
        }else{
            return null;
        }
    }

    /**
     * creation is the action, or "unknown" when there is none, followed by "~category" when a
     * category exists. For example, "click" and "promo" give "click~promo", and a missing action
     * with "promo" gives "unknown~promo". The general placement is the last screen name.
     */
    HashMap<String, Object> buildAdParams(HashMap<String, String> sdkParams) {
        HashMap<String, Object> mappedParams = new HashMap<String, Object>();
        String category = sdkParams.get("event_category");
        String action = sdkParams.get("event_action");
        String creation = (action == null || action.isEmpty()) ? "unknown" : action;
        creation = (category != null && !category.isEmpty()) ? creation + "~" + category : creation;
        mappedParams.put("onsitead_creation", encoder.cleanValue(creation));
        mappedParams.put("onsitead_campaign", getOnsiteParam("container","Application", sdkParams));
        mappedParams.put("onsitead_variant", getOnsiteParam("personalisation","", sdkParams));
        mappedParams.put("onsitead_format", getOnsiteParam("metadata", "", sdkParams));
        mappedParams.put("onsitead_general_placement", encoder.cleanValue(screenName));
        mappedParams.put("onsitead_advertiser", getOnsiteParam("source", "", sdkParams));
        mappedParams.put("onsitead_url", getOnsiteParam("result", "unknown", sdkParams));
        mappedParams.put("onsitead_detailed_placement", encoder.cleanValue(!userId.equals("") ? userId : ""));
        return mappedParams;
    }

    //*ATI* Gets the current session id from the lifecycle metrics
    public String getSessionId() {
        // Returns null when there are no metrics or no sessionId entry.
        HashMap<String,Object> metrics = getLifecycleMetrics();
        if (metrics != null && metrics.get("sessionId") != null) {
            return metrics.get("sessionId").toString();
        }
        return null;
    }

    //-----------------------------Methods: Tracking Actions----------------------------------------\\

    // *ATI* Service initalization - Handle Tracker and RichMedia
    void initialize(Tracker tracker, MediaPlayer mediaPlayer){
        // A fresh cleaner is created on every call. The stored trace and defaults are replayed as
        // persistent params, so values given before initialize reach the tracker here.
        this.tracker = tracker;
        encoder = new Cleanser();

        if (trace != null) {
            HashMap<String, String> params = new HashMap();
            params.put("trace", trace);
            setParams(params, true);
        }

        this.mediaPlayer = mediaPlayer;
        tracker.setListener(this);
        tracker.setHashUserIdEnabled(false, null, true);
        // Reapplies an id stored while a tracker existed; the initial empty id is ignored.
        setIdClient(idClient);

        if (refresher == null) {
            refresher = new DefaultDeps();
        }

        setParams(defaultParams, true);
    }

    void sendSeekEvent(HashMap<String, String> params){
        setParams(params, false);
        getRichMedia().sendMove();
        Logger2.log(LogLevel.INFO, "Sending Seek Event", null);
    }

    void sendPauseEvent(HashMap<String, String> params){
        setParams(params, false);
        getRichMedia().sendPause();
        Logger2.log(LogLevel.INFO,"Sending Pause Event", null);
    }

    @Override
    public void saveDidEnd(String s) {
        // nothing happens
    }

    @Override
    public void sendDidEnd(HitStatus hitStatus, String url) {
        // Only play hits are kept, and the latest one wins.
        if (url.contains("&a=play")) {
            this.lastPlayUrl = url;
        }
    }

    void sendPlayEvent(HashMap<String, String> params){
        // The same two keys are written again on each play, so the array keeps exactly two
        // intervals.
        progressIntervals.append(0, 10);
        progressIntervals.append(1, 60);

        setParams(params, false);
        getRichMedia().sendPlay(progressIntervals);
        Logger2.log(LogLevel.INFO, "Sending Play Event", null);
    }

    @Override
    public void trackerNeedsFirstLaunchApproval(String s) {
        // nothing happens
    }

    // Rebuilds the last play hit as a refresh hit and sends it
    void sendRefresh(){
        // Does nothing until a play hit has been seen. For example,
        // "...&a=play&prich=x&ts=1.5&m1=0" becomes "...&a=refresh&ts=<now in
        // seconds>&m1=<duration>". A prich or s2rich segment is removed only when an "&" follows
        // it.
        if (refresher == null) return;
        if (lastPlayUrl == null || lastPlayUrl.isEmpty()) return;

        String timestampNow = (System.currentTimeMillis() / 1000L) + "";
        String refreshUrl = lastPlayUrl;

        refreshUrl = refreshUrl.replaceAll("a=play","a=refresh");
        refreshUrl = refreshUrl.replaceAll("(prich|s2rich)=([a-zA-Z0-9%]*)&", "");
        refreshUrl = refreshUrl.replaceAll("ts=[0-9.]*", "ts=" + timestampNow);

        if (richMedia != null) {
            String duration = richMedia.getDuration() + "";
            refreshUrl = refreshUrl.replaceAll("m1=[0-9.]*", "m1=" + duration);
        }

        refresher.sendUrl(refreshUrl);
    }

    /**
     * Removes each DroppedParam key from the given map in place and logs its message when the key
     * was present. Returns the same map.
     */
    HashMap<String, String> removeDeprecatedParams(HashMap<String, String> params){
        for (DroppedParam param : DroppedParam.values()) {
            if (params.remove(param.getKey()) != null) {
                Logger2.log(LogLevel.WARN, param.getMessage(), null);
            }
        }
        return params;
    }

    //*ATI* Clears the visitor identifier previously set
    void clearUserId(){
        // Without a tracker the stored userId is kept.
        if (tracker != null){
            IdentifiedVisitor identifiedVisitor = tracker.IdentifiedVisitor();
            identifiedVisitor.unset();
            tracker.delProp("user_id");
            this.userId = "";
            Logger2.log(LogLevel.INFO, "Removed User Id", null);
        }
    }

    @Override
    public void warningDidOccur(String s) {
        Logger2.log(LogLevel.WARN, "[TRACKER WARNING] " + s, null);
    }

    /**
     * Keys always leave defaultParams, even without a tracker. "bbc_content_type" also deletes its
     * "content_type" prop, matching the mapping in setAppProps.
     */
    void unsetParams(Set<String> params){
        for (String param:params) {
            if(tracker != null) {
                tracker.unsetParam(param);

                if(param.equals("bbc_content_type"))tracker.delProp("content_type");
            }
            defaultParams.remove(param);
        }
    }

    void sendResumeEvent(HashMap<String, String> params){
        setParams(params, false);
        getRichMedia().sendResume();
        Logger2.log(LogLevel.INFO, "Sending Resume Event", null);
    }

    /**
     * The event is dispatched at once. Without a tracker nothing is queued or sent.
     */
    void sendCustomEvent(final String name, final HashMap<String, Object> parameters) {
        if (tracker != null) {
            Events events = tracker.Events();
            events.add(name, parameters);
            tracker.dispatch();
            Logger2.log(LogLevel.INFO, "Sending custom event", null);
        }
    }

}
