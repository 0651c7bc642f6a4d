/*
 * Supplies the wallet and coupons settings for these tests, on top of TestOrderingSettings. The
 * environment is a dynamic proxy over OrderingEnvironment. It builds each base URL from BASE_URL
 * and the service's prefix, fixes a few strings, and returns the default of the return type for
 * any other method. The fixed URLs here agree with the constants in WalletTestSupport, which is
 * how the FakeHttp reply keys line up with the requests the connectors make.
 */
package com.cyvivex.wallet;

import android.content.Context;

import com.cyvivex.core.spi.BackendService;
import com.cyvivex.coupons.spi.CouponSettings;
import com.cyvivex.ordering.common.spi.OrderingEnvironment;
import com.cyvivex.ordering.common.testing.TestOrderingSettings;
import com.cyvivex.wallet.model.CreditCardType;
import com.cyvivex.wallet.spi.WalletSettings;

import java.lang.reflect.Proxy;
import java.util.EnumSet;
import java.util.Set;

/**
 * Application settings for the wallet tests: one environment whose services live under
 * https://wallet.test/{service prefix}, Paysafe at https://paysafe.test, VISA and MASTER cards,
 * rewards named by app strings, Google Pay and 3-D Secure off.
 */
public class WalletTestSettings extends TestOrderingSettings
        implements WalletSettings<OrderingEnvironment>, CouponSettings<OrderingEnvironment> {

    /**
     * WalletTestSupport builds WALLET_URL and PAYMENT_API_URL from this value, so changing it
     * moves both.
     */
    static final String BASE_URL = "https://wallet.test";

    public WalletTestSettings(Context context) {
        // The environment proxy is built first and passed as the superclass constructor's
        // argument.
        super(context, environment());
    }

    /** The environment: service URLs under BASE_URL and an API key; other values are defaults. */
    private static OrderingEnvironment environment() {
        return (OrderingEnvironment) Proxy.newProxyInstance(OrderingEnvironment.class.getClassLoader(),
                new Class<?>[]{OrderingEnvironment.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getBaseUrl":
                            return BASE_URL + "/" + ((BackendService) args[0]).getServicePrefix();
                        case "getApiKey":
                            return "api-key";
                        case "getDomainName":
                            return "wallet.test";
                        case "getEnvironmentIdentifier":
                            return "";
                        // hashCode and equals are both identity-based, so the proxy equals only
                        // itself and behaves consistently as a key in hashed collections.
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        case "toString":
                            return "WalletTestEnvironment";
                        default:
                            return defaultValue(method.getReturnType());
                    }
                });
    }

    @Override
    public String getBaseCouponsUrl() {
        return BASE_URL + "/coupons-service";
    }

    @Override
    public Set<CreditCardType> getSupportedCreditCardTypes() {
        // Only these two card types are offered as supported.
        return EnumSet.of(CreditCardType.VISA, CreditCardType.MASTER);
    }

    @Override
    public String getBasePaysafeUrl() {
        // Must equal WalletTestSupport.PAYSAFE_URL, or tokenizing requests would miss their
        // FakeHttp reply and get a 404.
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
        // Matches WalletTestSupport.PAYMENT_API_URL, the prefix of the balance, history and pay
        // replies.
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
        // Matches WalletTestSupport.WALLET_URL, the prefix of the payment-method, reload and
        // credit-card replies.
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
        // The short and long names point to the same string resource.
        return R.string.fe_label_reward_balance_title;
    }

    @Override
    public int getGoloDollarIcon() {
        // 0 is never a valid Android resource id, so no icon is supplied.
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
}
