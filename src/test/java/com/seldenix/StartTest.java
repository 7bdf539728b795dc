package com.seldenix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.seldenix.activity.OnBoardActivity;
import com.seldenix.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 1: the launcher activity routes a first run to the onboarding screen. */
public class StartTest extends AppTest {

    @Test
    public void firstRunShowsTheSplashThenTheOnboardingScreen() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        System.out.println("Screen: SplashActivity | " + texts(splash.getWindow().getDecorView()));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        OnBoardActivity onBoard = follow(splash, OnBoardActivity.class);
        waitUntil(() -> true);
        System.out.println("Screen: OnBoardActivity | " + texts(onBoard.getWindow().getDecorView()));
    }
}
