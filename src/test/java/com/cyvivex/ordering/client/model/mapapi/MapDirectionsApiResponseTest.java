/*
 * Checks the duration that getDuration reports for a directions answer. Each test passes a JSON
 * string through read, which deserializes it with ClientSerializer, and compares the result either
 * with the leg's numeric duration or with -1.
 */
package com.cyvivex.ordering.client.model.mapapi;

import com.cyvivex.ordering.common.testing.TestOrderingApplication;
import com.cyvivex.ordering.client.impl.ClientSerializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * The driver's ETA is read from a Google Directions API answer: the leg's duration in seconds, or
 * -1 when no route was found.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestOrderingApplication.class)
public class MapDirectionsApiResponseTest {

    /**
     * A new serializer is built and initialized on every call, so no test shares parser state with
     * another. init is called before deserialize.
     */
    private static MapDirectionsApiResponse read(String json) throws Exception {
        ClientSerializer serializer = new ClientSerializer();
        serializer.init();
        return serializer.deserialize(json, MapDirectionsApiResponse.class);
    }

    @Test
    public void durationOfTheRouteLegInSeconds() throws Exception {
        MapDirectionsApiResponse response = read("{\"status\":\"OK\",\"routes\":[{\"summary\":\"A-10\","
                + "\"legs\":[{\"distance\":{\"text\":\"5.2 km\",\"value\":5213},"
                + "\"duration\":{\"text\":\"12 mins\",\"value\":727}}]}]}");

        // The expected 727 is the leg's duration value. It is neither the distance value 5213 nor
        // the text "12 mins", so the result comes from the numeric duration field.
        assertEquals(727, response.getDuration());
    }

    @Test
    public void noRouteGivesMinusOne() throws Exception {
        // An empty routes array and an answer with no routes key at all both give -1, so the
        // getter handles a missing list as well as an empty one.
        assertEquals(-1, read("{\"status\":\"ZERO_RESULTS\",\"routes\":[]}").getDuration());
        assertEquals(-1, read("{\"status\":\"NOT_FOUND\"}").getDuration());
    }
}
