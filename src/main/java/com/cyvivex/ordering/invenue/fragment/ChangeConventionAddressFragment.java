/*
 * Convention-address entry screen built on ComponentAddressSelectionFragment. onCreate builds two
 * components: a restricted primary field that takes deliveryInformation, and an open secondary
 * field. getAddressComponents hands both to the base class. createAddressFromComponents reads
 * their current values into a new ConventionAddress. The remaining overrides supply the header
 * image and texts. Both component fields stay null until onCreate has run, so the list and address
 * methods depend on it.
 */
package com.cyvivex.ordering.invenue.fragment;

import android.os.Bundle;

import com.cyvivex.ordering.client.fragment.ComponentAddressSelectionFragment;
import com.cyvivex.ordering.client.presentation.address.AddressComponent;
import com.cyvivex.ordering.client.presentation.address.OpenAddressComponent;
import com.cyvivex.ordering.client.presentation.address.RestrictedAddressComponent;
import com.cyvivex.ordering.common.model.Address;
import com.cyvivex.ordering.common.model.ConventionAddress;
import com.cyvivex.ordering.invenue.R;

import java.util.Arrays;
import java.util.List;

public class ChangeConventionAddressFragment extends ComponentAddressSelectionFragment<ConventionAddress> {

	private RestrictedAddressComponent primaryComponent;
	private OpenAddressComponent secondaryComponent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The restricted component receives the base class's deliveryInformation. Its label is
		// also read from that object on each getLabel call.
		primaryComponent = new RestrictedAddressComponent(deliveryInformation) {
			@Override
			public String getLabel() {
				String label = ChangeConventionAddressFragment.this.deliveryInformation.getDeliveryAddressLabel();
				// A null label becomes an empty string, so getLabel never returns null.
				return label == null ? "" : label;
			}

			@Override
			public String getAddressField(Address address) {
				// instanceof is false for null and for any other Address type, so those cases
				// return null instead of failing a cast.
				if (address instanceof ConventionAddress) {
					return ((ConventionAddress) address).getPrimary();
				}
				return null;
			}

			@Override
			public String getHint() {
				return ChangeConventionAddressFragment.this.getString(R.string.fe_label_convention_address_primary_hint);
			}
		};

		secondaryComponent = new OpenAddressComponent() {
			@Override
			public String getLabel() {
				return ChangeConventionAddressFragment.this.getString(R.string.fe_label_convention_address_secondary_field);
			}

			@Override
			public String getAddressField(Address address) {
				// Same guard as the primary field, but it reads getSecondary.
				if (address instanceof ConventionAddress) {
					return ((ConventionAddress) address).getSecondary();
				}
				return null;
			}

			@Override
			public String getHint() {
				return ChangeConventionAddressFragment.this.getString(R.string.fe_label_convention_address_secondary_hint);
			}
		};
	}

	@Override
	protected List<AddressComponent> getAddressComponents() {
		// The list order sets primary before secondary. Arrays.asList gives a fixed-size list.
		return Arrays.<AddressComponent> asList(primaryComponent, secondaryComponent);
	}

	@Override
	protected ConventionAddress createAddressFromComponents() {
		// Values are passed in primary, secondary order.
		return new ConventionAddress(primaryComponent.getComponent(), secondaryComponent.getComponent());
	}

	@Override
	protected int getHeaderImage() {
		return R.drawable.fe_convention_address_selector_header;
	}

	@Override
	protected String getHeaderTitle() {
		return getString(R.string.fe_label_select_convention_address_title);
	}

	@Override
	protected String getMessage() {
		return getString(R.string.fe_label_select_convention_address_message);
	}

	@Override
	protected String getSubmessage() {
		return getString(R.string.fe_label_select_convention_address_description);
	}

}
