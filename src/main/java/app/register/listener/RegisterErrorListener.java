package app.register.listener;

import android.view.View;
import android.widget.Toast;

import com.mb.sp.cableguyV2.intro_package.WelcomeScreenRegisterHandler;

import e.a.b.Response;
import e.a.b.VolleyError;
import e.a.b.VolleyLog;

/**
 * Volley error callback for the customer registration request; it reports the failure and hides
 * the owner's progress view so the screen leaves its busy state.
 */
public class RegisterErrorListener implements Response.ErrorListener {
    public final WelcomeScreenRegisterHandler owner;

    public RegisterErrorListener(WelcomeScreenRegisterHandler owner) {
        this.owner = owner;
    }

    @Override
    public void a(VolleyError error) {
        // getMessage may be null for some Volley errors; the log call receives it as given.
        VolleyLog.b("Error (Register Customer) : ", error.getMessage());
        Toast.makeText(owner.welcomeScreen.activity.getApplicationContext(), "Request couldn't be processed. Please try after some time.", Toast.LENGTH_LONG).show();
        owner.welcomeScreen.progressView.setVisibility(View.GONE);
    }
}
