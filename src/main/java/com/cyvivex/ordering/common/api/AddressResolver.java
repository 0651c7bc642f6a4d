package com.cyvivex.ordering.common.api;

import android.content.Context;

import com.cyvivex.ordering.common.exception.AddressResolverException;
import com.cyvivex.ordering.common.model.Location;
import com.cyvivex.ordering.common.model.PlaceSearchSuggestion;

/**
 * Address autocomplete source. The javadoc marks location as optional, so implementations should
 * accept null for it.
 */
public interface AddressResolver {

    /**
     * Returns the auto complete address predicates for the 'query' and the optional 'location'.
     *
     * @param query    String representation of the address that is to be auto completed
     * @param location current location
     * @return array of PlaceSearchSuggestion
     */
    PlaceSearchSuggestion[] getAutoCompletePredictions(Context context, CharSequence query, Location location) throws AddressResolverException;

}
