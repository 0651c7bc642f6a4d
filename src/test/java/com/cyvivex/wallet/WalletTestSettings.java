package com.cyvivex.wallet;

import android.content.Context;

import com.cyvivex.core.service.APIProviderCreator;
import com.cyvivex.core.spi.BackendService;
import com.cyvivex.coupons.spi.CouponSettings;
import com.cyvivex.ordering.common.api.OrderingHttpConnector;
import com.cyvivex.ordering.common.spi.OrderingApplicationSettings;
import com.cyvivex.ordering.common.spi.OrderingEnvironment;
import com.cyvivex.ordering.common.spi.OrderingProvider;
import com.cyvivex.wallet.model.CreditCardType;
import com.cyvivex.wallet.spi.WalletSettings;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Application settings for the wallet tests: one environment whose services live under
 * https://wallet.test, Paysafe at https://paysafe.test, VISA and MASTER cards, rewards named by
 * app strings, Google Pay off. The ordering connector it hands out does nothing.
 */
public class WalletTestSettings extends OrderingApplicationSettings<OrderingEnvironment, OrderingProvider>
        implements WalletSettings<OrderingEnvironment>, CouponSettings<OrderingEnvironment> {

    static final String BASE_URL = "https://wallet.test";

    private final OrderingEnvironment environment;

    public WalletTestSettings(Context context) {
        super(context);
        InvocationHandler handler = (proxy, method, args) -> {
            switch (method.getName()) {
                case "getBaseUrl":
                    return BASE_URL + "/" + ((BackendService) args[0]).getServicePrefix();
                case "getApiKey":
                    return "api-key";
                case "getDomainName":
                    return "wallet.test";
                case "getEnvironmentIdentifier":
                    return "";
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                case "toString":
                    return "WalletTestEnvironment";
                default:
                    return defaultValue(method.getReturnType());
            }
        };
        environment = (OrderingEnvironment) Proxy.newProxyInstance(OrderingEnvironment.class.getClassLoader(),
                new Class<?>[]{OrderingEnvironment.class}, handler);
    }

    @Override
    public List<OrderingEnvironment> getSupportedEnvironments() {
        return Collections.singletonList(environment);
    }

    @Override
    public OrderingHttpConnector createHttpConnector(Context context) {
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
        return "Wallet test";
    }

    @Override
    public String getJwtSecret(Context context) {
        return "client:secret";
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
    public String getBaseCouponsUrl() {
        return BASE_URL + "/coupons-service";
    }

    // Wallet settings

    @Override
    public Set<CreditCardType> getSupportedCreditCardTypes() {
        return EnumSet.of(CreditCardType.VISA, CreditCardType.MASTER);
    }

    @Override
    public String getBasePaysafeUrl() {
        return "https://paysafe.test";
    }

    @Override
    public String getPaysafeAppKey(Context context) {
        return "app-key";
    }

    @Override
    public String getPaysafeApiPassword(Context context) {
        return "api-password";
    }

    @Override
    public String getTmxOrgId(Context context) {
        return "org-id";
    }

    @Override
    public String getPaymentApiUrl() {
        return BASE_URL + "/payment-api";
    }

    @Override
    public boolean is3DSecureEnabled() {
        return false;
    }

    @Override
    public boolean isAndroidPayProdEnv(Context context) {
        return false;
    }

    @Override
    public boolean enableAndroidPayFeature() {
        return false;
    }

    @Override
    public boolean enableStoreValue() {
        return false;
    }

    @Override
    public String getBaseWalletUrl() {
        return BASE_URL + "/payment-service";
    }

    @Override
    public String getWalletName(Context context) {
        return "Wallet test";
    }

    @Override
    public int getRewardCurrencyNameLong() {
        return R.string.fe_label_reward_balance_title;
    }

    @Override
    public int getRewardCurrencyNameShort() {
        return R.string.fe_label_reward_balance_title;
    }

    @Override
    public int getGoloDollarIcon() {
        return 0;
    }

    @Override
    public int getOrderRewardsImage() {
        return 0;
    }

    @Override
    public String getWalletApiPublicKey(Context context) {
        return null;
    }

    static Object defaultValue(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == double.class) return 0d;
        if (type == float.class) return 0f;
        return null;
    }
}
