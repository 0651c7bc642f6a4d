/*
 * Shows saved addresses in a single card through an embedded AddressListFragment, above a card for
 * the current address. Picking a saved address marks it confirmed and saved, then hands it to
 * ChooseAddressActivity for a range check. When the list reports no addresses, the host is asked
 * to start the city-address screen at once; otherwise the current-address card is filled from the
 * PARAM_ADDRESS argument, and tapping it starts that screen with editing allowed or not.
 */
package com.cyvivex.ordering.local.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.cyvivex.core.fragment.BaseFragment;
import com.cyvivex.ordering.client.fragment.AddressListFragment;
import com.cyvivex.ordering.client.model.DeliveryAddress;
import com.cyvivex.ordering.common.model.CityAddress;
import com.cyvivex.ordering.local.R;
import com.cyvivex.ordering.local.activity.ChooseAddressActivity;
import com.cyvivex.ordering.local.activity.SelectAddressActivity;

public class SelectAddressFragment extends BaseFragment {

    /**
     * Card for the current address, looked up again in getErrorMessageHandler2 and released in
     * onDestroyView.
     */
    private View currentAddressView;

    @Override
    protected View onCreateContentView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fe_fragment_select_address, container, false);

        currentAddressView = rootView.findViewById(R.id.fe_currently_selected_address_view);

        restoreArguments();

        return rootView;
    }

    private void restoreArguments() {
        final Bundle arguments = new Bundle();
        // Asks the list to show all its items inside one card.
        arguments.putBoolean("com.cyvivex.ordering.DISPLAY_ITEMS_IN_SINGLE_CARD", true);


        AddressListFragment.attach(SelectAddressFragment.this, R.id.fe_select_address_frame, arguments, new
                AddressListFragment.AddressSelectionListener() {
                    @Override
                    public void onAddressSelected(final DeliveryAddress address) {
                        // A picked address is marked confirmed and saved before being sent back.
                        address.setUserConfirmed(true);
                        address.setAsSavedAddress(true);
                        sendAddressBack(address);
                    }

                    @Override
                    public void onAddressesObtained(final int count) {
                        // Deferred through runAfterResumed because it may start an activity or
                        // change the views.
                        runAfterResumed(new Runnable() {
                            @Override
                            public void run() {
                                // An empty list skips this screen and opens the city-address
                                // screen with both flags true.
                                if (count <= 0) {
                                    ((SelectAddressActivity)getActivity()).startCityAddressActivity(true, true);
                                }
                                else {
                                    getErrorMessageHandler2();

                                }
                            }
                        });
                    }

                    // Only a ChooseAddressActivity host receives the address; a null address is
                    // ignored.
                    private void sendAddressBack(CityAddress deliveryAddress) {
                        if (deliveryAddress != null) {
                            if (getActivity() instanceof ChooseAddressActivity) {
                                ((ChooseAddressActivity) getActivity())
                                        .checkAddressInRangeAndSendBack(deliveryAddress);
                            }
                        }
                    }
                });
    }

    /**
     * Sets the title and fills the current-address card from arguments, then wires the card to
     * open the city-address screen.
     */
    private void getErrorMessageHandler2() {

        final FragmentActivity activity = getActivity();

        // Editing stays allowed only for an unsaved address; a saved or absent one turns the card
        // into a create prompt.
        boolean enableEdit = true;
        activity.setTitle(R.string.fe_label_delivery_location);


        final Bundle arguments = getArguments();

        if (arguments != null) {
            // With no arguments at all, the card keeps its layout state and editing stays allowed.
            final CityAddress savedAddress = (CityAddress) arguments.getParcelable("com.cyvivex.ordering.PARAM_ADDRESS");
            TextView addressTypeView = (TextView)currentAddressView.findViewById(R.id.address_type);
            TextView addressOneView = (TextView)currentAddressView.findViewById(R.id.address_line_1);
            TextView addressTwoView = (TextView)currentAddressView.findViewById(R.id.address_line_2);
            TextView editText = (TextView)currentAddressView.findViewById(R.id.fe_action_button_for_card);

            currentAddressView.setVisibility(View.VISIBLE);

            if (savedAddress != null) {
                if (savedAddress.isSavedAddress()) {
                    addressTypeView.setText(R.string.fe_label_create_address);
                    addressOneView.setText(R.string.fe_label_enter_new_address);
                    addressOneView.setTextColor(ContextCompat.getColor(addressOneView.getContext(), R.color.fe_color01));
                    addressTwoView.setVisibility(View.GONE);
                    enableEdit = false;
                }
                else {
                    // An unsaved address is shown in two formatted lines with a visible edit
                    // action.
                    addressTypeView.setText(R.string.fe_label_current_address);
                    String[] address = savedAddress.formatTwoLineAddress(activity);
                    addressOneView.setText(address[0]);
                    addressTwoView.setText(address[1]);

                    editText.setText(R.string.fe_label_edit);
                    editText.setVisibility(View.VISIBLE);
                }
            }
            else {
                addressTypeView.setText(R.string.fe_label_create_address);
                addressOneView.setText(R.string.fe_label_enter_new_address);
                addressOneView.setTextColor(ContextCompat.getColor(addressOneView.getContext(), R.color.fe_color01));
                addressTwoView.setVisibility(View.GONE);
                enableEdit = false;
            }
        }

        // Copied into a final local so the click listener can capture it.
        final boolean canEditFinal = enableEdit;
        currentAddressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ((SelectAddressActivity)getActivity()).startCityAddressActivity(false, canEditFinal);
            }

        });

    }

    @Override
    public void onDestroyView() {
        // Released so the fragment holds no view after its view is destroyed.
        currentAddressView = null;
        super.onDestroyView();
    }
}
