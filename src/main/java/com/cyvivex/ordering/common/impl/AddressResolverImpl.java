/*
 * Fetches Places autocomplete predictions for typed text and turns them into PlaceSearchSuggestion
 * objects. Results are biased toward the user's location, or toward the default coordinates in the
 * app settings when no location is given. The call blocks until the Places task finishes or
 * REQUEST_TIME_OUT seconds pass. One session token is created lazily and kept in a field, so every
 * call on the same instance sends the same token.
 */
package com.cyvivex.ordering.common.impl;

import android.content.Context;

import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.ordering.common.api.AddressResolver;
import com.cyvivex.ordering.common.exception.AddressResolverException;
import com.cyvivex.ordering.common.model.Location;
import com.cyvivex.ordering.common.model.PlaceSearchSuggestion;
import com.cyvivex.ordering.common.spi.OrderingSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AddressResolverImpl implements AddressResolver {

    @Override
    public PlaceSearchSuggestion[] getAutoCompletePredictions(Context context, CharSequence constraint, Location userLocation) throws AddressResolverException {
        // Stays null when the service returns an empty prediction list, so callers must handle a
        // null array as well as a filled one.
        PlaceSearchSuggestion[] ret = null;
        // A new PlacesClient is created on every call; only the session token is kept between
        // calls.
        PlacesClient placesClient = Places.createClient(context);
        // Create a new token for the autocomplete session.
        if(this.sessionToken == null) {
            // Created only on the first call and never reset here, so later queries from this
            // instance share this one autocomplete session.
            this.sessionToken = AutocompleteSessionToken.newInstance();
        }
        // Create a RectangularBounds object.
        RectangularBounds bounds = null;
        // Both corners use the same point, so the bias rectangle has zero size. For example, a
        // user at (48.2, 16.4) gives southwest = northeast = (48.2, 16.4).
        if (userLocation != null) {
            bounds = RectangularBounds.newInstance(
                    new LatLngBounds(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()), new LatLng(userLocation.getLatitude(), userLocation.getLongitude())));
        } else {
            // scope for default location
           OrderingSettings settings = (OrderingSettings) FansOrdering.getApplicationSettings();
            // The default coordinates from OrderingSettings form the same one-point rectangle, so
            // a location bias is always set.
            bounds = RectangularBounds.newInstance(
                    new LatLng(settings.getDefaultLatitude(), settings.getDefaultLongitude()),
                    new LatLng(settings.getDefaultLatitude(), settings.getDefaultLongitude()));
        }
        // Use the builder to create a FindAutocompletePredictionsRequest.
        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                .setLocationBias(bounds)
                .setSessionToken(this.sessionToken)
                .setQuery(constraint.toString())
                .build();
        Task<FindAutocompletePredictionsResponse> task = placesClient.findAutocompletePredictions(request);
        FindAutocompletePredictionsResponse result;
        try{
            // Tasks.await blocks the calling thread for up to 30 seconds, and the library throws
            // IllegalStateException if it is called on the main thread.
            result = Tasks.await(task, REQUEST_TIME_OUT, TimeUnit.SECONDS);
        }catch(ExecutionException
                |TimeoutException
                |InterruptedException e) {
            // Failure, timeout and interruption all become the same AddressResolverException; the
            // original cause is not attached.
            throw new AddressResolverException("Network Error");
        }

        // A finished task that failed still causes an error even when await returned a value.
        if(result == null || !task.isSuccessful()) throw new AddressResolverException("Network Error");

        List<AutocompletePrediction> response = null;
        if(task.getResult()!=null){
            response = task.getResult().getAutocompletePredictions();
            // An empty list returns early with ret still null, not an empty array.
            if(response.size() < 1){
                return ret;
            }
        }
        if(!task.isCanceled()) {
            // The array is sized to the prediction count, so count ends exactly at its length.
            ret = new PlaceSearchSuggestion[response.size()];
            int count = 0;
            for (final AutocompletePrediction entry : response) {
                // Passing null as the character style gives text without style spans, and toString
                // turns it into a plain string.
                ret[count++] = new PlaceSearchSuggestion(entry.getPlaceId(),entry.getPrimaryText(null).toString(),entry.getSecondaryText(null).toString());
            }
        }
        return ret;
    }


    /**
     * GoogleAPIs autocomplete session token
     */
    private AutocompleteSessionToken sessionToken;
    /**
     * The wait limit in seconds passed to Tasks.await.
     */
    public final static int REQUEST_TIME_OUT = 30;

}
