package app.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Makes a new Volley request queue, already started.
 */
public final class RequestQueueFactory {

    public static RequestQueue create(Context context) {
        // Each call builds a separate queue, whereas RequestQueueSingleton keeps one.
        return Volley.newRequestQueue(context);
    }
}
