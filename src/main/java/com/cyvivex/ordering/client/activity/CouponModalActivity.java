package com.cyvivex.ordering.client.activity;

import android.os.Bundle;

import com.cyvivex.core.activity.BaseActivity;
import com.cyvivex.coupons.fragment.CouponViewerFragment;
import com.cyvivex.coupons.model.CouponRequestType;

/**
 * Shows coupons over the current screen: the shop's coupons from the shop menu, or the app's
 * coupons from a coupon deep link. Applying a coupon finishes it (CouponViewerFragment).
 */
public class CouponModalActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A coupon deep link brings only the coupon id, so the app-level coupons are shown then.
        // This is set after the extras are unpacked in super.onCreate and before
        // attachMainFragment copies them into the arguments.
        if (!getIntent().hasExtra("com.cyvivex.coupons.COUPON_REQUEST_TYPE")) {
            getIntent().putExtra("com.cyvivex.coupons.COUPON_REQUEST_TYPE", CouponRequestType.APP_ONLY);
        }
        attachMainFragment(CouponViewerFragment.class);
    }
}
