/*
 * Shows a three-slide intro in a ViewPager and then routes the user onward. onCreate goes full
 * screen, sends users with a stored username straight to LoginActivity, and wires a Next button, a
 * tab indicator and a Skip link to the pager. Reaching the last slide through Next, Skip or tab
 * selection calls showFinalPageControls, which swaps the Next button for Get Started. Get Started
 * picks LoginActivity or welcome_screen_1 from the "username" and "new" preferences and sets "new"
 * on first use.
 */
package com.mb.sp.cableguyV2.intro_package;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.billing.db.BillingDatabase;
import app.billing.core.shared.listener.IntroPagerAdapter;
import app.billing.core.shared.listener.IntroSlide;

import com.google.android.material.tabs.TabLayout;
import com.mb.sp.cableguyV2.LoginActivity;
import com.mb.sp.cableguyV2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields are public so that the static showFinalPageControls can reach them through the
 * activity reference.
 */
public class IntroActivity extends AppCompatActivity {
    public ViewPager viewPager;
    public IntroPagerAdapter pagerAdapter;
    public TabLayout tabIndicator;
    public Button nextButton, getStartedButton;

    public Animation buttonAnimation;
    /**
     * Index of the page the Next button last moved to. It is refreshed from the pager on each
     * click, so swipes are picked up.
     */
    public int currentPage = 0;
    public TextView skipText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView below, because window features cannot be requested
        // once content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Users with a non-empty stored username go straight to LoginActivity. finish() does not
        // end this method, so the views below are still built.
        if (!BillingDatabase.getPreference(getApplicationContext(),"username").isEmpty()) {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
        }
        setContentView(R.layout.activity_intro);

        //Hooks
        nextButton = findViewById(R.id.btn_next);
        getStartedButton = findViewById(R.id.btn_get_started);
        tabIndicator = findViewById(R.id.tab_indicator);

        buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_animation);

        //Skip Text Hook
        skipText = findViewById(R.id.tv_skip);

        //Slide List Array
        final List<IntroSlide> slideList = new ArrayList<>();
        slideList.add(new IntroSlide("Easy to use","Join us along with 5000+ other cable networks to help you to run easily and in a efficient way", R.drawable.img1));
        slideList.add(new IntroSlide("Earn more and Worry less","Increase your monthly collection with timely automated reminders to your customers and providing option for online payment", R.drawable.img2));
        slideList.add(new IntroSlide("Get Organized","Anytime you can check your collection status and manage your business efficiently with no revenue leakages", R.drawable.img3));

        //SetupViewPager
        viewPager = findViewById(R.id.screen_viewpager);
        pagerAdapter = new IntroPagerAdapter(this, slideList);
        viewPager.setAdapter(pagerAdapter);


        //TabLayout Setup with ViewPager
        tabIndicator.setupWithViewPager(viewPager);

        //NextButton Store Current Screen
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentPage = viewPager.getCurrentItem();
                // Worked case with three slides: from index 1 this sets page 2, which equals size
                // - 1, so the final controls appear. The tab listener also reacts to that page
                // change, so the same controls are set twice.
                if (currentPage < slideList.size()){
                    currentPage++;
                    viewPager.setCurrentItem(currentPage);
                }

                if(currentPage == slideList.size() - 1){
                    showFinalPageControls(IntroActivity.this);
                }
            }
        });

        //Change Button On Last Screen
        TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // This fires for swipes as well as tab taps, because setupWithViewPager keeps tab
                // selection in step with the pager.
                if(tab.getPosition() == slideList.size() - 1){
                    showFinalPageControls(IntroActivity.this);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        };
        // addOnTabSelectedListener keeps the same listener from being registered twice.
        tabIndicator.addOnTabSelectedListener(tabSelectedListener);
        getStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = null;
                // The checks run in order: a stored username wins, then an existing "new" value.
                // Only when both are empty is "new" set to "n", so later launches take the middle
                // case.
                if (!BillingDatabase.getPreference(IntroActivity.this, "username").isEmpty()) {
                    intent = new Intent(getApplicationContext(), LoginActivity.class);
                }else if(!BillingDatabase.getPreference(IntroActivity.this, "new").isEmpty()){
                    intent = new Intent(getApplicationContext(), welcome_screen_1.class);
                }

                else {
                    BillingDatabase.setPreference(IntroActivity.this, "new", "n");
                    intent = new Intent(getApplicationContext(), welcome_screen_1.class);
                }
                startActivity(intent);
                finish();
            }
        });

        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps to the last page; the tab listener then shows the final controls.
                viewPager.setCurrentItem(slideList.size() - 1);
            }
        });
    }

    /**
     * Static helper that takes the activity explicitly. Nothing in this class undoes these
     * visibility changes, so the controls stay switched if the user swipes back.
     */
    public static void showFinalPageControls(IntroActivity activity) {
        activity.nextButton.setVisibility(View.INVISIBLE);
        activity.getStartedButton.setVisibility(View.VISIBLE);
        activity.skipText.setVisibility(View.INVISIBLE);
        activity.tabIndicator.setVisibility(View.INVISIBLE);
        activity.getStartedButton.setAnimation(activity.buttonAnimation);
    }
}
