/*
 * Resolves the launch intent the manifest declares for this package and checks that it names
 * IntroActivity. It then builds whatever activity that intent names, using the same intent, and
 * checks that the screen shows the first intro slide's text and its Next button.
 */
package com.mb.sp.cableguyV2.intro_package;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.AppRun;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void theManifestsLauncherStartsOnTheFirstIntroSlide() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(IntroActivity.class.getName(), launch.getComponent().getClassName());

        // The class is loaded by the name in the intent, so the screen built is the one the
        // launcher would start, not one the test picks.
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        String shown = AppRun.texts(screen);
        assertTrue(shown, shown.contains("Easy to use"));
        assertTrue(shown, shown.contains("Next"));
    }
}
