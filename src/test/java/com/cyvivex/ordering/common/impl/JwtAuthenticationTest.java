/*
 * Runs OrderingProviderImpl's password and client grants against dynamic proxies for the HTTP
 * connector and storage. The connector proxy captures the JWTAuth passed to authenticateJWT and
 * either answers with TOKEN_RESPONSE or throws connectorFailure. The storage proxy captures the
 * string passed to storeCurrentUser. Each test serializes the captured auth's URL params, decodes
 * them with params(), and checks both the request fields and what the provider kept. The Facebook
 * grant is checked directly, without the provider.
 */
package com.cyvivex.ordering.common.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.cyvivex.core.BaseApplication;
import com.cyvivex.core.exception.UnauthorizedException;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.core.util.UrlParams;
import com.cyvivex.ordering.common.api.OrderingHttpConnector;
import com.cyvivex.ordering.common.api.OrderingStorageProvider;
import com.cyvivex.ordering.common.exception.UserNotFoundException;
import com.cyvivex.ordering.common.model.User;
import com.cyvivex.ordering.common.spi.EnvironmentDev;
import com.cyvivex.ordering.common.spi.JWTAuth;
import com.cyvivex.ordering.common.testing.TestOrderingApplication;
import com.cyvivex.ordering.common.testing.TestOrderingSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The token requests (POST /oauth/token?params) the three grants make, and what the provider
 * keeps from the answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestOrderingApplication.class)
public class JwtAuthenticationTest {

    /**
     * One answer serves every grant. The password test expects jwt-1 as the JWT token, sso-1 as
     * the access token and user id 42 as the logged-in user.
     */
    private static final String TOKEN_RESPONSE =
            "{\"access_token\":\"jwt-1\",\"sso_token\":\"sso-1\",\"user\":{\"id\":\"42\",\"email\":\"ann@example.com\"}}";

    private Context context;
    private JWTAuth sentAuth;
    /**
     * A test sets this before calling the provider. When it is non-null, the connector proxy
     * throws it instead of answering.
     */
    private Exception connectorFailure;
    /**
     * The last string given to storeCurrentUser. It stays null until the provider stores a user.
     */
    private String storedUser;
    private OrderingProviderImpl<OrderingHttpConnector, OrderingStorageProvider, OrderingSerializer> provider;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // FansOrdering.init runs before the provider is created and initialized, with a dev
        // environment whose getApiKey always returns key.
        FansOrdering.init(context, new TestOrderingSettings(context, new EnvironmentDev() {
            @Override
            public String getApiKey(Context context) {
                return "key";
            }
        }));
        OrderingSerializer serializer = new OrderingSerializer();
        serializer.init();
        provider = new OrderingProviderImpl<OrderingHttpConnector, OrderingStorageProvider, OrderingSerializer>(context) { };
        // init wires in both proxies and the serializer, so every provider call in the tests goes
        // through them.
        provider.init(connector(), storage(), serializer);
    }

    @Test
    public void passwordLoginSendsThePasswordGrantAndKeepsBothTokens() throws Exception {
        provider.authenticateWithPassword("ann@example.com", "p&ss w=rd");

        // The captured params are serialized with UrlParams, so encoding is checked too: in p&ss
        // w=rd, the & becomes %26, the space becomes + and the = becomes %3D.
        String query = UrlParams.INSTANCE.serialize(sentAuth.getUrlParams());
        assertTrue(query, query.contains("password=p%26ss+w%3Drd"));
        Map<String, String> params = params(query);
        // Exactly three fields are sent: username, password and grant_type, and nothing else.
        assertEquals(3, params.size());
        assertEquals("ann@example.com", params.get("username"));
        assertEquals("p&ss w=rd", params.get("password"));
        assertEquals("password", params.get("grant_type"));

        // The logged-in user is built from the token answer. Its access token comes from sso_token
        // and its JWT token from access_token, so the two names cross over.
        User user = provider.getUserManager().getLoggedInUser();
        assertEquals("42", user.getUserId());
        assertEquals("sso-1", user.getAccessToken());
        assertEquals("jwt-1", user.getJWTToken());
        assertTrue("the user is kept for the next start", storedUser.contains("ann@example.com"));
    }

    @Test
    public void rejectedCredentialsMeanTheUserIsNotFound() throws Exception {
        // An UnauthorizedException from the connector must come out of the provider as
        // UserNotFoundException and leave no logged-in user.
        connectorFailure = new UnauthorizedException();
        try {
            provider.authenticateWithPassword("ann@example.com", "wrong");
            fail();
        } catch (UserNotFoundException expected) {
            assertNull(provider.getUserManager().getLoggedInUser());
        }
    }

    @Test
    public void clientLoginSendsOnlyTheClientCredentialsGrantAndStoresTheClientToken() throws Exception {
        // The client grant returns true. It writes the answer's access_token to shared preferences
        // under CLIENT_TOKEN, and the only param it sends is grant_type.
        assertTrue(provider.authenticateClient());

        Map<String, String> params = params(UrlParams.INSTANCE.serialize(sentAuth.getUrlParams()));
        assertEquals(1, params.size());
        assertEquals("client_credentials", params.get("grant_type"));
        assertEquals("jwt-1", BaseApplication.getSharedPreferences().getString("CLIENT_TOKEN", null));
    }

    @Test
    public void facebookLoginSendsTheFacebookIdAndToken() throws Exception {
        // The Facebook token contains + and /, and both survive the round trip of encoding and
        // decoding.
        Map<String, String> params = params(UrlParams.INSTANCE.serialize(new FacebookJWTAuth("fb-7", "EAAB+x/y").getUrlParams()));
        assertEquals(3, params.size());
        assertEquals("fb-7", params.get("external_id"));
        assertEquals("EAAB+x/y", params.get("access_token"));
        assertEquals("facebook", params.get("grant_type"));
    }

    /**
     * Splits on & and then on the first = only, so a value containing = stays whole. URL-decoding
     * turns + back into a space, and empty pieces are skipped.
     */
    private static Map<String, String> params(String query) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            if (!pair.isEmpty()) {
                String[] nameValue = pair.split("=", 2);
                params.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
            }
        }
        return params;
    }

    private OrderingHttpConnector connector() {
        return (OrderingHttpConnector) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{OrderingHttpConnector.class}, (proxy, method, args) -> {
                    // Only authenticateJWT is intercepted, and args[1] is taken as the auth.
                    // sentAuth is stored before any failure is thrown, so a failing call still
                    // records what was sent.
                    if (method.getName().equals("authenticateJWT")) {
                        sentAuth = (JWTAuth) args[1];
                        if (connectorFailure != null) {
                            throw connectorFailure;
                        }
                        return TOKEN_RESPONSE;
                    }
                    // Every other connector method returns TestOrderingSettings.defaultValue for
                    // its return type.
                    return TestOrderingSettings.defaultValue(method.getReturnType());
                });
    }

    private OrderingStorageProvider storage() {
        return (OrderingStorageProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{OrderingStorageProvider.class}, (proxy, method, args) -> {
                    // Only storeCurrentUser is captured. Every storage method, this one included,
                    // returns TestOrderingSettings.defaultValue for its return type.
                    if (method.getName().equals("storeCurrentUser")) {
                        storedUser = (String) args[0];
                    }
                    return TestOrderingSettings.defaultValue(method.getReturnType());
                });
    }
}
