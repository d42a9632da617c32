package com.mb.sp.cableguyV2;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.register.ui.SignupFragment;

/**
 * Login screen for a returning user (IntroActivity sends a user with a stored username here). It
 * only hosts the fragments of the login flow: SignupFragment first, which swaps itself for
 * RegisterFragment or InactivePaymentFragment in the same container.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SignupFragment and the fragments it swaps in all use the login_activity_fragment
        // container of this layout.
        setContentView(R.layout.activity_login);
        // After a re-creation the fragment manager restores the fragment that was shown.
        if (savedInstanceState == null) {
            // The container starts empty, so replace and add do the same here.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.login_activity_fragment, new SignupFragment())
                    .commit();
        }
    }
}
