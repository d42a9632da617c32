/*
 * A Volley string request that cancels an order by sending the stored order, app and transaction
 * ids as form parameters, with a bearer token header, all read from StorageUtil. The constructor
 * reads nothing. Volley calls getParams and getHeaders while it builds the request, so the values
 * sent are whatever is in storage at that moment.
 */
package app.payment.api;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.payment.storage.StorageUtil;

public class  CancelOrderApi extends StringRequest {
    /**
     * The address requested is the baseUrl passed to the superclass; this field is only checked
     * for null in getParams.
     */
    public final CancelOrderUrls urls;

    public CancelOrderApi(CancelOrderUrls urls, int method, String baseUrl, Response.Listener responseListener,  Response.ErrorListener errorListener) {
        super(method, baseUrl, responseListener, errorListener);
        this.urls = urls;
    }

    @Override
    public Map<String, String> getParams() {
        Objects.requireNonNull(urls);
        Log.d("CancelOrderApi","Order Cancellation API params");
        Map<String, String> params = new HashMap<>();
        // StorageUtil.getString turns a missing or blank value into "", so all three keys are
        // always sent, possibly empty.
        String orderId = StorageUtil.getString("orderId");
        String appId = StorageUtil.getString("appId");
        String transactionId = StorageUtil.getString("transactionId");

        params.put("orderId", orderId);
        Log.d("CancelOrderApi","orderId" + orderId);
        params.put("appId", appId);
        Log.d("CancelOrderApi","appId" + appId);
        params.put("transactionId", transactionId);
        Log.d("CancelOrderApi","transactionId" + transactionId);
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        Log.d("CancelOrderApi","Verify Request Header : ");
        String token = StorageUtil.getString("token");
        // With no stored token this yields "Bearer " with nothing after it.
        String bearer = "Bearer " + token;
        // The custom header map is empty, so remove finds nothing and putAll adds
        // nothing; only Authorization is sent.
        Map<String, String> customHeader = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        customHeader.remove("Authorization");
        headers.put("Authorization", bearer);
        // The token itself is kept out of the log
        Log.d("CancelOrderApi","Authorization : Bearer <hidden>");
        headers.putAll(customHeader);
        return headers;
    }
}
