package app.network;

import android.app.Activity;

import com.android.volley.RequestQueue;

/**
 * Hands an activity the process-wide request queue (RequestQueueSingleton).
 */
public final class RequestQueueProvider {

    public static RequestQueue getQueue(Activity activity) {
        // Every activity gets the same queue, which holds only the application context.
        return RequestQueueSingleton.getInstance(activity).requestQueue;
    }
}
