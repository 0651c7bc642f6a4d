package com.cyvivex.ordering.common.activity;

import android.os.Bundle;

import com.cyvivex.core.activity.BaseActivity;
import com.cyvivex.ordering.common.R;

/**
 * Activity that displays the layout for setting the environment on the application.
 */
public class SetEnvironmentActivity extends BaseActivity {

    /**
     * Back ends the process with status 0, so no activity in the back stack is resumed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fe_activity_set_environment);
    }

    @Override
    public void onBackPressed() {
        // exit the whole process instead of going back
        System.exit(0);
    }
}
