package app.util;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

import app.billing.db.BillingDatabase;
import app.nxt.update.PaymentCollectionFragment;

/**
 * Small helpers that the app's screens, listeners and stores share.
 */
public class AppUtils {

    /**
     * Whitespace counts as text, so a field holding only spaces is not empty.
     */
    public static boolean isEmpty(EditText editText) {
        return editText.getText().toString().isEmpty();
    }

    /**
     * Returns a new mutable HashMap that the caller may extend.
     */
    public static HashMap<String, String> mapOf(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    public static HashMap<String, String> mapOf(String key1, String value1, String key2, String value2) {
        // If key2 equals key1, value2 replaces value1 and the map holds one entry.
        HashMap<String, String> map = mapOf(key1, value1);
        map.put(key2, value2);
        return map;
    }

    /** A request queue over the given cache and network, already started. */
    public static RequestQueue newRequestQueue(Cache cache, Network network) {
        // The caller owns the queue. Callers here stop it from a request-finished listener;
        // otherwise its dispatcher threads keep running.
        RequestQueue queue = new RequestQueue(cache, network);
        queue.start();
        return queue;
    }

    /** An amount field of a customer record as a number; null, "null" or empty counts as zero. */
    public static float amountOf(String value) {
        // The literal text "null" counts as zero, like a missing value. "12.5" gives 12.5f, while
        // blank or other non-numeric text makes parseFloat throw NumberFormatException.
        if (value == null || TextUtils.equals(value, "null") || TextUtils.isEmpty(value))
            return 0f;
        return Float.parseFloat(value);
    }

    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attachToRoot) {
        // The inflater uses the parent's context while attaching to root, and root need not be the
        // parent.
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attachToRoot);
    }

    public static AlertDialog.Builder buildDialog(AlertDialog.Builder builder, String title, String message, boolean cancelable) {
        return builder.setTitle(title).setMessage(message).setCancelable(cancelable);
    }

    /** The catalogue packs of the given types that are not selected and match the search text. */
    public static JSONArray filterPacks(EditText search, BillingDatabase database, JSONArray selected, String types) {
        return database.searchAvailableChannelPacks(selected, types, search.getText().toString());
    }

    /** The catalogue packs of the given types that are not selected and whose name or code matches the search text. */
    public static JSONArray filterPacksBySearch(EditText search, BillingDatabase database, JSONArray selected, String types) {
        return database.searchChannelPacksByNameOrCode(selected, types, search.getText().toString());
    }

    /** Replaces the container with the customer's payment page under the given tag, and commits. */
    public static void showSuccessPage(JSONObject customer, FragmentTransaction transaction, int container, String tag) {
        // commit() applies the change asynchronously and throws IllegalStateException once the
        // host's state has been saved.
        transaction.replace(container, new PaymentCollectionFragment(customer), tag);
        transaction.commit();
    }
}
