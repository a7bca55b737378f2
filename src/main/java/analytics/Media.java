/*
 * A mutable holder that a statistics session fills and reads: the AV type and consumption mode are
 * fixed at construction, while the labels, section and position can be set at any time and in any
 * order. The setters store exactly what they are given without checks, so each getter returns the
 * last value set.
 */
package analytics;

import app.model.BbcSection;
import app.model.ConsumptionMode;
import app.model.MediaAvType;

/**
 * The media a statistics session reports on: audio or video, how it is consumed, and the labels
 * that identify it. A label stays null until it is set.
 */
public class Media {

    /**
     * Fixed for the life of the object; the constructor accepts null for either value because it
     * does no check.
     */
    private final MediaAvType mediaAvType;
    private final ConsumptionMode consumptionMode;
    private String episodeLabel;
    private String eventLabel;
    private String service;
    private String version;
    private String liveFormatValue;
    private BbcSection mediaFormat;
    /**
     * Playback position in milliseconds; it reads 0 until setPositionMillis is called, because a
     * long field starts at zero.
     */
    private long positionMillis;

    public Media(MediaAvType mediaAvType, ConsumptionMode consumptionMode) {
        this.mediaAvType = mediaAvType;
        this.consumptionMode = consumptionMode;
    }

    public MediaAvType getMediaAvType() {
        return mediaAvType;
    }

    public ConsumptionMode getConsumptionMode() {
        return consumptionMode;
    }

    public String getEpisodeLabel() {
        return episodeLabel;
    }

    public void setEpisodeLabel(String episodeLabel) {
        this.episodeLabel = episodeLabel;
    }

    public String getEventLabel() {
        return eventLabel;
    }

    public void setEventLabel(String eventLabel) {
        this.eventLabel = eventLabel;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLiveFormatValue() {
        return liveFormatValue;
    }

    public void setLiveFormatValue(String liveFormatValue) {
        this.liveFormatValue = liveFormatValue;
    }

    public BbcSection getMediaFormat() {
        return mediaFormat;
    }

    public void setMediaFormat(BbcSection mediaFormat) {
        this.mediaFormat = mediaFormat;
    }

    public long getPositionMillis() {
        return positionMillis;
    }

    /**
     * Any long is stored as given, including a negative value.
     */
    public void setPositionMillis(long positionMillis) {
        this.positionMillis = positionMillis;
    }
}
