/*
 * Base for address fields where the user may only pick from a fixed list. The choices are the
 * distinct, non-empty values of this component's Address field across the delivery addresses,
 * gathered once at construction. Tapping the field opens RestrictedComponentDialogFragment with
 * those choices. The chosen item comes back through onItemSelected, whose setText fires the
 * watcher that tells the fragment of the change. getComponent is valid only between
 * onCreateContentView and onDestroyView.
 */
package com.cyvivex.ordering.client.presentation.address;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.fragment.ComponentAddressSelectionFragment;
import com.cyvivex.ordering.client.spi.ClientOrderingException;
import com.cyvivex.ordering.common.model.Address;
import com.cyvivex.ordering.common.model.DeliveryInformation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

/**
 * An address component implementation that provides a clickable text view that brings up a list
 * of restricted address component values to choose from.
 *
 */

public abstract class RestrictedAddressComponent implements AddressComponent {

    private TextView addressView;
    private String[] addressItems;

    protected RestrictedAddressComponent(DeliveryInformation deliveryInformation) {
        // getAddressField is invoked here, from the base constructor, so subclass implementations
        // must not depend on fields their own constructors set, because those are not yet
        // assigned.
        addressItems = collectAddressItems(deliveryInformation);
    }

    @Override
    public View onCreateContentView(
            final ComponentAddressSelectionFragment fragment,
            LayoutInflater inflater,
            ViewGroup container,
            boolean isLastComponent,
            final int componentIndex) throws ClientOrderingException {

        final String label = getLabel();
        // Without a subclass dialog title, the label doubles as the title.
        final String dialogTitle = getDialogTitle() != null ? getDialogTitle() : getLabel();

        View rootView = inflater.inflate(R.layout.fe_layout_restricted_address_component, container, false);

        addressView = rootView.findViewById(R.id.fe_address_component);
        addressView.setOnClickListener((view) -> {
            showAddressDialog(fragment, dialogTitle, componentIndex, view);
        });

        addressView.setHint(getHint());

        TextView labelTextView = rootView.findViewById(R.id.fe_address_component_label);
        labelTextView.setText(label);
        // A null label hides the label view entirely rather than leaving an empty line.
        labelTextView.setVisibility(label == null ? View.GONE : View.VISIBLE);

        // Checked after inflating, so an empty choice list ends setup with
        // NoRestrictedAddressItemsException and the caller gets no view.
        if (addressItems.length == 0) {
            throw new NoRestrictedAddressItemsException();
        }

        Address deliveryAddress = fragment.getDeliveryAddress();
        if (deliveryAddress != null) {
            String addressValue = getAddressField(deliveryAddress);
            // A saved value is shown only if it is still among the choices; for example, with
            // choices A and B, a saved C leaves the field empty.
            if (addressValue!= null && Arrays.asList(addressItems).contains(addressValue)) {
                addressView.setText(addressValue);
            }
        }

        addressView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                fragment.onAddressComponentChanged();
            }
        });

        return rootView;
    }

    private void showAddressDialog(ComponentAddressSelectionFragment fragment, String dialogTitle, int componentIndex, View boundView) {
        // Copies the choices into a fresh ArrayList on each tap, so the dialog receives a separate
        // list rather than this component's array.
        ArrayList<String> addrItems = new ArrayList<>(Arrays.asList(getAddressItems()));
        RestrictedComponentDialogFragment.showDialog(fragment, addrItems, dialogTitle, getDialogHint(), componentIndex);
    }

    @Override
    public String getComponent() {
        return addressView.getText().toString();
    }

    /**
     * Setting the text fires the watcher, so a pick from the dialog reaches
     * onAddressComponentChanged.
     */
    public void onItemSelected(String item) {
        addressView.setText(item);
    }

    public String[] getAddressItems() {
        return addressItems;
    }

    private String[] collectAddressItems(DeliveryInformation deliveryInformation) {
        // LinkedHashSet drops duplicates while keeping first-seen order, so field values A, B, A
        // and an empty one give [A, B].
        LinkedHashSet<String> items = new LinkedHashSet<>();
        if (deliveryInformation != null) {
            for (Address deliveryAddress : deliveryInformation.getDeliveryAddresses()) {
                if (deliveryAddress != null) {
                    String item = getAddressField(deliveryAddress);
                    if (!TextUtils.isEmpty(item)) {
                        items.add(item);
                    }
                }
            }
        }

        String[] addressItems= new String[items.size()];

        return items.toArray(addressItems);
    }

    public String getDialogHint() {
        return getHint();
    }

    @Override
    public void onDestroyView() {
        addressView = null;
    }

    protected String getDialogTitle() {
        return null;
    }

    @Override
    public String getHint() {
        return null;
    }

}
