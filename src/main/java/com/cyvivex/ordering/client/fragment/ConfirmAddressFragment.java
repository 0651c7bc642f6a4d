/*
 * Shows a chosen city address as two lines of text above a map, looks up its coordinates through
 * the request base class, and drops a pin at the result, then lets the user confirm or go back to
 * edit. The arguments read in onCreate supply the address and an optional starting location; the
 * map is centred on that location or, if it is absent, on the app's default coordinates. Either
 * button finishes the hosting activity with a result code the caller can read.
 */
package com.cyvivex.ordering.client.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.spi.ClientSettings;
import com.cyvivex.ordering.client.spi.Orderer;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.fragment.MapHelper;
import com.cyvivex.ordering.common.model.CityAddress;
import com.cyvivex.ordering.common.model.Location;
import com.cyvivex.ordering.common.model.UserMapObject;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class ConfirmAddressFragment extends OrderingSingleRequestFragment<Void, Location> implements View.OnClickListener  {

    // Inner Classes

    private static class CurrentLocation extends UserMapObject
    {
        /**
         * Wraps a platform Location so MapHelper can plot it, drawn with the user location pin.
         */
        CurrentLocation(android.location.Location location)
        {
            super(location);
        }

        @Override
        public int getMarkerDrawable()
        {
            return R.drawable.fe_user_location_pin;
        }
    }

    // Constants
    public static final String PARAM_ADDRESS = "com.cyvivex.ordering.client.PARAM_ADDRESS";
    public static final String PARAM_START_LOCATION = "com.cyvivex.ordering.client.PARAM_START_LOCATION";
    /**
     * Result code returned by the update button; the continue button returns Activity.RESULT_OK
     * instead.
     */
    public static final int RESULT_UPDATE = 101;

    // Fields - views
    private CityAddress cityAddress;
    private Location startLocation;
    private MapHelper mapHelper;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Arguments must be present, and PARAM_ADDRESS is used without a check in
        // onCreateContentView; PARAM_START_LOCATION may be absent.
        cityAddress = args.getParcelable(PARAM_ADDRESS);
        startLocation = args.getParcelable(PARAM_START_LOCATION);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        View layout = inflater.inflate(R.layout.fe_fragment_confirm_address, parent, false);

        createMapHelper();

        // Add data

        final String[] chunks = cityAddress.formatTwoLineAddress(getActivity());

        // The first two lines from formatTwoLineAddress are joined with a comma and a line break.
        final String addressString = chunks[0] + ",\n" + chunks[1];

        TextView label = (TextView)layout.findViewById(R.id.fe_address_text_view);
        label.setText(addressString);

        // Set button listeners
        layout.findViewById(R.id.fe_button_continue_payment).setOnClickListener(this);
        layout.findViewById(R.id.fe_button_update_address).setOnClickListener(this);

        return layout;
    }

    private void createMapHelper()
    {
        ClientSettings settings = (ClientSettings) FansOrdering.getApplicationSettings();
        // Fall back to the default location
        Location tryLocation = startLocation;
        // Without a start location, the map centres on the default latitude and longitude from the
        // client settings.
        if(tryLocation == null)
        {
            tryLocation = new Location(settings.getDefaultLatitude(), settings.getDefaultLongitude());
        }

        // The helper is created once per view; onDestroyView clears it, so a recreated view gets a
        // new helper centred again.
        if(mapHelper == null)
        {
            mapHelper = new MapHelper(this, R.id.fe_map_frame, false, new LatLng(tryLocation.getLatitude(), tryLocation.getLongitude()));
        }
    }

    // Methods
    @Override
    public void onDestroy()
    {
        cityAddress = null;

        super.onDestroy();
    }

    @Override
    public Location doApiCall(Orderer orderer, Void[] parameters, AsyncTask apiCallTask, int requestCode) throws OrderingException
    {
        // Returns null once onDestroy has cleared the address, and processAPIResult then plots
        // nothing.
        if(cityAddress != null)
        {
            return cityAddress.calculateCoordinates(getActivity());
        }
        return null;
    }

    /**
     * A failed lookup leaves the map without a pin, and no message is shown.
     */
    @Override
    public void handleAPIException(OrderingException exception, int requestCode)
    {

    }

    @Override
    public Void[] getAPIParameters()
    {
        return null;
    }

    @Override
    public void processAPIResult(Location foundLocation, int requestCode)
    {
        // Plot a pin at the found location
        if(foundLocation != null)
        {
            // CurrentLocation is built from a platform Location, so the found coordinates are
            // copied into one.
            android.location.Location location = new android.location.Location("");
            location.setLatitude(foundLocation.getLatitude());
            location.setLongitude(foundLocation.getLongitude());

            List<UserMapObject> mapObjects = new ArrayList<>();
            mapObjects.add(new CurrentLocation(location));

            mapHelper.plot(mapObjects);
        }
    }

    @Override
    public void onClick(View v)
    {
        int targetId = v.getId();

        Activity activity = getActivity();

        // Only the two registered buttons reach this method; each click sets its result and then
        // ends the activity.
        if(targetId == R.id.fe_button_continue_payment)
        {
            activity.setResult(Activity.RESULT_OK);
        }
        else if(targetId == R.id.fe_button_update_address)
        {
            activity.setResult(RESULT_UPDATE);
        }

        activity.finish();
    }

    @Override
    protected boolean performManualLoading()
    {
        return true;
    }

    @Override
    public void onDestroyView()
    {
        // Released together with the view; cityAddress is kept until onDestroy because a recreated
        // view reads it again.
        mapHelper = null;
        super.onDestroyView();
    }
}
