/*
 * Volley JSON object request that sends a JSON content type and a fixed x-api-key header in place
 * of the default headers; the Fragment passed to the constructor is accepted but never stored.
 */
package app.nxt.update;

import java.util.Map;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import app.util.AppUtils;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

public class ApiKeyJsonRequest3 extends JsonObjectRequest {

   public ApiKeyJsonRequest3(Fragment owner,
 int method, String url, JSONObject jsonRequest, Response.Listener listener, Response.ErrorListener errorListener)
    {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders()
    {
        return  AppUtils.mapOf("Content-Type", "application/json","x-api-key", "YOUR_API_KEY");
    }
}
