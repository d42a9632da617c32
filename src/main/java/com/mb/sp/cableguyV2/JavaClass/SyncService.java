package com.mb.sp.cableguyV2.JavaClass;

import android.content.Context;
import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;

import app.billing.db.ApiUrls;
import app.billing.db.BillingDatabase;
import app.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Periodic sync that the login schedules ("CableGuy Periodic Task", every 900 s): each run repeats
 * the first sync's down sync, so the stored customers follow the server.
 */
public class SyncService extends GcmTaskService {

    @Override
    public int onRunTask(TaskParams params) {
        // The sync request is only queued here. The task therefore reports success before any
        // reply arrives, and a failed sync waits for the next period.
        syncAll(getApplicationContext());
        return RESULT_SUCCESS;
    }

    /**
     * Down sync for the stored agent: the "results" customers, the areas and the agents replace the
     * stored ones and the sync time (HH:mm) is recorded, as First_sync_activity does. A failure keeps the stored data.
     */
    public static void syncAll(final Context context) {
        JSONObject params = new JSONObject();
        try {
            // The stored agent id is the only parameter of the down sync.
            params.put("agentId", BillingDatabase.getPreference(context, "agentId"));
        } catch (JSONException e) {
            e.printStackTrace();
            // Without the parameter, nothing is requested this run.
            return;
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiUrls.getDownSyncUrl(), params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            BillingDatabase billingDatabase = new BillingDatabase(context);
                            billingDatabase.openDatabase();
                            // Customers are cleared and reinserted rather than merged, so
                            // customers absent from "results" disappear from the store.
                            billingDatabase.clearCustomers();
                            billingDatabase.insertCustomers(response.getJSONArray("results"));
                            billingDatabase.storeAreasAndAgents(response);

                            JSONObject syncData = new JSONObject();
                            syncData.put("ID", "1");
                            // Only the time of day is kept, for example "14:05"; the date is not
                            // stored.
                            syncData.put("duration", new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
                            // The first sync inserts row "1"; later syncs update it.
                            billingDatabase.insertSync(syncData);
                            billingDatabase.updateSync(syncData);
                            billingDatabase.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error is only logged, and the stored data stays as it was.
                VolleyLog.e("Error (Sync) : ", error.getMessage());
            }
        });
        Log.i("Sync", params.toString());
        // A zero-size cache means each run fetches fresh data. The queue is started per run and
        // stopped after its one request.
        Cache cache = new DiskBasedCache(context.getCacheDir(), 0);
        Network network = new BasicNetwork(new HurlStack());
        RequestQueue requestQueue = AppUtils.newRequestQueue(cache, network);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(request);
    }
}
