/*
 * Seat-address entry screen built on ComponentAddressSelectionFragment. onCreate builds three
 * components: a restricted section field that takes deliveryInformation, and open row and seat
 * fields. getAddressComponents lists them in that order for the base class.
 * createAddressFromComponents reads their values into a new SeatAddress. The row and seat fields
 * share one input-filter array. All component fields are null until onCreate runs.
 */
package com.cyvivex.ordering.invenue.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;

import com.cyvivex.core.util.Util;
import com.cyvivex.ordering.client.fragment.ComponentAddressSelectionFragment;
import com.cyvivex.ordering.client.presentation.address.AddressComponent;
import com.cyvivex.ordering.client.presentation.address.OpenAddressComponent;
import com.cyvivex.ordering.client.presentation.address.RestrictedAddressComponent;
import com.cyvivex.ordering.common.model.Address;
import com.cyvivex.ordering.common.model.SeatAddress;
import com.cyvivex.ordering.invenue.R;

import java.util.Arrays;
import java.util.List;

public class ChangeSeatAddressFragment extends ComponentAddressSelectionFragment<SeatAddress> {

	private RestrictedAddressComponent sectionComponent;
	private OpenAddressComponent rowComponent;
	private OpenAddressComponent seatComponent;

	/**
	 * One array shared by the row and seat fields. It combines Util's filter with LengthFilter(5),
	 * which caps each field at five characters; for example, pasting "123456" keeps "12345".
	 */
	private InputFilter[] inputFilters = new InputFilter[] {
			Util.getAlphaNumericFilter(),
			new InputFilter.LengthFilter(5)
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sectionComponent = new RestrictedAddressComponent(deliveryInformation) {
			@Override
			public String getLabel() {
				String label = ChangeSeatAddressFragment.this.deliveryInformation.getDeliveryAddressLabel();
				// TextUtils.isEmpty covers both null and "", so either falls back to the default
				// section label. An empty label is therefore never shown here.
				return TextUtils.isEmpty(label) ? ChangeSeatAddressFragment.this.getString(R.string.fe_label_section) : label;
			}

			@Override
			public String getAddressField(Address address) {
				// Non-SeatAddress values and null give null rather than a cast failure.
				if (address instanceof SeatAddress) {
					return ((SeatAddress) address).getSection();
				}
				return null;
			}
		};

		rowComponent = new OpenAddressComponent() {
			@Override
			public String getLabel() {
				return ChangeSeatAddressFragment.this.getString(R.string.fe_label_row);
			}

			@Override
			public String getAddressField(Address address) {
				if (address instanceof SeatAddress) {
					return ((SeatAddress) address).getRow();
				}
				return null;
			}

			@Override
			protected InputFilter[] getInputFilters() {
				// Returns the shared field itself, so row and seat get the same filter objects.
				return ChangeSeatAddressFragment.this.inputFilters;
			}
		};

		seatComponent = new OpenAddressComponent() {
			@Override
			public String getLabel() {
				return ChangeSeatAddressFragment.this.getString(R.string.fe_label_seat);
			}

			@Override
			public String getAddressField(Address address) {
				if (address instanceof SeatAddress) {
					return ((SeatAddress) address).getSeat();
				}
				return null;
			}

			@Override
			protected InputFilter[] getInputFilters() {
				return ChangeSeatAddressFragment.this.inputFilters;
			}
		};
	}

	@Override
	protected List<AddressComponent> getAddressComponents() {
		// The list order sets section, then row, then seat.
		return Arrays.<AddressComponent>asList(sectionComponent, rowComponent, seatComponent);
	}

	@Override
	protected SeatAddress createAddressFromComponents() {
		// Values are passed in section, row, seat order.
		return new SeatAddress(sectionComponent.getComponent(), rowComponent.getComponent(), seatComponent.getComponent());
	}

	@Override
	protected int getHeaderImage() {
		return R.drawable.fe_seat_selector_header;
	}

	@Override
	protected String getHeaderTitle() {
		return getString(R.string.fe_label_seat_selector_title);
	}

	@Override
	protected String getMessage() {
		return getString(R.string.fe_label_seat_selector_message);
	}
}
