/*
 * Hosts the forgot-password fragment and passes the launch intent's extras to it as arguments.
 */
package com.cyvivex.ordering.common.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.cyvivex.core.activity.BaseActivity;
import com.cyvivex.ordering.common.R;
import com.cyvivex.ordering.common.fragment.ForgotPasswordFragment;

public class ForgotPasswordWebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fe_activity_forgot_password_web_view);

        FragmentManager fragmentManager = getSupportFragmentManager();
        ForgotPasswordFragment fragment = (ForgotPasswordFragment)fragmentManager.findFragmentById(R.id.fe_fragment_forgot_password_web_view);
        // After recreation the fragment manager restores the fragment in its container, so a new
        // one is created and committed only when none is found; this avoids a duplicate.
        if(fragment == null) {
            fragment = new ForgotPasswordFragment();
            Bundle bundle = getIntent().getExtras();
            // Extras are set as arguments only when present; otherwise the fragment gets no
            // arguments bundle.
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            fragmentManager.beginTransaction()
                    .replace(R.id.fe_fragment_forgot_password_web_view, fragment)
                    .commit();
        }
    }
}
