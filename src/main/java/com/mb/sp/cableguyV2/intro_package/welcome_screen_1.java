/*
 * Welcome screen with two choices: the existing-user button opens signin_activity, and the
 * new-user button opens welcome_screen_2.
 */
package com.mb.sp.cableguyV2.intro_package;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.mb.sp.cableguyV2.R;
import com.mb.sp.cableguyV2.new_login.signin_activity;

public class welcome_screen_1 extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_screen_1);

        Button signup = (Button) findViewById(R.id.new_user);
        Button signin = (Button) findViewById(R.id.exist_user);

        //Existing User Open Sign In Screen
        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent oldUser = new Intent(getApplicationContext(), signin_activity.class);
                startActivity(oldUser);
                // finish() removes this screen, so Back from the sign-in screen does not return
                // here.
                finish();
            }
        });

        //New User Open Welcome Screen 2
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent newUser = new Intent(getApplicationContext(), welcome_screen_2.class);
                startActivity(newUser);
                // The new-user path works the same way: this screen is finished once
                // welcome_screen_2 is started, so Back skips it.
                finish();
            }
        });




    }
}
