package e.i.support;

import org.json.JSONObject;

/**
 * The presenter of the checkout screen: it takes the user's actions, the events sent to the page
 * and the parsed answers.
 */
public interface ResultPresenter {
    void handleAction(String name);

    void sendEvent(String name, JSONObject payload);

    void onJsonParsed(JSONObject json);

    /**
     * Takes a numeric error code and a message, not an exception.
     */
    void onError(int code, String message);
}
