/*
 * Base for address fields the user types freely. Subclasses give the label, hint, input filters
 * and which Address field to read, while this class builds the view and reports edits.
 * onCreateContentView must run before getComponent, and onDestroyView clears the EditText
 * reference, after which getComponent fails until the view is built again.
 */
package com.cyvivex.ordering.client.presentation.address;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.fragment.ComponentAddressSelectionFragment;
import com.cyvivex.ordering.client.spi.ClientOrderingException;
import com.cyvivex.ordering.common.model.Address;

/**
 * An address component implementation that provides an editable text view for providing an address
 *
 */

public abstract class OpenAddressComponent implements AddressComponent {

    private EditText addressEditText;

    @Override
    public View onCreateContentView(
            ComponentAddressSelectionFragment fragment,
            LayoutInflater inflater,
            ViewGroup container,
            boolean isLastComponent,
            int componentIndex) throws ClientOrderingException {

        View rootView = inflater.inflate(R.layout.fe_layout_open_address_component, container, false);

        TextView labelTextView = rootView.findViewById(R.id.fe_address_component_label);
        labelTextView.setText(getLabel());

        addressEditText = rootView.findViewById(R.id.fe_address_component);
        addressEditText.setFilters(getInputFilters());

        addressEditText.setHint(getHint());
        // The last component's keyboard shows Done and the others show Next, so the IME action
        // moves the user through the fields in order.
        if (isLastComponent) {
            addressEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else {
            addressEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }

        // Prefill happens before the watcher is attached, so loading a saved address does not call
        // onAddressComponentChanged.
        Address deliveryAddress = fragment.getDeliveryAddress();
        if (deliveryAddress!= null) {
            addressEditText.setText(getAddressField(deliveryAddress));
        }

        addressEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Notifies the fragment after every edit, including deletions.
                fragment.onAddressComponentChanged();
            }
        });

        return rootView;
    }

    /**
     * An empty array applies no filtering; subclasses may override it to supply their own filters.
     */
    protected InputFilter[] getInputFilters() {
        return new InputFilter[] {};
    }

    @Override
    public String getComponent() {
        return addressEditText.getText().toString();
    }

    @Override
    public void onDestroyView() {
        // Drops the view reference so this component does not retain the destroyed layout.
        addressEditText = null;
    }

    @Override
    public String getHint() {
        return null;
    }
}
