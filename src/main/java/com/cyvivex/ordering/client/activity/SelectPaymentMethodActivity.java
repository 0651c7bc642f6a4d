/*
 * Shows SelectCreditCardFragment as the activity's main fragment; all other behaviour comes from
 * BaseActivity.
 */
package com.cyvivex.ordering.client.activity;

import android.os.Bundle;

import com.cyvivex.core.activity.BaseActivity;
import com.cyvivex.ordering.client.fragment.SelectCreditCardFragment;

public class SelectPaymentMethodActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        attachMainFragment(SelectCreditCardFragment.class);
    }
}
