package com.cyvivex.ordering.client.model.mapapi;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of a directions route: its legs, one per stretch between waypoints.
 */
public class Route {

    private List<Leg> legs = new ArrayList<>();

    public List<Leg> getLegs() {
        return legs;
    }
}
