/*
 * Gson target for a directions response, holding its routes list, which is empty when constructed.
 */
package com.cyvivex.ordering.client.model.mapapi;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MapDirectionsApiResponse {

    @SerializedName(value = "routes")
    private List<Route> routes;

    public MapDirectionsApiResponse() {
        routes = new ArrayList<>();
    }

    public List<Route> getRoutes() {
        return routes;
    }

    public int getDuration(){
        // -1 is returned when there are no routes; otherwise each pass overwrites duration,
        // leaving the value from the first leg of the last route.
        int duration = -1;
        List<Route> routes = getRoutes();

        for (int i = 0; i < routes.size(); i++) {
            Leg leg = routes.get(i).getLegs().get(0);
            duration = leg.getDuration().getValue();
        }

        return duration;
    }
}
