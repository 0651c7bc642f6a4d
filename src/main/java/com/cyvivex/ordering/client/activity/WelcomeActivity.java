package com.cyvivex.ordering.client.activity;

import android.os.Bundle;

import com.cyvivex.core.activity.BaseActivity;
import com.cyvivex.ordering.client.fragment.WelcomeFragment;

public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shown once after sign-up; the continue button in WelcomeFragment ends it with RESULT_OK.
        attachMainFragment(WelcomeFragment.class);
    }
}
