/*
 * Settings subclass for tests that takes its environments as constructor arguments, in the order
 * used for the stored environment index. Network access goes through a proxy connector whose
 * methods do nothing, and the provider callbacks never answer their listener, so nothing leaves
 * the JVM. The remaining overrides give fixed app name, icons, default map position and JWT
 * secret. defaultValue is shared with other tests' proxies so that they return values their
 * callers can unbox.
 */
package com.cyvivex.ordering.common.testing;

import android.content.Context;

import com.cyvivex.core.service.APIProviderCreator;
import com.cyvivex.ordering.common.api.OrderingHttpConnector;
import com.cyvivex.ordering.common.spi.OrderingApplicationSettings;
import com.cyvivex.ordering.common.spi.OrderingEnvironment;
import com.cyvivex.ordering.common.spi.OrderingProvider;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

/**
 * Application settings with the given environments. The HTTP connector it hands out does
 * nothing (every call returns null), so code reaching the network through the settings stays
 * offline.
 */
public class TestOrderingSettings extends OrderingApplicationSettings<OrderingEnvironment, OrderingProvider> {
    /**
     * The environments in the order given; a stored index selects from this list.
     */
    private final List<OrderingEnvironment> environments;

    public TestOrderingSettings(Context context, OrderingEnvironment... environments) {
        super(context);
        // Arrays.asList wraps the varargs array as a fixed-size list, keeping the order the caller
        // passed.
        this.environments = Arrays.asList(environments);
    }

    @Override
    public List<OrderingEnvironment> getSupportedEnvironments() {
        return environments;
    }

    @Override
    public OrderingHttpConnector createHttpConnector(Context context) {
        // Every connector method answers with defaultValue for its return type, so requests yield
        // null or zero and no connection is made.
        return (OrderingHttpConnector) Proxy.newProxyInstance(OrderingHttpConnector.class.getClassLoader(),
                new Class<?>[]{OrderingHttpConnector.class}, (proxy, method, args) -> defaultValue(method.getReturnType()));
    }

    @Override
    public void getApiProvider(APIProviderCreator.Listener<OrderingProvider> listener, Context context) {
    }

    @Override
    public void releaseApiProvider(OrderingProvider provider, APIProviderCreator.Listener<OrderingProvider> listener) {
    }

    @Override
    public String getAppName(Context context) {
        return "Test";
    }

    @Override
    public int getActionBarAppLogo() {
        return android.R.drawable.sym_def_app_icon;
    }

    @Override
    public int getNotificationIcon() {
        return android.R.drawable.sym_def_app_icon;
    }

    @Override
    public double getDefaultLatitude() {
        return 45.497004;
    }

    @Override
    public double getDefaultLongitude() {
        return -73.554702;
    }

    @Override
    public String getJwtSecret(Context context) {
        return "client:secret";
    }

    /** What a do-nothing proxy method returns for a return type. */
    public static Object defaultValue(Class<?> type) {
        // Primitive return types need a non-null value, since a proxy returning null for them
        // fails on unboxing; boolean, int, long, double and float get their zero, and anything
        // else, including void and object types, gets null.
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == double.class) return 0d;
        if (type == float.class) return 0f;
        return null;
    }
}
