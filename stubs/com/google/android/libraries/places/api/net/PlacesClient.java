// Stand-in for the Places SDK's PlacesClient (Places needs Google's server, not reachable here):
// predicts and resolves addresses from a small local list of places, nearest to the bias first.
// Tasks come back already complete.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Answers predictions and place lookups from six fixed places in Montréal instead of Google's
 * servers, and returns tasks that are already complete.
 */
public class PlacesClient {

    private static final int MAX_PREDICTIONS = 5;

    /** The places this stand-in knows. */
    private static final List<LocalPlace> PLACES = Arrays.asList(
            new LocalPlace("local-place-1", "1000", "Rue De La Gauchetière Ouest", "Montréal", "Ville-Marie", "QC", "H3B 4W5", 45.49862, -73.56656),
            new LocalPlace("local-place-2", "1", "Place Ville Marie", "Montréal", "Ville-Marie", "QC", "H3B 2B6", 45.50150, -73.56830),
            new LocalPlace("local-place-3", "275", "Rue Notre-Dame Est", "Montréal", "Vieux-Montréal", "QC", "H2Y 1C6", 45.50880, -73.55420),
            new LocalPlace("local-place-4", "800", "Boulevard René-Lévesque Ouest", "Montréal", "Ville-Marie", "QC", "H3B 1X9", 45.49900, -73.56950),
            new LocalPlace("local-place-5", "333", "Rue de la Commune Ouest", "Montréal", "Vieux-Montréal", "QC", "H2Y 2E2", 45.49970, -73.55510),
            new LocalPlace("local-place-6", "1500", "Avenue McGill College", "Montréal", "Ville-Marie", "QC", "H3A 3J5", 45.50320, -73.57090));

    public PlacesClient() {
    }

    /**
     * The known places whose address holds every word of the query (case and accents ignored),
     * nearest to the location bias first.
     */
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        String[] words = normalize(request.query).trim().split("\\s+");
        List<LocalPlace> matches = new ArrayList<>();
        for (LocalPlace place : PLACES) {
            String text = normalize(place.fullText());
            boolean all = true;
            for (String word : words) {
                all &= text.contains(word);
            }
            if (all) {
                matches.add(place);
            }
        }
        // Sorts by squared degree distance to the bias centre, where the real service weighs the
        // bias within its own relevance ranking; this stub never reads the session token.
        if (request.locationBias != null) {
            final LatLng centre = request.locationBias.getCenter();
            matches.sort(Comparator.comparingDouble(place -> place.squaredDistanceTo(centre)));
        }
        List<AutocompletePrediction> predictions = new ArrayList<>();
        for (LocalPlace place : matches.subList(0, Math.min(MAX_PREDICTIONS, matches.size()))) {
            predictions.add(new AutocompletePrediction(place.id, place.number + " " + place.route,
                    place.locality + ", " + place.region + ", " + LocalPlace.COUNTRY_NAME));
        }
        return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
    }

    /**
     * The known place with the id, with the fields asked for; an unknown id fails the task.
     */
    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        for (LocalPlace place : PLACES) {
            if (place.id.equals(request.placeId)) {
                List<Place.Field> fields = request.placeFields;
                return Tasks.forResult(new FetchPlaceResponse(new Place(
                        fields.contains(Place.Field.ID) ? place.id : null,
                        fields.contains(Place.Field.ADDRESS_COMPONENTS) ? place.components() : null,
                        fields.contains(Place.Field.LAT_LNG) ? new LatLng(place.latitude, place.longitude) : null)));
            }
        }
        // An unknown id fails with IllegalArgumentException, where the real client fails the task
        // with an ApiException.
        return Tasks.forException(new IllegalArgumentException("Unknown place id: " + request.placeId));
    }

    private static String normalize(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    private static final class LocalPlace {
        static final String COUNTRY_NAME = "Canada";
        static final String COUNTRY_CODE = "CA";

        final String id;
        final String number;
        final String route;
        final String locality;
        final String subLocality;
        final String region;
        final String postalCode;
        final double latitude;
        final double longitude;

        LocalPlace(String id, String number, String route, String locality, String subLocality, String region,
                   String postalCode, double latitude, double longitude) {
            this.id = id;
            this.number = number;
            this.route = route;
            this.locality = locality;
            this.subLocality = subLocality;
            this.region = region;
            this.postalCode = postalCode;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        String fullText() {
            return number + " " + route + " " + subLocality + " " + locality + " " + region + " " + postalCode + " " + COUNTRY_NAME;
        }

        double squaredDistanceTo(LatLng point) {
            double dLat = latitude - point.latitude;
            double dLng = longitude - point.longitude;
            return dLat * dLat + dLng * dLng;
        }

        AddressComponents components() {
            return new AddressComponents(Arrays.asList(
                    new AddressComponent(number, number, "street_number"),
                    new AddressComponent(route, route, "route"),
                    new AddressComponent(subLocality, subLocality, "sublocality", "political"),
                    new AddressComponent(locality, locality, "locality", "political"),
                    new AddressComponent(region, region, "administrative_area_level_1", "political"),
                    new AddressComponent(COUNTRY_NAME, COUNTRY_CODE, "country", "political"),
                    new AddressComponent(postalCode, postalCode, "postal_code")));
        }
    }
}
