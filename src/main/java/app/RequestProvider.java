package app;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import app.core.Event;

/**
 * Encodes an event into the headers and body of one request (see app.network.ContentType).
 */
public interface RequestProvider {
    /**
     * Headers sent with every request this provider encodes.
     */
    HashMap<String, String> getHeaders();

    /**
     * Encodes the event as the request body; fails on an unsupported charset.
     */
    byte[] getBody(Event payload) throws UnsupportedEncodingException;
}
