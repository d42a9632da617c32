package app.core;

import java.util.Map;

import org.json.JSONObject;

/**
 * Common events interface that supports funtionalities such as convert to Json Repesentation, Parse to Map
 */
public interface Event {
    /**
     * Each implementation builds the JSON and map forms from the same fields.
     */
    JSONObject toJson();
    Map<String, String> toMap();
}
