/*
 * A Volley string request that checks a payment. It sends the stored order, app and transaction
 * ids as form fields with a bearer token, plus one app-specific proof field. Like the create and
 * cancel requests, it reads StorageUtil only when Volley asks for the body and headers.
 */
package app.payment.api;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.payment.storage.StorageUtil;

public class VerifyOrderApi extends StringRequest {
    public final VerifyOrderUrls urls;
    /**
     * Picks the extra field in getParams; UPI, GPAY and null add nothing beyond the three ids.
     */
    public final CreateOrderUrls.PaymentApp app;

    public VerifyOrderApi(VerifyOrderUrls urls, int method, String baseUrl, Response.Listener responseListener, Response.ErrorListener errorListener, CreateOrderUrls.PaymentApp app) {
        super(method, baseUrl, responseListener, errorListener);
        this.urls = urls;
        this.app=app;
    }

    @Override
    public String getBodyContentType() {
        // Declares the body as URL-encoded form data in UTF-8, the format in which Volley encodes
        // the getParams map.
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    @Override
    public Map<String, String> getParams() {
        // A null urls throws NullPointerException here, before any storage read.
        Objects.requireNonNull(urls);
        Log.d("VerifyOrderApi","Payment verification params");
        Map<String, String> params = new HashMap<>();
        String orderId = StorageUtil.getString("orderId");
        String appId = StorageUtil.getString("appId");
        String transactionId = StorageUtil.getString("transactionId");

        params.put("orderId", orderId);
        Log.d("VerifyOrderApi","orderId" + orderId);
        params.put("appId", appId);
        Log.d("VerifyOrderApi","appId" + appId);
        params.put("transactionId", transactionId);
        Log.d("VerifyOrderApi","transactionId" + transactionId);

        // For example, a PHONE_PE request carries orderId, appId, transactionId and
        // phonePeResponse, while an AMAZON one carries the three ids and paymentCode; any missing
        // value is sent as "".
        if (app == CreateOrderUrls.PaymentApp.PHONE_PE) {
            params.put("phonePeResponse", StorageUtil.getString("phonePeResponse"));
            Log.d("VerifyOrderApi","phonePeResponse" + StorageUtil.getString("phonePeResponse"));
        } else if (app == CreateOrderUrls.PaymentApp.AMAZON){
            String paymentCode = StorageUtil.getString("paymentCode");

            params.put("paymentCode", paymentCode);
            Log.d("VerifyOrderApi","paymentCode" + paymentCode);
        }

        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        Log.d("VerifyOrderApi","Verify Request Header : ");
        String token = StorageUtil.getString("token");
        // An unset token gives "Bearer " with an empty credential.
        String bearer = "Bearer " + token;
        // As in the cancel request, this map is empty, so the headers end up holding
        // only Authorization.
        Map<String, String> customHeader = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        customHeader.remove("Authorization");
        headers.put("Authorization", bearer);
        // The token itself is kept out of the log
        Log.d("VerifyOrderApi","Authorization : Bearer <hidden>");
        headers.putAll(customHeader);
        return headers;
    }

}
