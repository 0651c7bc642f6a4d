/*
 * Hosts the coupon-selection screen: it sets the layout and title, then places a CouponFragment in
 * the fe_fragment_coupon container and passes it the launching intent's extras as arguments.
 */
package com.cyvivex.coupons.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.cyvivex.core.activity.BaseActivity;
import com.cyvivex.core.fragment.BaseFragment;
import com.cyvivex.coupons.R;
import com.cyvivex.coupons.fragment.CouponFragment;

public class CouponActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fe_activity_coupon);
        setTitle(R.string.fe_label_select_a_coupon);

        FragmentManager fragmentManager = getSupportFragmentManager();
        BaseFragment fragment =
                ((BaseFragment)fragmentManager.findFragmentById(R.id.fe_fragment_coupon));
        // After a configuration change the fragment manager restores the existing fragment, so a
        // new one is created and committed only when none is found.
        if (fragment == null) {
            fragment = new CouponFragment();
            fragment.setArguments(getIntent().getExtras());
            fragmentManager.beginTransaction().replace(R.id.fe_fragment_coupon, fragment).commit();
        }
    }
}
