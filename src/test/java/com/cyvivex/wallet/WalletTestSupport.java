package com.cyvivex.wallet;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Header;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.toolbox.NoCache;
import com.cyvivex.core.impl.VolleyHttpConnector;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.ordering.common.model.User;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the wallet tests share: the test settings, a user, and an
 * HTTP layer under Volley that answers each request from a table instead of the network.
 */
final class WalletTestSupport {

    static final String WALLET_URL = WalletTestSettings.BASE_URL + "/payment-service";
    static final String PAYSAFE_URL = "https://paysafe.test";
    static final String PAYMENT_API_URL = WalletTestSettings.BASE_URL + "/payment-api";

    private WalletTestSupport() {
    }

    /** Installs the wallet test settings (WalletTestSettings). */
    static void installSettings(Context context) {
        FansOrdering.init(context, new WalletTestSettings(context));
    }

    static User user(String id) {
        User user = new User();
        user.setUserId(id);
        user.setAccessToken("token-" + id);
        return user;
    }

    /** One answer of the fake HTTP layer. */
    static final class Reply {
        final int status;
        final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    /**
     * Volley's request queue, as VolleyHttpConnector shares it, with an HTTP layer that answers
     * from a table: the reply set for "METHOD url-prefix" (the longest matching prefix), else 404.
     * Requests are recorded; close() puts the previous queue back.
     */
    static final class FakeHttp implements AutoCloseable {
        final List<String> requests = Collections.synchronizedList(new ArrayList<>());
        final List<String> bodies = Collections.synchronizedList(new ArrayList<>());
        private final Map<String, Reply> replies = Collections.synchronizedMap(new HashMap<>());
        private final RequestQueue queue;
        private final Object previous;

        FakeHttp() throws ReflectiveOperationException {
            // Volley's own HTTP stacks can't be loaded here (they refer to org.apache.http classes
            // that android-all lacks), so this Network answers the way BasicNetwork does: 2xx is a
            // response, 401/403 an AuthFailureError, other 4xx a ClientError, anything else a
            // ServerError, each carrying the response.
            Network network = request -> {
                String key = methodName(request.getMethod()) + " " + request.getUrl();
                requests.add(key);
                byte[] body = request.getBody();
                bodies.add(body == null ? null : new String(body, StandardCharsets.UTF_8));
                Reply reply = find(key);
                NetworkResponse response = new NetworkResponse(reply.status,
                        reply.body.getBytes(StandardCharsets.UTF_8), false, 0, new ArrayList<Header>());
                if (reply.status >= 200 && reply.status <= 299) {
                    return response;
                }
                if (reply.status == 401 || reply.status == 403) {
                    throw new AuthFailureError(response);
                }
                if (reply.status >= 400 && reply.status <= 499) {
                    throw new ClientError(response);
                }
                throw new ServerError(response);
            };
            queue = new RequestQueue(new NoCache(), network, 1, new ExecutorDelivery(Runnable::run));
            queue.start();
            Field field = VolleyHttpConnector.class.getDeclaredField("requestQueue");
            field.setAccessible(true);
            previous = field.get(null);
            field.set(null, queue);
        }

        FakeHttp on(String method, String url, int status, String body) {
            replies.put(method + " " + url, new Reply(status, body));
            return this;
        }

        private Reply find(String key) {
            Reply best = null;
            int bestLength = -1;
            synchronized (replies) {
                for (Map.Entry<String, Reply> entry : replies.entrySet()) {
                    if (key.startsWith(entry.getKey()) && entry.getKey().length() > bestLength) {
                        best = entry.getValue();
                        bestLength = entry.getKey().length();
                    }
                }
            }
            return best != null ? best : new Reply(404, "{}");
        }

        private static String methodName(int method) {
            switch (method) {
                case Request.Method.POST:
                    return "POST";
                case Request.Method.PUT:
                    return "PUT";
                case Request.Method.DELETE:
                    return "DELETE";
                case Request.Method.PATCH:
                    return "PATCH";
                default:
                    return "GET";
            }
        }

        @Override
        public void close() throws ReflectiveOperationException {
            queue.stop();
            Field field = VolleyHttpConnector.class.getDeclaredField("requestQueue");
            field.setAccessible(true);
            field.set(null, previous);
        }
    }
}
