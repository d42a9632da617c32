/*
 * Runs after the post-login delay: opens MainActivity, then finishes the hosting activity so the
 * login screen leaves the task; requireNonNull throws if the fragment has since been detached.
 */
package app.register.ui;

import android.content.Intent;

import com.mb.sp.cableguyV2.MainActivity;

import java.util.Objects;

public class MainActivityLauncher implements Runnable {
    private final LoginResponseListener responseListener;

    public MainActivityLauncher(LoginResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    @Override
    public void run() {
        responseListener.listener.fragment.startActivity(new Intent(responseListener.listener.context, MainActivity.class));
        Objects.requireNonNull(responseListener.listener.fragment.getActivity()).finish();
    }

}
