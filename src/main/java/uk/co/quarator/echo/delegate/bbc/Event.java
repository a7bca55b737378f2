/*
 * Holds one event record as seven strings and turns it into a JSON object keyed by the field
 * names.
 */
package uk.co.quarator.echo.delegate.bbc;

import java.io.Serializable;

import org.json.JSONObject;

import app.shared.core.errors.reporting.ErrorReporter;

/**
 * Every field is a String, so the whole record can be serialized as it stands.
 */
public class Event implements Serializable{

    private String id;
    private String time;
    private String event_type;
    private String destination;
    private String producer;
    private String content_id;
    private String content_type;

    public Event(String id, String time, String event_type, String destination, String producer, String content_id, String content_type){
        this.id = id;
        this.time = time;
        this.event_type = event_type;
        this.destination = destination;
        this.producer = producer;
        this.content_id = content_id;
        this.content_type = content_type;
    }

    //GETTERS
    public String getContentId(){return this.content_id;}
    public String getContentType(){return this.content_type;}
    public String getDestination(){return this.destination;}
    public String getEventType(){return this.event_type;}
    public String getId(){return this.id;}
    public String getProducer(){return this.producer;}
    public String getTime(){return this.time;}

    public JSONObject toJsonObject(){
        JSONObject result = new JSONObject();
        // A failing put is sent to the error reporter rather than thrown, and the object is
        // returned with whatever keys were written before the failure.
        try {
            // Keys use the snake_case field names rather than the getter names, and a null value
            // leaves its key out, because JSONObject.put removes the key when given null.
            result.put("id", getId());
            result.put("time", getTime());
            result.put("event_type", getEventType());
            result.put("destination", getDestination());
            result.put("producer", getProducer());
            result.put("content_id", getContentId());
            result.put("content_type", getContentType());
        } catch (Exception e){
            ErrorReporter.report(new RuntimeException("Unable to write Event to JSON String: ".concat(e.getMessage())), true);
        }
        return result;
    }
}
