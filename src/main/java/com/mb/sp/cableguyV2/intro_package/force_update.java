package com.mb.sp.cableguyV2.intro_package;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.mb.sp.cableguyV2.R;

/**
 * Shown instead of the app when the login answers force_update_status "0": the only way on is to
 * install the new version from the store page.
 */
public class force_update extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force_update);

        Button updateButton = findViewById(R.id.update_button);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage(force_update.this);
            }
        });
    }

    /**
     * Opens this app's page in the store app, or in the browser when no store app is installed.
     */
    public static void openStorePage(Activity activity) {
        // The running app's own package id is used, so every build opens its own store page.
        String packageName = activity.getPackageName();
        try {
            // Only a store app handles the market scheme; without one, the catch falls back to the
            // web page.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
