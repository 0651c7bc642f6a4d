/*
 * Base screen for building a delivery address from a list of AddressComponent views that a
 * subclass supplies, placed in one container under a header and optional message lines. A
 * component edit that calls onAddressComponentChanged causes the address to be rebuilt through
 * createAddressFromComponents, and the button is enabled only when that address is complete.
 * Tapping the button rebuilds the address once more and passes it to setDeliveryAddressAndFinish.
 * The API hooks here all return null or do nothing, so this class itself fetches and submits
 * nothing.
 */
package com.cyvivex.ordering.client.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.presentation.address.AddressComponent;
import com.cyvivex.ordering.client.presentation.address.RestrictedAddressComponent;
import com.cyvivex.ordering.client.spi.ClientOrderingException;
import com.cyvivex.ordering.client.spi.Orderer;
import com.cyvivex.ordering.client.view.ChangeAddressHeaderView;
import com.cyvivex.ordering.common.model.Address;

import java.util.List;

public abstract class ComponentAddressSelectionFragment<X extends Address> extends ChangeAddressFragment<Void, Void, Void, Void, X> {

    // Fields
    private Button addressButton;

    // Lifecycle Methods

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        View layout = inflater.inflate(R.layout.fe_fragment_component_address_selection, parent, false);

        // Add header
        ChangeAddressHeaderView header = (ChangeAddressHeaderView)layout.findViewById(R.id.fe_change_address_header);
        // The header image and title both come from the subclass.
        header.setHeaderImage(getHeaderImage());
        header.setHeaderTitle(getHeaderTitle());

        // Fill in the message texts
        TextView message = (TextView)layout.findViewById(R.id.fe_select_address_message);
        setTextOrHide(message, getMessage());
        TextView submessage = (TextView)layout.findViewById(R.id.fe_select_address_submessage);
        setTextOrHide(submessage, getSubmessage());

        // Add the address components
        try
        {
            // If a component cannot be created, the general failure message is shown once the
            // fragment is resumed, and the button is never set up, so addressButton stays null.
            addAddressComponents(layout, inflater, parent, savedInstanceState);
        }
        catch(ClientOrderingException exception)
        {
            runAfterResumed(ComponentAddressSelectionFragment.this::scheduleRefresh);
            return layout;
        }

        // Set up the button
        addressButton = (Button)layout.findViewById(R.id.fe_button_set_address);
        addressButton.setOnClickListener(this::onSetAddressClicked);
        // Enabled only if the address built from the components' current content is already
        // complete.
        addressButton.setEnabled(isAddressComplete());

        return layout;
    }

    private void scheduleRefresh()
    {
        showMessage(getString(R.string.fe_message_general_failure), null, null);
    }

    private void onSetAddressClicked(View v)
    {
        // The address is rebuilt from the components at click time rather than cached; an
        // incomplete address makes the click do nothing.
        hideSoftKeyboard(getActivity());

        // Create an address using the proper fields
        Address personalAddress = createAddressFromComponents();
        // Validate
        if(!personalAddress.isDeliveryAddressComplete())
        {
            return;
        }
        // createAddressFromComponents is declared to return X, so the cast back from Address
        // matches its type.
        setDeliveryAddressAndFinish((X)personalAddress);
    }

    // Methods

    private void setTextOrHide(TextView target, String text)
    {
        // A null text hides the view completely, so a subclass that gives no message or submessage
        // leaves no empty line.
        target.setText(text);
        target.setVisibility(text != null ? View.VISIBLE : View.GONE);
    }

    private void addAddressComponents(View layout, LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) throws ClientOrderingException
    {
        LinearLayout container = (LinearLayout)layout.findViewById(R.id.fe_address_components);

        // Add the subviews
        List<AddressComponent> components = getAddressComponents();
        // Each component gets weight 1, and every component after the first also gets a small
        // start margin; only the last one is flagged as last. With three components, index 0 has
        // no margin, indexes 1 and 2 do, and only index 2 is flagged.
        for(int i = 0; i < components.size(); i++)
        {
            AddressComponent addressComponent = components.get(i);

            // The last component is flagged as such
            View componentView =
                addressComponent.onCreateContentView(this, inflater, parent, (i == components.size() - 1), i);

            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            if (i > 0)
            {
                params.setMarginStart(getResources().getDimensionPixelSize(R.dimen.fe_space_small));
            }
            componentView.setLayoutParams(params);
            container.addView(componentView);
        }
    }

    /**
     * Both default to null, which hides the message lines; a subclass overrides them to show text.
     */
    protected String getMessage()
    {
        return null;
    }

    protected String getSubmessage()
    {
        return null;
    }

    /**
     * getAddressComponents is called again in onItemSelected and onDestroyView, so it must return
     * the same components in the same order each time for positions to line up.
     */
    protected abstract List<AddressComponent> getAddressComponents();
    protected abstract int getHeaderImage();
    protected abstract String getHeaderTitle();

    protected abstract X createAddressFromComponents();

    protected boolean isAddressComplete()
    {
        // Builds a fresh address on each call and asks it whether it is complete;
        // createAddressFromComponents must not return null here.
        Address personalAddress = createAddressFromComponents();
        return personalAddress.isDeliveryAddressComplete();
    }

    public void onAddressComponentChanged()
    {
        // addressButton is null before the view exists, after onDestroyView, and when component
        // creation failed.
        if(addressButton != null)
        {
            addressButton.setEnabled(isAddressComplete());
        }
    }

    @Override
    protected int getVipFrameId()
    {
        return R.id.fe_fragment_vip_validation;
    }

    // API Methods

    @Override
    public Void doApiCall(Orderer orderer, Void[] parameters, AsyncTask apiCallTask, int requestCode)
    {
        return null;
    }

    @Override
    public void processAPIResult(Void result, int requestCode)
    {

    }

    @Override
    public Void[] getAPIParameters()
    {
        return null;
    }

    @Override
    protected Void doSubmitData(Orderer ordering, Void[] parameters, int requestCode)
    {
        return null;
    }

    public void onItemSelected(String item, int position)
    {
        // position indexes into getAddressComponents; only a RestrictedAddressComponent receives
        // the chosen item, and any other kind ignores it.
        AddressComponent addressComponent =  getAddressComponents().get(position);
        if(addressComponent instanceof RestrictedAddressComponent)
        {
            RestrictedAddressComponent component = (RestrictedAddressComponent)addressComponent;
            component.onItemSelected(item);
        }
    }

    @Override
    public void onDestroyView()
    {
        addressButton = null;

        // Each component also gets onDestroyView before the base class tears down the view.
        for(AddressComponent addressComponent : getAddressComponents())
        {
            addressComponent.onDestroyView();
        }

        super.onDestroyView();
    }
}
