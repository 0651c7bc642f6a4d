/*
 * Splash screen that supplies its layout and a start action string to the client splash base
 * class. Each time it resumes, it fades in a logo and three background circle views.
 */
package com.cyvivex.golo.golocal.activity;

import com.cyvivex.core.util.AnimationUtil;
import com.cyvivex.golo.golocal.R;
import com.cyvivex.ordering.client.activity.ClientSplashScreenActivity;

public class GoloSplashScreenActivity extends ClientSplashScreenActivity {

    @Override
    public int getSplashScreenLayout() {
        return R.layout.activity_splash_screen;
    }

    @Override
    public String getApplicationURL() {
        // Returned unchanged; despite the method name, the value is an action-style name rather
        // than a web address.
        return "com.cyvivex.ordering.client.START_INTRODUCTION_ACTIVITY";
    }

    @Override
    protected void onResume() {
        // Android requires this super call to run. Because onResume runs on every return to the
        // foreground, the fades replay each time.
        super.onResume();

        // Animate icon in with fade animation
        AnimationUtil.startFadeInAnimationForView(findViewById(R.id.fe_logo_icon), 600, 400);

        // Animate circles in with fade animation
        AnimationUtil.startFadeInAnimationForView(findViewById(R.id.fe_background_circles_one), 1000, 400);
        AnimationUtil.startFadeInAnimationForView(findViewById(R.id.fe_background_circles_two), 1250, 400);
        AnimationUtil.startFadeInAnimationForView(findViewById(R.id.fe_background_circles_three), 1500, 400);
    }
}
