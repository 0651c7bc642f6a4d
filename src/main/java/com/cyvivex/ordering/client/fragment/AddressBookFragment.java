/*
 * Shows the user's saved delivery addresses through an embedded AddressListFragment and opens the
 * address editor, either for a selected address or for a new one. Both paths start the
 * change-address intent action from CityAddress with REQUEST_CODE_ADD_ADDRESS. An edit passes
 * EDIT_ADDRESS plus the address, and a new address passes NEW_ADDRESS alone. Whatever the editor
 * returns, onActivityResult reloads the list.
 */
package com.cyvivex.ordering.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvivex.core.fragment.BaseFragment;
import com.cyvivex.core.fragment.BottomNavFragment;
import com.cyvivex.core.util.ImplicitIntentLauncher;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.model.DeliveryAddress;
import com.cyvivex.ordering.client.model.DeliveryAddressConfiguration;
import com.cyvivex.ordering.common.model.CityAddress;

public class AddressBookFragment extends BaseFragment implements BottomNavFragment {

    /**
     * Request code shared by the edit and add launches; onActivityResult does not check it and
     * reloads on any result.
     */
    protected static final int REQUEST_CODE_ADD_ADDRESS = 10001;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fe_fragment_address_book, container, false);

        // Arguments for the embedded list: each address in its own card, with the remove option
        // shown.
        Bundle arguments = new Bundle();
        arguments.putBoolean("com.cyvivex.ordering.DISPLAY_ITEMS_IN_SINGLE_CARD", false);
        arguments.putBoolean("com.cyvivex.ordering.SHOW_REMOVE_ADDRESS_OPTION", true);
        AddressListFragment.attach(this, R.id.fe_fragment_address_list, arguments, new AddressListFragment.AddressSelectionListener() {
            @Override
            public void onAddressSelected(DeliveryAddress deliveryAddress) {
                Bundle param = new Bundle();
                param.putSerializable("com.cyvivex.ordering.client.DELIVERY_ADDRESS_TYPE_CONFIGURATION", DeliveryAddressConfiguration.EDIT_ADDRESS);
                param.putParcelable("com.cyvivex.ordering.PARAM_ADDRESS", deliveryAddress);
                // Implicit intent built from the change-address action exposed by a fresh
                // CityAddress.
                Intent intent = ImplicitIntentLauncher.createImplicitIntent(getActivity(), new CityAddress().getChangeAddressIntentAction(), param);
                startActivityForResult(intent, REQUEST_CODE_ADD_ADDRESS);
            }

            // The address count is not needed on this screen.
            @Override
            public void onAddressesObtained(int cityAddressCount) {
            }
        });

        TextView tv = (TextView) rootView.findViewById(R.id.fe_add_address_textview);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle arguments = new Bundle();
                arguments.putSerializable("com.cyvivex.ordering.client.DELIVERY_ADDRESS_TYPE_CONFIGURATION", DeliveryAddressConfiguration.NEW_ADDRESS);
                Intent intent = ImplicitIntentLauncher.createImplicitIntent(getActivity(), new CityAddress().getChangeAddressIntentAction(), arguments);
                startActivityForResult(intent, REQUEST_CODE_ADD_ADDRESS);
            }
        });

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Looks up the attached list by its container id; the reload runs for any request and
        // result code, including a cancel, and is skipped if no list is attached.
        AddressListFragment addressListFragment = (AddressListFragment) (getFragmentManager().findFragmentById(R.id.fe_fragment_address_list));
        if (addressListFragment != null) {
            addressListFragment.reload();
        }
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.fe_menu_addresses);
    }
}
