/*
 * Screen that hosts ChangeConventionAddressFragment as its main fragment and uses the
 * delivery-location label as its title. Both steps run after super.onCreate.
 */
package com.cyvivex.ordering.invenue.activity;

import android.os.Bundle;

import com.cyvivex.core.activity.BaseActivity;
import com.cyvivex.ordering.invenue.R;
import com.cyvivex.ordering.invenue.fragment.ChangeConventionAddressFragment;

public class ChangeConventionAddressActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        attachMainFragment(ChangeConventionAddressFragment.class);
        setTitle(R.string.fe_label_delivery_location);
    }

}
