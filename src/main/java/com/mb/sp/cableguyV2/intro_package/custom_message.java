/*
 * Shows either a success or a failure panel, chosen by the "flag" intent extra, and asks for
 * confirmation before closing on Back.
 */
package com.mb.sp.cableguyV2.intro_package;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.mb.sp.cableguyV2.R;

public class custom_message extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        // setCancelable(false) forces a button choice: Okay finishes the activity, and No only
        // dismisses the dialog.
        new AlertDialog.Builder(this)
                .setMessage("Do you want to exit ? ")
                .setCancelable(false)
                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_message);

        LinearLayout success = (LinearLayout) findViewById(R.id.success);
        LinearLayout fail = (LinearLayout) findViewById(R.id.fail);


        // Callers must supply "flag"; without it status is null and the equals calls below throw.
        // Only "S" and "E" change the panels, and any other value leaves the layout's own
        // visibility.
        String status = getIntent().getStringExtra("flag");

        if (status.equals("S")){
            success.setVisibility(View.VISIBLE);
            fail.setVisibility(View.GONE);
        }

        if (status.equals("E")){
            fail.setVisibility(View.VISIBLE);
            success.setVisibility(View.GONE);
        }

    }
}
