package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NoCache;

import app.billing.db.ApiUrls;
import app.billing.db.BillingDatabase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** With the setting (hosts file, trust store), Volley under Robolectric reaches the replacement at the app's URLs. */
@RunWith(RobolectricTestRunner.class)
public class ReplacementServerTest {
    /**
     * This is the app's login URL; the hosts setting sends this host to the replacement server.
     */
    static final String LOGIN = "https://api.example/prod/" + "cableguy2-mobile-user-login-new";
    ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        server = ReplacementServer.start();
    }

    /** One Volley POST as the app sends it; the answer is delivered on the main looper. */
    static JSONObject post(String url, JSONObject body) throws Exception {
        // NoCache sends every post to the server. HurlStack goes through HttpURLConnection, which
        // is what the hosts and trust store setting covers.
        RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        queue.start();
        AtomicReference<Object> answer = new AtomicReference<>();
        // Both listeners write to one reference: a JSONObject on success, a VolleyError on
        // failure. The assert below tells the two apart.
        queue.add(new JsonObjectRequest(Request.Method.POST, url, body, answer::set, answer::set));
        // Volley delivers its answers on the main looper, which Robolectric runs only when it is
        // idled. The loop idles it until an answer comes or 20 s pass.
        for (long end = System.currentTimeMillis() + 20000; answer.get() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        queue.stop();
        assertTrue("no JSON answer from " + url + ": " + answer.get(), answer.get() instanceof JSONObject);
        return (JSONObject) answer.get();
    }

    static JSONObject login(String username, String password) throws Exception {
        // The same fields the app sends on a fresh install.
        return post(LOGIN, new JSONObject().put("username", username).put("password", password)
                .put("freshInstall", "Y").put("appVersion", "40").put("DeviceId", "4821"));
    }

    @Test
    public void loginChecksThePasswordAndTheDownSyncSendsTheAgentsCustomers() throws Exception {
        JSONObject ok = login("ravi", "ravi@123");
        assertEquals("S", ok.getString("messageFlag"));
        assertEquals("Inactive", ok.getString("companyStatus"));
        assertEquals("4500", ok.getString("remainingBalance"));
        assertEquals("101", ok.getString("agentId"));

        JSONObject wrong = login("ravi", "ravi@124");
        assertEquals("E", wrong.getString("messageFlag"));
        assertEquals("UNAUTHORIZED", wrong.getString("messageText"));

        JSONArray customers = post(ApiUrls.getDownSyncUrl(), new JSONObject().put("agentId", ok.getString("agentId")))
                .getJSONArray("results");
        assertEquals(3, customers.length());
        BillingDatabase db = new BillingDatabase(RuntimeEnvironment.getApplication());
        db.openDatabase();
        // The customers are cleared first, so the count reflects only this down sync.
        db.clearCustomers();
        db.insertCustomers(customers);
        assertEquals(3, db.searchCustomers("All Areas", "", "managedCustomerId").length());
        // Customer 5002 has two boxes, stored as one comma-joined stbNumber.
        JSONObject twoBoxes = db.getCustomerById("5002").getJSONObject(0);
        assertEquals("Prakash Hegde", twoBoxes.getString("customerName"));
        assertEquals("STB0000002,STB0000003", twoBoxes.getString("stbNumber"));
        db.close();

        // Request 2 is the down sync, after the two logins. Its host shows that the down sync URL
        // points at a different host from the login.
        assertEquals("api.collections.example", server.store().rows("requests").get(2).getString("host"));
    }
}
