/*
 * Handles the login button: it checks that both fields are filled, optionally remembers the
 * credentials, then either posts a JSON login request or, when offline, shows why login cannot go
 * ahead. The request body comes from the two inputs plus stored preferences and is sent on a
 * one-off Volley queue. LoginResponseListener and LoginErrorListener receive the outcome and reach
 * back into this object's fragment, context and progress bar, which is why those fields are
 * package-visible. The progress bar is shown before the network check and hidden again by the
 * offline branch or by the listeners.
 */
package app.register.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.billing.db.BillingDatabase;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.textfield.TextInputEditText;
import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginClickListener implements View.OnClickListener {
    final SignupFragment fragment;
    private final TextInputEditText usernameInput;
    private final TextInputEditText passwordInput;
    private final CheckBox rememberCheck;
    final Context context;
    final ProgressBar progressBar;

    public LoginClickListener(SignupFragment registerFragment, TextInputEditText usernameInput,
                       TextInputEditText passwordInput, CheckBox rememberCheck, Context context, ProgressBar progressBar) {
        this.fragment = registerFragment;
        this.usernameInput = usernameInput;
        this.passwordInput = passwordInput;
        this.rememberCheck = rememberCheck;
        this.context = context;
        this.progressBar = progressBar;
    }

    @Override
    public void onClick(View view) {
        // Both fields must be non-empty; whitespace-only input passes because the text is not
        // trimmed.
        if (!usernameInput.getText().toString().isEmpty() && !passwordInput.getText().toString().isEmpty()) {
            // Remembered credentials are written before any network check, so they are kept even
            // when the login then fails or the device is offline; SignupFragment reads them back
            // to prefill the form.
            if (rememberCheck.isChecked()) {
                BillingDatabase.setPreference(context, "save_name", usernameInput.getText().toString());
                BillingDatabase.setPreference(context, "save_pwd", passwordInput.getText().toString());
            }
            InputMethodManager inputManager = (InputMethodManager) Objects.requireNonNull(Objects.requireNonNull(fragment.getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE));

            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
            if (MainActivity.isNetworkConnected(context)) {
                // Each click builds its own queue, and the disk cache gets a size limit of zero
                // bytes.
                Cache cache = new DiskBasedCache(context.getCacheDir(), 0);
                Network network = new BasicNetwork(new HurlStack());
                RequestQueue requestQueue = new RequestQueue(cache, network);
                requestQueue.start();
                // Stops this queue's dispatcher threads once its single request finishes, whether
                // it succeeded or failed.
                requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                JSONObject dataForLogin = new JSONObject();
                try {
                    dataForLogin.put("username", usernameInput.getText().toString());
                    dataForLogin.put("password", passwordInput.getText().toString());
                    // device_id is sent exactly as stored under the "otp" preference.
                    String deviceId = BillingDatabase.getPreference(context, "otp");
                    dataForLogin.put("device_id", deviceId);
                    String fresh;
                    // freshInstall is only set after a successful login, so attempts before the
                    // first success send "Y" together with the app's version code, and later
                    // attempts send "N" without appVersion.
                    if (BillingDatabase.getPreference(context, "freshInstall").isEmpty()) {
                        fresh = "Y";
                        dataForLogin.put("freshInstall", fresh);
                        fresh = fragment.getResources().getString(R.string.version_code);
                        dataForLogin.put("appVersion", fresh);
                    } else {
                        fresh = "N";
                        dataForLogin.put("freshInstall", fresh);
                    }
                    // The password is left out of the logged request
                    JSONObject loggedRequest = new JSONObject(dataForLogin.toString());
                    loggedRequest.remove("password");
                    Log.e("Login_Request", loggedRequest.toString());
                    // The full body, password included, goes to the response listener so a
                    // successful reply can store the submitted credentials.
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.example/prod/mobile-user-login", dataForLogin,
                            new LoginResponseListener(this, dataForLogin), new LoginErrorListener(this));
                    requestQueue.add(jsonObjectRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                String msg;
                // Offline: lastLoginDate, written as dd-MM-yyyy after a successful online login,
                // is compared with today's date in the same pattern; if they match or nothing is
                // stored, the message is "Invalid Credentials", otherwise the user is asked to
                // connect.
                if (BillingDatabase.getPreference(context, "lastLoginDate").equalsIgnoreCase(new SimpleDateFormat("dd-MM-yyyy",
                        Locale.getDefault()).format(new Date())) || BillingDatabase.getPreference(context,
                        "lastLoginDate").isEmpty()) {
                    progressBar.setVisibility(View.GONE);
                    msg = "Invalid Credentials";
                } else {
                    progressBar.setVisibility(View.GONE);
                    msg = "Login with an active Internet connection.";
                }
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        } else {
            // Each empty field gets its own error, so both can be flagged at once.
            if (usernameInput.getText().toString().isEmpty()) {
                usernameInput.setError("Username is mandatory");
            }
            if (passwordInput.getText().toString().isEmpty()) {
                passwordInput.setError("Password is mandatory");
            }
        }
    }
}
