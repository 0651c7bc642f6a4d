package com.cyvivex.ordering.client.screens;

import com.cyvivex.core.spi.HttpConnector;
import com.cyvivex.ordering.client.RecordingConnector;
import com.cyvivex.ordering.client.impl.ClientHttpConnectorImpl;
import com.cyvivex.ordering.client.impl.OrdererImpl;
import com.cyvivex.ordering.common.model.Order;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sun.misc.Unsafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The order history lists past orders page by page: the request leaves out new orders and asks
 * for closed, cancelled and completed ones, ten at a time, newest first, refunded ones included. The
 * current orders screen asks without a filter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreensTestApplication.class)
public class OrderHistoryStatusFilterTest {

    /**
     * The history connector with its requests recorded. Volley's request queue needs Apache
     * HttpClient, which the JVM test runtime lacks, so the connector is made without running its
     * constructor: building a request URL needs none of the state the constructor sets up.
     */
    public static class RecordingHistoryConnector extends ClientHttpConnectorImpl {
        List<String> requested = new ArrayList<>();

        public RecordingHistoryConnector() {
            super(null, null);
        }

        @Override
        public String sendRequest(HttpConnector.Method method, String resource, String jsonBody) {
            requested.add(method + " " + resource);
            return "{\"data\":[]}";
        }
    }

    private RecordingHistoryConnector connector;

    @Before
    public void setUp() throws Exception {
        Field unsafeField = Unsafe.class.getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        connector = (RecordingHistoryConnector) ((Unsafe) unsafeField.get(null)).allocateInstance(RecordingHistoryConnector.class);
        Field requestedField = RecordingHistoryConnector.class.getDeclaredField("requested");
        requestedField.setAccessible(true);
        requestedField.set(connector, new ArrayList<String>());
    }

    private static String query(String request, String name) throws Exception {
        String query = request.substring(request.indexOf('?') + 1);
        for (String pair : query.split("&")) {
            String[] nameAndValue = pair.split("=", 2);
            if (URLDecoder.decode(nameAndValue[0], "UTF-8").equals(name)) {
                return URLDecoder.decode(nameAndValue[1], "UTF-8");
            }
        }
        return null;
    }

    @Test
    public void aHistoryPageLeavesOutNewClosedCancelledAndCompletedOrders() throws Exception {
        connector.getHistoryOrders(3);

        String request = connector.requested.get(0);
        assertTrue(request, request.startsWith("GET /api/v1.8/orders?"));
        // The statuses go by the names the server gives them, so cancelled is sent as "canceled".
        assertEquals("!new,closed,canceled,completed", query(request, "filter[status]"));
        assertEquals("3", query(request, "page[number]"));
        assertEquals("10", query(request, "page[size]"));
        assertEquals("createdAt,desc", query(request, "sort"));
        assertEquals("1", query(request, "with_refunded_order"));
    }

    @Test
    public void currentOrdersAreAskedWithoutAStatusFilter() throws Exception {
        connector.getHistoryOrders();

        assertEquals("GET /api/v1.8/orders", connector.requested.get(0));
    }

    @Test
    public void theHistoryScreensPageReachesTheRequest() throws Exception {
        RecordingConnector recording = new RecordingConnector();
        recording.responses.put("getHistoryOrders", "{\"data\":[]}");
        OrdererImpl orderer = Orderers.withConnector(recording);

        Order[] orders = orderer.getOrders(2);

        assertNotNull(orders);
        assertEquals(2, recording.argumentsOf("getHistoryOrders")[0]);
    }
}
