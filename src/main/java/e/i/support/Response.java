package e.i.support;

/**
 * One HTTP answer of the SDK's own client: status code and body text.
 */
public class Response {
    public String body;
    /**
     * Defaults to 0, which no real HTTP answer uses, until it is set.
     */
    public int statusCode;
}
