/*
 * Handles the sign-in button. It checks that both fields are filled, optionally saves them for the
 * next launch and shows the progress bar. When the device is online, it posts the credentials with
 * install and device details as one JSON request. The reply goes to LoginResponseListener and any
 * transport failure goes to LoginErrorListener; each holds this listener to reach the activity's
 * fields. When offline it only shows a message chosen from the stored last online login date,
 * which LoginResponseListener writes after a successful login.
 */
package com.mb.sp.cableguyV2.new_login;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;

import app.billing.db.BillingDatabase;
import app.util.AppUtils;

import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginClickListener implements View.OnClickListener {

    /**
     * Activity whose public usernameInput, passwordInput and progressBar are read here and by both
     * Volley listeners through this field.
     */
    public final signin_activity loginActivity;
    /**
     * When checked at click time, the typed username and password are stored under save_name and
     * save_pwd, which signin_activity uses to prefill the fields the next time it is created.
     */
    public final CheckBox rememberCheckBox;

    public LoginClickListener(signin_activity activity, CheckBox checkBox) {
        loginActivity = activity;
        rememberCheckBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        // Both fields are tested before any error is shown, so an empty username and an empty
        // password each get their own error at once; nothing else happens until both are filled.
        if (AppUtils.isEmpty(loginActivity.usernameInput) ||
                AppUtils.isEmpty(loginActivity.passwordInput)) {

            if (AppUtils.isEmpty(loginActivity.usernameInput)) {
                loginActivity.usernameInput.setError("Username is mandatory");
            }

            if (AppUtils.isEmpty(loginActivity.passwordInput)) {
                loginActivity.passwordInput.setError("Password is mandatory");
            }
        } else {
            if(rememberCheckBox.isChecked()) {
                BillingDatabase.setPreference(loginActivity, "save_name", loginActivity.usernameInput.getText().toString());
                BillingDatabase.setPreference(loginActivity, "save_pwd", loginActivity.passwordInput.getText().toString());
            }
            // Hides the keyboard using the clicked view's window token; requireNonNull throws at
            // once if the service lookup returns null.
            InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(loginActivity.getSystemService(Activity.INPUT_METHOD_SERVICE));
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            loginActivity.progressBar.setIndeterminate(true);
            loginActivity.progressBar.setVisibility(View.VISIBLE);

            // Check for network connectivity
            boolean isOnline = MainActivity.isNetworkConnected(loginActivity);

            if (isOnline) {

                // We check if there's a valid connection, only then do we perform any actions.
                Cache cache = new DiskBasedCache(loginActivity.getCacheDir(), 0);
                // Each click builds its own queue over a disk cache of size zero and a plain HTTP
                // stack, so nothing from an earlier attempt is reused.
                Network network = new BasicNetwork(new HurlStack());
                RequestQueue requestQueue = AppUtils.newRequestQueue(cache, network);
                // The queue only ever gets this one request, so stopping it when that request
                // finishes, whether it succeeded or failed, ends its dispatcher threads.
                requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());

                // Create JSON object with all details
                JSONObject params = new JSONObject();
                try {
                    params.put("username", loginActivity.usernameInput.getText().toString());
                    params.put("password", loginActivity.passwordInput.getText().toString());

                    // An empty freshInstall preference marks a device with no successful login
                    // yet, because LoginResponseListener sets it to a date on the first success;
                    // until then every attempt sends freshInstall Y and draws a new device code.
                    // The fresh preference mirrors the flag so the response listener can route a
                    // first login to the initial sync screen.
                    if (BillingDatabase.getPreference(loginActivity, "freshInstall").isEmpty()) {
                        params.put("freshInstall", "Y");
                        params.put("appVersion", loginActivity.getResources().getString(R.string.version_code));
                        BillingDatabase.setPreference(loginActivity, "fresh", "Y");

                        Random rnd = new SecureRandom();
                        DecimalFormat df = new DecimalFormat("0000");
                        // nextInt(9999) gives 0 to 9998 and the pattern pads to four digits, so 42
                        // becomes "0042" and 9998 stays "9998".
                        int number = rnd.nextInt(9999);
                        String otp = df.format(number);
                        BillingDatabase.setPreference(loginActivity, "otp", otp);
                    } else {
                        params.put("freshInstall", "N");
                        params.put("appVersion", loginActivity.getResources().getString(R.string.version_code));
                        BillingDatabase.setPreference(loginActivity, "fresh", "N");
                    }

                    // Read back from preferences rather than taken from the local variable, so
                    // later logins, which take the else branch, send the code saved by the first
                    // attempt.
                    String otp = BillingDatabase.getPreference(loginActivity, "otp");
                    params.put("DeviceId", otp);

                    // Log the request without the password
                    JSONObject loggedParams = new JSONObject(params.toString());
                    loggedParams.remove("password");
                    Log.e("Login_Request", loggedParams.toString());

                    // Now we make a call towards our server...
                    String url =
                            "https://api.example/prod/" + "cableguy2-mobile-user-login-new";
                    // The response listener also gets the params object so that on success it
                    // stores the username and password that were actually sent.
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                            Request.Method.POST,
                            url,
                            params,
                            new LoginResponseListener(this, params),
                            new LoginErrorListener(this)
                    );

                    // A 60 second timeout with zero retries means one attempt only; a timeout goes
                    // straight to LoginErrorListener.
                    jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                            60000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    requestQueue.add(jsonObjectRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Dates are compared as dd-MM-yyyy text. When a last login date is stored and
                // differs from today's, the user is told to log in online. When it is today's, or
                // none is stored yet, "Invalid Credentials" is shown instead.
                if (!BillingDatabase.getPreference(loginActivity.getApplicationContext(), "lastLoginDate").
                        equalsIgnoreCase(
                                (new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
                                        .format(new Date()))) && (!BillingDatabase.getPreference(loginActivity, "lastLoginDate").isEmpty())) {

                    // The last online login was not today, so an online login is required.
                    loginActivity.progressBar.setVisibility(View.GONE);
                    Toast.makeText(loginActivity, "Login with an active Internet connection.", Toast.LENGTH_LONG).show();

                } else {
                    loginActivity.progressBar.setVisibility(View.GONE);
                    Toast.makeText(loginActivity, "Invalid Credentials", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
