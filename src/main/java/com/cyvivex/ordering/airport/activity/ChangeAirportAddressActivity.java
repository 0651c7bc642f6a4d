/*
 * Shows GateSelectionFragment as its only screen content, with the select-gate string as the
 * title.
 */
package com.cyvivex.ordering.airport.activity;

import android.os.Bundle;

import com.cyvivex.core.activity.BaseActivity;
import com.cyvivex.ordering.airport.R;
import com.cyvivex.ordering.airport.fragment.GateSelectionFragment;

/**
 * Hosts the gate selection form; answers com.cyvivex.ordering.address.START_CHANGE_AIRPORT_ADDRESS.
 */
public class ChangeAirportAddressActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, which unpacks the extras that attachMainFragment copies into
		// the gate fragment's arguments.
		attachMainFragment(GateSelectionFragment.class);
		setTitle(R.string.fe_label_select_gate_title);
	}

}
