/*
 * Screen that hosts ChangeSeatAddressFragment as its main fragment and uses the seat-selector
 * screen name as its title, after super.onCreate.
 */
package com.cyvivex.ordering.invenue.activity;

import android.os.Bundle;

import com.cyvivex.core.activity.BaseActivity;
import com.cyvivex.ordering.invenue.R;
import com.cyvivex.ordering.invenue.fragment.ChangeSeatAddressFragment;

public class ChangeSeatAddressActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		attachMainFragment(ChangeSeatAddressFragment.class);
        setTitle(R.string.fe_label_seat_selector_screen_name);
	}

}
