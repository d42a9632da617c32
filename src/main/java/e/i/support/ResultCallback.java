package e.i.support;

/**
 * Receives an HTTP answer of the SDK's own client.
 */
public interface ResultCallback {
    /**
     * One call per answer, carrying both the status code and the body.
     */
    void onResult(Response response);
}
