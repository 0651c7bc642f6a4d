/*
 * Shows RateDriverFragment as the main fragment in a window without a title. Touches outside the
 * window do not close it, and its finishing animation is turned off.
 */
package com.cyvivex.ordering.client.activity;

import android.os.Bundle;
import android.view.Window;

import com.cyvivex.core.activity.BaseActivity;
import com.cyvivex.ordering.client.fragment.RateDriverFragment;

public class RateDriverActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        attachMainFragment(RateDriverFragment.class);
        setFinishOnTouchOutside(false);
    }

    @Override
    protected boolean shouldDisableFinishingAnimation() {
        return true;
    }
}
