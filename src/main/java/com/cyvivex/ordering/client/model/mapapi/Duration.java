package com.cyvivex.ordering.client.model.mapapi;

/**
 * Gson model of a leg's duration; value is in seconds.
 */
public class Duration {

    private int value;

    public int getValue() {
        return value;
    }
}
