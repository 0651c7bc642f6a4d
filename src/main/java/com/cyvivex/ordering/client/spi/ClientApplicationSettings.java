/*
 * Supplies the client app's shared configuration: backend URLs, payment-gateway credentials chosen
 * by environment, greeting texts, feature switches and factory hooks for the Orderer and the HTTP
 * connector. Service URLs are built by passing buildServiceUrl the current environment and an
 * anonymous BackendService. That BackendService carries a current prefix and, in most cases, a
 * legacy one. Several switches and document paths are read from Firebase Remote Config on each
 * call, so they follow whichever values are active at that moment. validate and
 * getNonNullConfigurationObjects extend the parent's checks with client-specific requirements.
 */
package com.cyvivex.ordering.client.spi;

import android.content.Context;

import com.cyvivex.core.service.APIProviderCreator;
import com.cyvivex.core.spi.BackendService;
import com.cyvivex.coupons.spi.CouponSettings;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.fragment.ShopListHomeFragment;
import com.cyvivex.ordering.client.impl.ClientHttpConnectorImpl;
import com.cyvivex.ordering.client.impl.ClientSerializer;
import com.cyvivex.ordering.client.manager.IntroductionManager;
import com.cyvivex.ordering.client.model.Group;
import com.cyvivex.ordering.client.service.ClientApiProviderCreator;
import com.cyvivex.ordering.common.api.OrderingHttpConnector;
import com.cyvivex.ordering.common.model.Address;
import com.cyvivex.ordering.common.model.CityAddress;
import com.cyvivex.ordering.common.model.User;
import com.cyvivex.ordering.common.spi.EnvironmentLocal;
import com.cyvivex.ordering.common.spi.OrderingApplicationSettings;
import com.cyvivex.wallet.model.CreditCardType;
import com.cyvivex.wallet.spi.WalletSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class ClientApplicationSettings extends OrderingApplicationSettings<ClientEnvironment, Orderer>
        implements CouponSettings<ClientEnvironment>, ClientSettings<ClientEnvironment>, WalletSettings<ClientEnvironment> {

    /**
     * Obtained once in the constructor from the Firebase singleton and read by the remote-config
     * getters below.
     */
    protected FirebaseRemoteConfig firebaseRemoteConfig;

    public ClientApplicationSettings(Context context) {
        super(context);
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
    }

    @Override
    public String getBaseWalletUrl() {
        // buildServiceUrl receives both the current "payment-service" prefix and the legacy
        // "payment" prefix along with the environment. Which one ends up in the URL is decided
        // there.
        return buildServiceUrl(new BackendService() {
            @Override
            public String getServicePrefix() {
                return "payment-service";
            }

            @Override
            public String getOldServicePrefix() {
                return "payment";
            }
        }, getEnvironment());
    }

    @Override
    public String getBaseUserServiceUrl() {
        // Same pattern as the wallet URL, but with user-service prefixes.
        return buildServiceUrl(new BackendService() {

            @Override
            public String getServicePrefix() {
                return "user-api";
            }

            @Override
            public String getOldServicePrefix() {
                return "user";
            }
        }, getEnvironment());
    }


    @Override
    public String getBasePaysafeUrl() {
        // The host is picked by isProduction, falling back to the test host otherwise. It is then
        // passed with the environment to EnvironmentLocal.outsideUrl, which produces the returned
        // URL.
        return EnvironmentLocal.outsideUrl(getEnvironment(),
                getEnvironment().isProduction() ? "https://api.netbanx.com" : "https://api.test.netbanx.com");
    }


    @Override
    public String getPaysafeAppKey(Context context) {
        // A production environment reads the live key resource and every other environment reads
        // the test one. The password getter below follows the same rule.
        return getEnvironment().isProduction() ? context.getString(R.string.paysafe_app_key) : context.getString(R.string.paysafe_test_app_key);
    }

    @Override
    public String getPaysafeApiPassword(Context context) {
        return getEnvironment().isProduction() ? context.getString(R.string.paysafe_api_password) : context.getString(R.string.paysafe_test_api_password);
    }

    @Override
    public boolean enableStoreValue() {
        return false;
    }


    @Override
    public String getPaymentApiUrl() {
        // Only a current prefix is given here, unlike the other service URLs, which also carry a
        // legacy one.
        return buildServiceUrl(new BackendService() {
            @Override
            public String getServicePrefix() {
                return "payment-api";
            }
        }, getEnvironment());
    }

    @Override
    public String getWalletApiPublicKey(Context context) {
        return getEnvironment().getWalletApiPublicKey(context);
    }

    @Override
    public String[] getInformationUrls(Context context) {
        return getEnvironment().getInformationUrls(context);
    }

    @Override
    public String getTermsAndConditionsLink(Context context) {
        return getEnvironment().getTermsAndConditionsLink(context);
    }

    @Override
    public Set<CreditCardType> getSupportedCreditCardTypes() {
        // A LinkedHashSet keeps insertion order, so callers iterate VISA before MASTER. A new set
        // is built on each call.
        Set<CreditCardType> supportedCreditCardTypes = new LinkedHashSet<>();
        supportedCreditCardTypes.add(CreditCardType.VISA);
        supportedCreditCardTypes.add(CreditCardType.MASTER);

        return supportedCreditCardTypes;
    }

    @Override
    public String getBaseCouponsUrl() {
        // The environment is read once into a local, so the prefix choice and the URL builder use
        // the same instance. In production the legacy prefix is "coupon"; otherwise it is
        // "coupons".
        ClientEnvironment environment = getEnvironment();
            String baseCouponsUrl = buildServiceUrl(new BackendService() {

                @Override
                public String getServicePrefix() {
                    return "coupons-service";
                }

                @Override
                public String getOldServicePrefix() {
                    return environment.isProduction() ? "coupon" : "coupons";
                }
            }, environment);
        return baseCouponsUrl;
    }

    @Override
    public String getMenuGreetingTitle(Context context) {
        // The app name is formatted into the greeting string resource.
        return context.getString(R.string.fe_menu_default_message_1, getAppName(context));
    }

    @Override
    public String getMenuGreetingSubtitle(Context context) {
        return context.getString(R.string.fe_menu_default_message_2);
    }

    @Override
    public String getAccountGreetingsMessage(Context context, User user) {

        // Null is returned when the context, the user or the user's first name is null. Otherwise
        // the first name fills the multi-line greeting.
        if (context != null && user != null){

            String firstName = user.getFirstName();
            if (firstName != null) {
                return context.getString(R.string.fe_menu_user_name_message_multi_line, firstName);
            }
        }

        return null;
    }


    @Override
    public int getWelcomeMessageIconImage() {
        // Zero is never a valid Android resource id, so this default names no image.
        return 0;
    }

    @Override
    public boolean isAndroidPayProdEnv(Context context) {
        return getEnvironment().isProduction();
    }


    @Override
    protected List<Object> getNonNullConfigurationObjects(Context context) {
        // The parent's list is extended in place, so it must be mutable. Every getter listed is
        // called here. This means createShopListHomeFragment builds a new fragment and the Paysafe
        // getters read their string resources for the current environment.
        List<Object> nonNullConfigurationObjects = super.getNonNullConfigurationObjects(context);

        nonNullConfigurationObjects.add(getWelcomeMessageTitle(context));
        nonNullConfigurationObjects.add(getWelcomeMessageSubtitle(context));
        nonNullConfigurationObjects.add(getWelcomeMessageContinueButtonTitle(context));
        nonNullConfigurationObjects.add(getBaseCouponsUrl());
        nonNullConfigurationObjects.add(getBaseWalletUrl());
        nonNullConfigurationObjects.add(getBasePaysafeUrl());
        nonNullConfigurationObjects.add(getPaysafeAppKey(context));
        nonNullConfigurationObjects.add(getPaysafeApiPassword(context));
        nonNullConfigurationObjects.add(getInformationLabels(context));
        nonNullConfigurationObjects.add(getInformationUrls(context));
        nonNullConfigurationObjects.add(getTermsAndConditionsLink(context));
        nonNullConfigurationObjects.add(getFacebookApplicationId(context));
        nonNullConfigurationObjects.add(getMenuGreetingTitle(context));
        nonNullConfigurationObjects.add(getMenuGreetingSubtitle(context));
        nonNullConfigurationObjects.add(createShopListHomeFragment());
        nonNullConfigurationObjects.add(getSupportedCreditCardTypes());
        return nonNullConfigurationObjects;
    }

    @Override
    public void validate(Context context) throws IllegalArgumentException {
        super.validate(context);

        // Labels and URLs are paired by index, so three labels need exactly three URLs. Any
        // difference in length fails validation.
        String[] informationLabels = getInformationLabels(context);
        String[] informationUrls = getInformationUrls(context);
        if (informationLabels.length != informationUrls.length){
            throw new IllegalArgumentException("Information labels and information urls must have the same length");
        }


        // Zero cannot be a valid resource id, so a zero return means no image was set, and
        // validation fails.
        if (getAuthenticationBackgroundImage() == 0){
            throw new IllegalArgumentException("Authentication background image must be supplied");
        }
    }

    @Override
    public int getBadgeColor() {
        return R.color.fe_color_alert;
    }

    @Override
    public ShopListHomeFragment createShopListHomeFragment(){
        return new ShopListHomeFragment();
    }

    @Override
    public Group getDefaultSelectedGroup() {
        return getEnvironment().getDefaultSelectedGroup();
    }

    @Override
    public String getWalletName(Context context) {
        return context.getString(R.string.fe_menu_wallet);
    }

    @Override
    public final void getApiProvider(APIProviderCreator.Listener<Orderer> listener, Context context) {
        new ClientApiProviderCreator().asyncCreate(context, listener);
    }

    @Override
    public void releaseApiProvider(Orderer provider, APIProviderCreator.Listener<Orderer> listener) {
        // Release also goes through a new creator instance, so no creator state is kept between
        // getApiProvider and this call.
        new ClientApiProviderCreator().release(provider, listener);
    }

    @Override
    public int getGoloDollarIcon() {
        return R.drawable.fe_golo_dollar_icon_thin;
    }

    @Override
    public int getRewardCurrencyNameLong() {
        return R.string.fe_rewards_currency_name_long;
    }

    @Override
    public int getRewardCurrencyNameShort() {
        return R.string.fe_rewards_currency_name_short;
    }

    @Override
    public int getOrderRewardsImage() {
        return R.drawable.fe_golo_dollar_icon;
    }

    @Override
    public String getTmxOrgId(Context context) {
        return context.getString(R.string.fe_tmx_org_id);
    }

    @Override
    public OrderingHttpConnector createHttpConnector(Context context) {
        // The "APP" literal matches ClientProviderService.REQUEST_SOURCE, so connectors built here
        // and in createOrderer get the same source argument.
        return new ClientHttpConnectorImpl(context, "APP");
    }

    @Override
    public String getDeliveryInstructionsHint(Context context) {
        return context.getString(R.string.fe_label_add_delivery_instruction);
    }

    @Override
    public boolean is3DSecureEnabled() {
        // Remote config is queried on every call, so this switch and the affiliate flag follow the
        // values active in Firebase instead of a cached copy.
        return firebaseRemoteConfig.getBoolean("three_d_secure_enabled");
    }

    @Override
    public boolean isAffiliateProgramEnabled() {
        return firebaseRemoteConfig.getBoolean("affiliate_program_enabled");
    }

    @Override
    public String getMarketingContentDocumentPath() {

        // The three document paths come straight from remote config strings under fixed keys.
        return firebaseRemoteConfig.getString("marketing_content_document_path");
    }

    @Override
    public String getGroupCarouselDocumentPath() {
        return firebaseRemoteConfig.getString("group_carousel_document_path");
    }

    @Override
    public String getCuratedShopListDocumentPath() {
        return firebaseRemoteConfig.getString("curated_shops_info_document_path");
    }

    @Override
    public Address convertAddressType(Address address, ClientSerializer serializer) {
        // The address is returned unchanged and the serializer is not consulted.
        return address;
    }

    @Override
    public IntroductionManager createIntroductionManager() {
        // There is no introduction manager by default, so callers must accept null.
        return null;
    }

    @Override
    public boolean enableAndroidPayFeature() {
        return false;
    }

    @Override
    public double getDefaultLatitude() {
        // A fixed default coordinate. The longitude below pairs with it.
        return 45.497004;
    }

    @Override
    public double getDefaultLongitude() {
        return -73.554702;
    }

    @Override
    public String getDeliverySupportEmailLink(Context context, CityAddress address) {
        return null;
    }

    /**
     * Not an override of any method shown here. It returns a constant string.
     */
    public String getHighlightCoachMarkVersion() {
        return "orderHistoryMoved";
    }

    @Override
    public String getLoginIntroSubtitle(Context context) {
        // Null here means no login intro subtitle. The signup subtitle below defaults the same
        // way.
        return null;
    }

    @Override
    public String getSignupIntroSubtitle(Context context) {
        return null;
    }

    @Override
    public boolean showAcceptingOrdersFilter() {
        // The accepting-orders filter and app shortcuts are both switched on by default.
        return true;
    }

    @Override
    public boolean showAppShortcuts() {
        return true;
    }
}
