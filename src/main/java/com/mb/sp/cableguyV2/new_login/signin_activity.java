/*
 * Sign-in screen. It inflates the layout and exposes the username, password and progress bar
 * fields that LoginClickListener and the Volley listeners read. It prefills credentials saved with
 * the remember box and attaches LoginClickListener to the sign-in button. It also receives the
 * result of the Bluetooth enable request started by LoginResponseListener and performs the final
 * routing.
 */
package com.mb.sp.cableguyV2.new_login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.mb.sp.cableguyV2.MainActivity;
import com.mb.sp.cableguyV2.R;
import com.mb.sp.cableguyV2.Technician.HomePage;
import com.mb.sp.cableguyV2.intro_package.First_sync_activity;

import app.billing.db.BillingDatabase;

public class signin_activity extends AppCompatActivity {

    /**
     * Public so the listeners can show and hide it; it is assigned in onCreate before the click
     * listener is attached.
     */
    public ProgressBar progressBar;
    public TextInputEditText passwordInput;
    public TextInputEditText usernameInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin_activity);
        CheckBox rememberCheckBox = findViewById(R.id.remember);
        usernameInput = findViewById(R.id.signInUsername);
        passwordInput = findViewById(R.id.editTextPassword);
        try {
            progressBar = findViewById(R.id.progress_circular1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressBar.setIndeterminate(true);
        BillingDatabase.setPreference(signin_activity.this, "app_check", "y");
        Button signInButton = findViewById(R.id.signInButton);
        TextView registerButton = findViewById(R.id.registerButton);
        TextView hint1 = findViewById(R.id.hint1);

        // Only save_name is tested, and the password comes from save_pwd in the same step, so both
        // come from the last login made with remember checked.
        if (!BillingDatabase.getPreference(this, "save_name").isEmpty()) {
            usernameInput.setText(BillingDatabase.getPreference(this, "save_name"));
            passwordInput.setText(BillingDatabase.getPreference(this, "save_pwd"));
        }

        // The listener keeps this activity and the checkbox, and reads the checkbox state only
        // when the button is pressed.
        signInButton.setOnClickListener(new LoginClickListener(this, rememberCheckBox));

        // Once a username is stored on this device, hide the register button, the hint and the remember box.
        if (!BillingDatabase.getPreference(this, "username").isEmpty()) {
            registerButton.setVisibility(View.GONE);
            hint1.setVisibility(View.GONE);
            rememberCheckBox.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Note: This callback is specifically for bluetooth...
        if (requestCode == 500) {
            Intent intent;
            // Enabling and declining lead to the same screen choice; only the toast differs. fresh
            // Y goes to First_sync_activity, otherwise Technician goes to HomePage and anything
            // else to MainActivity. Any other result code leaves the user on this screen.
            if (resultCode == RESULT_OK) {
                Toast.makeText(signin_activity.this, "Bluetooth enabled", Toast.LENGTH_LONG).show();
                if (!BillingDatabase.getPreference(this, "fresh").equals("Y")) {
                    if (BillingDatabase.getPreference(this, "UserType").equals("Technician")) {
                        intent = new Intent(signin_activity.this, HomePage.class);
                    } else {
                        intent = new Intent(signin_activity.this, MainActivity.class);
                    }
                } else {
                    intent = new Intent(signin_activity.this, First_sync_activity.class);
                }
                startActivity(intent);
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                if (!BillingDatabase.getPreference(this, "fresh").equals("Y")) {
                    if (BillingDatabase.getPreference(this, "UserType").equals("Technician")) {
                        intent = new Intent(signin_activity.this, HomePage.class);
                    } else {
                        intent = new Intent(signin_activity.this, MainActivity.class);
                    }
                } else {
                    intent = new Intent(signin_activity.this, First_sync_activity.class);
                }
                startActivity(intent);
                finish();
            }
        }
    }
}
