package app.payment.api;

import android.util.Log;

import e.a.b.q;
import e.a.b.x.k;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.payment.storage.StorageUtil;

public class  CancelOrderApi extends k {
    public final CancelOrderUrls urls;

    /**
     * The request is sent to baseUrl as given; urls is only stored and null-checked when the body
     * is built.
     */
    public CancelOrderApi(CancelOrderUrls urls, int method, String baseUrl, q.b_2 responseListener,  q.a_2 errorListener) {
        super(method, baseUrl, responseListener, errorListener);
        this.urls = urls;
    }

    @Override
    public Map<String, String> v() {
        Objects.requireNonNull(urls);
        Log.d("CancelOrderApi","Order Cancellation API params");
        Map<String, String> params = new HashMap<>();
        // Values come from the in-memory store, so a field never put there is sent as an empty
        // string rather than dropped.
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
    public Map<String, String> u() {
        Log.d("CancelOrderApi","Verify Request Header : ");
        String token = StorageUtil.getString("token");
        String bearer = "Bearer " + token;
        // The custom header map is an immutable empty map, so remove finds nothing and putAll adds
        // nothing; only Authorization is sent.
        Map<String, String> customHeader = Collections.emptyMap();
        HashMap<String, String> headers = new HashMap<>();
        customHeader.remove("Authorization");
        headers.put("Authorization", bearer);
        // The token itself is kept out of the log
        Log.d("CancelOrderApi","Authorization : Bearer <hidden>");
        headers.putAll(customHeader);
        return headers;
    }
}
