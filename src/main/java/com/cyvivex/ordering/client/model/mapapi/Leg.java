/*
 * Holds one leg of a route; only its duration is read.
 */
package com.cyvivex.ordering.client.model.mapapi;

public class Leg {

    private Duration duration;

    public Duration getDuration() {
        return duration;
    }
}
