package com.cyvivex.ordering.client.activity;

import android.os.Bundle;

import com.cyvivex.core.activity.BaseActivity;
import com.cyvivex.ordering.client.fragment.EditVipCodeFragment;

public class EditVipCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The group to validate the code against comes in the extras, which become the
        // fragment's arguments. The fragment finishes the activity once the code is saved.
        attachMainFragment(EditVipCodeFragment.class);
    }
}
