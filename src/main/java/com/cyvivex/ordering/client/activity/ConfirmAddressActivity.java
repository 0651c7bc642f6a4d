package com.cyvivex.ordering.client.activity;

import android.os.Bundle;

import com.cyvivex.core.activity.BaseActivity;
import com.cyvivex.ordering.client.fragment.ConfirmAddressFragment;

public class ConfirmAddressActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ConfirmAddressFragment reads the address and start location from this activity's
        // extras and sets the result (RESULT_OK or RESULT_UPDATE) itself.
        attachMainFragment(ConfirmAddressFragment.class);
    }
}
