/*
 * Builds the login form: it inflates the layout, refills remembered credentials, hands the login
 * button to LoginClickListener and makes the register link swap in RegisterFragment. Once a
 * successful login has stored a username, the register link, its hint and the remember checkbox
 * are hidden.
 */
package app.register.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.billing.db.BillingDatabase;

import com.google.android.material.textfield.TextInputEditText;
import com.mb.sp.cableguyV2.R;

import java.util.Objects;

public class SignupFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        View root = inflater.inflate(R.layout.new_signup1, container, false);

        CheckBox rememberCheck = root.findViewById(R.id.remember);

        final TextInputEditText usernameInput = root.findViewById(R.id.signInUsername);
        final TextInputEditText passwordInput = root.findViewById(R.id.editTextPassword);

        ProgressBar progressBar = root.findViewById(R.id.progress_circular);
        progressBar.setIndeterminate(true);

        BillingDatabase.setPreference(getContext(), "app_check", "y");

        Button loginButton = root.findViewById(R.id.signInButton);
        TextView signupButton = root.findViewById(R.id.registerButton);
        TextView hint = root.findViewById(R.id.hint1);
        FragmentActivity activity = getActivity();

        Objects.requireNonNull(context);
        // Prefill happens only when a remembered username exists; the saved password is copied as
        // stored, even if empty.
        if (!(BillingDatabase.getPreference(context, "save_name").isEmpty())) {
            usernameInput.setText(BillingDatabase.getPreference(context, "save_name"));
            String password = BillingDatabase.getPreference(context, "save_pwd");
            passwordInput.setText(password);
        }

        // Buttons are only wired up while the fragment is attached to its activity
        if (activity != null && isAdded()) {
            // The listener keeps this fragment so the reply handlers can later use its activity,
            // resources and fragment manager.
            loginButton.setOnClickListener(new LoginClickListener(this, usernameInput, passwordInput, rememberCheck, context, progressBar));
            signupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Objects.requireNonNull(getActivity());
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // Replaces the login form in the same container and tags it
                    // "RegistrationFragment"; the transaction is not added to the back stack.
                    transaction.replace(R.id.login_activity_fragment, new RegisterFragment(), "RegistrationFragment");
                    transaction.commit();
                }
            });
            // A user who has logged in before cannot register again from here
            if (!(BillingDatabase.getPreference(context, "username").isEmpty())) {
                signupButton.setVisibility(View.GONE);
                hint.setVisibility(View.GONE);
                rememberCheck.setVisibility(View.GONE);
            }
        }
        return root;
    }
}
