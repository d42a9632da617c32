/*
 * Builds a text from a fixed prefix and the response body; a null body is appended as "null".
 */
package e.i.support;

public final class VjDashResponseLogger implements ResultCallback {
    @Override
    public final void onResult(Response response) {
        StringBuilder builder = new StringBuilder();
        builder.append("Response from vjDash: ");
        builder.append(response.body);
    }
}
