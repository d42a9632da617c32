/*
 * A Volley string request whose form parameters describe a new order, built from values saved
 * earlier through StorageUtil. The chosen PaymentApp decides which app-specific fields are added.
 * getParams reads storage only when Volley asks for the body, so callers must store every field
 * before the request is sent.
 */
package app.payment.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.payment.storage.StorageUtil;

public class CreateOrderApi extends StringRequest {
    public final CreateOrderUrls urls;
    /**
     * Selects the extra parameters: PHONE_PE adds its version code and tags, while every other
     * value, including null, adds nothing.
     */
    public final CreateOrderUrls.PaymentApp app;

    public CreateOrderApi(CreateOrderUrls urls, int method, String baseUrl, Response.Listener responseListener, Response.ErrorListener errorListener, Context context, CreateOrderUrls.PaymentApp app) {
        super(method, baseUrl, responseListener, errorListener);
        this.urls = urls;
        this.app = app;
    }

    @Override
    public Map<String, String> getParams() {
        Objects.requireNonNull(urls);
        Log.d("CreateOrderApi","Order Creation params ");
        // Each read returns "" rather than null for a missing key, so the isEmpty checks and Log.d
        // calls below always get a non-null string.
        String paymentMode = StorageUtil.getString("paymentMode");
        String orderId = StorageUtil.getString("orderId");
        String orderCurrency = StorageUtil.getString("orderCurrency");
        String paymentModes = StorageUtil.getString("paymentModes");
        String source = StorageUtil.getString("source");
        String orderNote = StorageUtil.getString("orderNote");
        String appId = StorageUtil.getString("appId");
        String customerName = StorageUtil.getString("customerName");
        String customerEmail = StorageUtil.getString("customerEmail");
        String customerPhone = StorageUtil.getString("customerPhone");
        String tokenData = StorageUtil.getString("tokenData");
        String orderAmount = StorageUtil.getString("orderAmount");
        String notifyUrl = StorageUtil.getString("notifyUrl");

        Map<String, String> params = new HashMap<>();
        // paymentMode is left out entirely when empty, unlike the fields further down, which are
        // sent even when blank.
        if (!paymentMode.isEmpty()) {
            params.put("paymentMode", paymentMode);
            Log.d("paymentMode",paymentMode);
        }
        // For PhonePe, phonePeVersionCode is always added, even as "", but tags only when a
        // non-blank value is stored.
        if(app == CreateOrderUrls.PaymentApp.PHONE_PE){
            params.put("phonePeVersionCode", StorageUtil.getString("phonePeVersionCode"));
            Log.d("phonePeVersionCode",StorageUtil.getString("phonePeVersionCode"));

            if(!StorageUtil.getString("tags").isEmpty()){
                params.put("tags", StorageUtil.getString("tags"));
                Log.d("tags",StorageUtil.getString("tags"));
            }
        }
        // These twelve keys are always present; for example, an unset orderNote goes out as
        // orderNote with an empty value.
        params.put("orderId", orderId);
        params.put("orderCurrency", orderCurrency);
        params.put("source", source);
        params.put("paymentModes", paymentModes);
        params.put("orderNote", orderNote);
        params.put("appId", appId);
        params.put("tokenData", tokenData);
        params.put("customerName", customerName);
        params.put("customerEmail", customerEmail);
        params.put("customerPhone", customerPhone);
        params.put("orderAmount",orderAmount);
        params.put("notifyUrl",notifyUrl);

        // Each field is logged with its own key as the tag; tokenData is sent but not logged.
        Log.d("orderId",orderId);
        Log.d("orderCurrency",orderCurrency);
        Log.d("source",source);
        Log.d("paymentModes",paymentModes);
        Log.d("orderNote",orderNote);
        Log.d("appId",appId);
        Log.d("customerName",customerName);
        Log.d("customerEmail",customerEmail);
        Log.d("customerPhone",customerPhone);
        Log.d("orderAmount",orderAmount);
        Log.d("notifyUrl",notifyUrl);
        return params;
    }
}
