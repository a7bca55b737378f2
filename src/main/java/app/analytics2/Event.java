package app.analytics2;

import java.io.Serializable;

import org.json.JSONObject;

import app.common2.Logger2;
import util.StringSanitizer;

/**
 * One event in an activity message; player is not a constructor argument and is attached
 * afterwards through setPlayer.
 */
public class Event implements Serializable {

    // Nested objects
    private Content content;
    private Player player;

    // Define member variables
    private String id;
    private String time;
    private String eventType;
    private String url;
    private String destination;
    private String producer;

    /**
     *  Class constructor
     *
     * @param id The id of this event.
     * @param time The timestamp on this event.
     * @param eventType The type of this event.
     * @param url The URL
     * @param destination The destination for this message
     * @param producer The producer
     * @param content A nested class object for the content details
     *
     */
    public Event(
        String id,
        String time,
        String eventType,
        String url,
        String destination,
        String producer,
        Content content
    ) {

        // Six String parameters precede content, so swapped call-site arguments still compile;
        // keep the order id, time, eventType, url, destination, producer.
        this.id = id;
        this.time = time;
        this.eventType = eventType;
        this.url = url;
        this.destination = destination;
        this.producer = producer;
        this.content = content;

    }

    /**
     * @return JSONObject
     */
    public JSONObject getContent() {
        if (this.content == null) {
            return null;
        }
        return this.content.toJson();
    }

    /**
     * @return String
     */
    public String getDestination() {
        return StringSanitizer.sanitize(destination);
    }

    /**
     * @return String
     */
    public String getEventType() {
        return StringSanitizer.sanitize(eventType);
    }

    /**
     * @return String
     */
    public String getId() {
        return StringSanitizer.sanitize(id);
    }

    /**
     * Returns the player object representation of the event
     *
     * @return JSONObject
     */
    public JSONObject getPlayer() {
        // Precondition: player is set; toJson calls this only when hasPlayer is true.
        return player.toJson();
    }

    /**
     * Returns the producer
     *
     * @return String
     */
    public String getProducer() {
        return StringSanitizer.sanitize(producer);
    }

    /**
     * @return String
     */
    public String getTime() {
        return StringSanitizer.sanitize(time);
    }

    /**
     * @return String
     */
    public String getUrl() {
        return StringSanitizer.sanitize(url);
    }


    /**
     * Whether both content and player are set.
     *
     * @return Boolean
     */
    public Boolean hasPlayer() {
        // Requires content as well as player, so a player on an event without content is never
        // written.
        return content != null && player != null;
    }

    /**
     * @param player A Player object
     */
    public void setPlayer(Player player) {
        this.player = player;
    }

    /**
     * Builds the event block
     *
     * @return JSONObject
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // A failure is logged and the keys written so far are kept.
        try {
            json.put("id", getId());
            json.put("time", getTime());
            json.put("event_type", getEventType());
            json.put("url", getUrl());
            json.put("destination", getDestination());
            json.put("producer", getProducer());

            // The "player" key is written before "content" and only when hasPlayer holds.
            if ( hasPlayer() ) {
                json.put("player", getPlayer());
            }

            // A null content yields null, which leaves the "content" key out.
            json.put("content", getContent());

        }
        catch (Exception ex) {

            // Send exception to handler
            Logger2.log(
                new RuntimeException("Unable to write Event to JSON String: ".concat(ex.getMessage())),
                true
            );
        }

        return json;
    }

}
