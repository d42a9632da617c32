package app.net.client;

/**
 * Receives the text of an answer (used by ResponseBuilderTask and ResponseBuilderTaskSecond).
 */
public interface StringCallbackAlt {
    /**
     * A separate type from StringCallback; the two do not interchange.
     */
    void onResult(String result);
}
