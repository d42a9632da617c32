/*
 * getInstance creates the holder lazily and returns the same one afterwards; addToRequestQueue
 * forwards a request to its queue.
 */
package app.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

/**
 * The process-wide Volley request queue, made on first use from the application context.
 */
public final class RequestQueueSingleton {
    public static RequestQueueSingleton instance;
    public final RequestQueue requestQueue;

    public RequestQueueSingleton(Context context) {
        // Using the application context keeps the queue from holding an activity.
        requestQueue = RequestQueueFactory.create(context.getApplicationContext());
    }

    /**
     * Synchronized so that simultaneous first calls make one queue; later context arguments are
     * ignored.
     */
    public static synchronized RequestQueueSingleton getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueueSingleton(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
