/*
 * Shows the delivery addresses from deliveryInformation as a radio list and lets the user pick one
 * and confirm it. Subclasses supply the header image, title, description and the
 * isAddressSupported filter that decides which addresses appear. Checking a button stores its
 * tagged address through setDeliveryAddress and enables the confirm button. The confirm click
 * hands getDeliveryAddress() to setDeliveryAddressAndFinish. The API and submit hooks return null
 * or do nothing.
 */
package com.cyvivex.ordering.client.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.spi.Orderer;
import com.cyvivex.ordering.client.view.ChangeAddressHeaderView;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.model.Address;

import java.util.List;

/**
 * The Void type arguments match the Void parameter and result types of the hook overrides at the
 * bottom.
 */
public abstract class SimpleAddressSelectionFragment<X extends Address> extends ChangeAddressFragment<Void,Void,Void, Void, X> implements View.OnClickListener {

    /**
     * Kept as a field so the checked-change listener can enable it later; cleared in
     * onDestroyView.
     */
    private Button addressButton;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fe_fragment_simple_address_selection, container, false);

        addressButton = contentView.findViewById(R.id.fe_button_set_address);
        addressButton.setOnClickListener(this);

        ChangeAddressHeaderView addressHeader = contentView.findViewById(R.id.fe_address_header);
        addressHeader.setHeaderImage(getHeaderImage());
        addressHeader.setHeaderTitle(getHeaderTitle());

        TextView description = contentView.findViewById(R.id.fe_text_address_description);
        description.setText(getDescription());

        RadioGroup addressList = contentView.findViewById(R.id.fe_radiogroup_addresses);


        // When there is no delivery information the group stays empty, so the confirm button stays
        // disabled.
        if (deliveryInformation != null) {
            List<Address> addresses = deliveryInformation.getDeliveryAddresses();
            // The loop index becomes the button id, so ids follow positions in the full list, gaps
            // included: if entry 0 is unsupported, the first button added gets id 1.
            for (int i = 0; i < addresses.size(); i++) {
                Address address = addresses.get(i);
                if (address != null && isAddressSupported(address)) {
                    addressList.addView(createAddressRadioButton(inflater, addressList, address, i));
                }
            }
        }

        // RadioGroup reports -1 when nothing is checked, so the button starts enabled only if some
        // address equals the current delivery address.
        addressButton.setEnabled(addressList.getCheckedRadioButtonId() != -1);

        // The listener is attached after the buttons are added, so the initial pre-check does not
        // call setDeliveryAddress.
        addressList.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                RadioButton button = radioGroup.findViewById(checkedId);
                // The tag is the Address set in createAddressRadioButton, cast to the subclass
                // type.
                setDeliveryAddress((X) button.getTag());
                addressButton.setEnabled(true);
            }
        });
        return contentView;
    }

    @Override
    protected int getVipFrameId() {
        return R.id.fe_fragment_vip_validation;
    }

    protected abstract int getHeaderImage();

    protected abstract String getHeaderTitle();

    protected abstract String getDescription();

    protected abstract boolean isAddressSupported(Address address);


    /**
     * Builds one radio button showing the address on one line and pre-checked when it equals the
     * current delivery address.
     */
    private RadioButton createAddressRadioButton(LayoutInflater inflater, ViewGroup root, Address address, int index) {
        RadioButton button = (RadioButton) inflater.inflate(R.layout.fe_address_selection_radio_button, root, false);
        button.setText(address.formatOneLineAddress(getActivity()));
        // Ids are list indexes starting at 0, so none collides with RadioGroup's -1 "none checked"
        // value.
        button.setId(index);
        button.setChecked(address.equals(getDeliveryAddress()));
        button.setTag(address);
        return button;
    }

    @Override
    public void onDestroyView() {
        addressButton = null; // view will be destroyed
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fe_button_set_address) {
            // Reachable only after the button was enabled, that is, once an address was stored.
            setDeliveryAddressAndFinish(getDeliveryAddress());
        }
    }


    // no API calls or submissions are made here

    @Override
    public Void[] getAPIParameters() {
        return null;
    }

    @Override
    public Void doApiCall(Orderer orderer, Void[] params, AsyncTask runningTask, int requestId) throws OrderingException {
        return null;
    }

    @Override
    public void processAPIResult(Void apiResult, int requestId) {

    }

    @Override
    protected Void doSubmitData(Orderer orderer, Void[] params, int requestId) throws OrderingException {
        return null;
    }
}
