/*
 * Bundles payment-level metadata with lists of CfEvent and ErrorEvent records and serialises them
 * as one report. The report is either a JSONObject or a flat string map in which the nested lists
 * are JSON text. toJson and toMap both build their arrays through eventsJson and exceptionsJson,
 * which walk the lists in insertion order. The constructor starts events as an empty list but does
 * not set exceptions. Both serialisers iterate exceptions directly, so it must be assigned before
 * either is called.
 */
package app.events;

import android.util.Log;

import app.core.AppLogger;
import app.core.Event;

import sdk.payment.checkout.Strings;
import reporting.json.ErrorEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CFPayment Event object: a payment-level record holding its events and exceptions
 */
public final class CfPaymentEvent implements Event {
    public final String environment;
    public final String contexts;
    public final String token;
    public final String appVersion;
    public final String release;
    public final String distribution;
    public final String source;
    public final String requestId;
    public final long createdAt;
    /**
     * Callers append CfEvent instances here, and each one is serialised in list order by
     * eventsJson.
     */
    public List<CfEvent> events;
    public List<ErrorEvent> exceptions;

    public CfPaymentEvent(String environment,
                          String token,
                          String appVersion,
                          String release,
                          String distribution,
                          String source,
                          String requestId,
                          String contexts,
                          long   createdAt) {
        this.environment = environment;
        this.token = token;
        this.appVersion = appVersion;
        this.release = release;
        this.distribution = distribution;
        this.source = source;
        this.requestId = requestId;
        this.contexts = contexts;
        this.createdAt = createdAt;
        this.events = new ArrayList<>();
    }

    @Override
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("environment", environment);
            obj.put("platform", "java");

            // Plain string concatenation, so distribution "7" gives "old-7" and a null gives
            // "old-null".
            obj.put("dist", "old-" + distribution);
            obj.put("release", release);

            obj.put("source", source);

            obj.put("x-request-id", requestId);

            JSONArray eventJsonArray = eventsJson();
            // An empty events list leaves the "events" key out of the JSON entirely.
            if(eventJsonArray.length()>0) {
                obj.put("events", eventJsonArray);
            }
            obj.put("token", token);
            // contexts must be JSON object text. Invalid text throws a JSONException that is
            // caught below, and the returned object then lacks "contexts" and "exceptions".
            obj.put("contexts", new JSONObject(contexts));

            JSONArray exceptionJsonArray = exceptionsJson();
            if(exceptionJsonArray.length()>0) {
                obj.put("exceptions", exceptionJsonArray);
            }

        } catch(JSONException e){
            AppLogger.getInstance();
            Log.e("CFPaymentEvent",e.getMessage());
        }

        return obj;
    }

    @Override
    public Map<String, String> toMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("environment", this.environment);
        map.put("platform", "java");

        map.put("dist", "old-" + distribution);
        map.put("release", this.release);

        map.put("source", this.source);

        map.put("x-request-id", this.requestId);

        // Unlike toJson, which skips a zero-length array, this check tests the JSON text, which is
        // "[]" for an empty list.
        String eventJsonString = eventsJson().toString();
        if(!Strings.isEmpty(eventJsonString))
            map.put("events",eventJsonString);
        map.put("token",this.token);
        // Stored as the raw string and not parsed, so invalid context text does not fail here as
        // it does in toJson.
        map.put("contexts",this.contexts);
        String exceptionsJsonString = exceptionsJson().toString();
        if(!Strings.isEmpty(exceptionsJsonString))
            map.put("exceptions", exceptionsJsonString);
        return map;
    }

    /**
     * Serialises all the event objects held in the list variable to corresponding JsonArray
     * @return JSONArray
     */
    public final JSONArray eventsJson() {
        // Each element is converted through CfEvent.toJson, so a failure inside one event yields
        // that event's partial object.
        JSONArray events = new JSONArray();
        for (CfEvent event : this.events) {
            events.put(event.toJson());
        }
        return events;
    }

    /**
     * Serialises all the exception objects held in the list variable to corresponding JsonArray
     * @return JSONArray
     */
    public final JSONArray exceptionsJson() {
        JSONArray exceptions = new JSONArray();
        for (ErrorEvent event : this.exceptions) {
            exceptions.put(event.toJson());
        }
        return exceptions;
    }
}
