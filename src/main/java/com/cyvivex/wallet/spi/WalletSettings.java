package com.cyvivex.wallet.spi;

import android.content.Context;

import com.cyvivex.ordering.common.spi.OrderingEnvironment;
import com.cyvivex.ordering.common.spi.OrderingSettings;
import com.cyvivex.wallet.model.CreditCardType;

import java.util.Set;

/**
 * Merges ordering settings with the wallet environment. D3SView casts the application settings to
 * this type to read getPaymentApiUrl.
 */
public interface WalletSettings<T extends OrderingEnvironment> extends OrderingSettings<T>, WalletEnvironment {

    /**
     * Returns the supported credit card types to be displayed/selectable.
     * @return Supported credit card types
     */
    Set<CreditCardType> getSupportedCreditCardTypes();

    /**
     * The base URL to where the paysafe is located.
     * @return The URL
     */
    String getBasePaysafeUrl();

    String getPaysafeAppKey(Context context);

    String getPaysafeApiPassword(Context context);

    String getTmxOrgId(Context context);

    /**
     * D3SView appends "/threed-secure/v1/callback" to this value, so a trailing slash would
     * produce "//" in the term url.
     */
    String getPaymentApiUrl();

    boolean is3DSecureEnabled();

    boolean isAndroidPayProdEnv(Context context);

    boolean enableAndroidPayFeature();

    boolean enableStoreValue();

    String getBaseWalletUrl();

    String getWalletName(Context context);

    int getRewardCurrencyNameLong();

    int getRewardCurrencyNameShort();

    int getGoloDollarIcon();

    int getOrderRewardsImage();
}
