/*
 * Declares the client-only configuration contract on top of the environment and the shared
 * ordering settings. It covers display switches, welcome and greeting texts, resource ids, contact
 * links, remote document paths and factory hooks. ClientApplicationSettings implements part of it,
 * with the remote-config getters reading live values.
 */
package com.cyvivex.ordering.client.spi;

import android.content.Context;

import com.cyvivex.ordering.client.fragment.ShopListHomeFragment;
import com.cyvivex.ordering.client.impl.ClientSerializer;
import com.cyvivex.ordering.client.manager.IntroductionManager;
import com.cyvivex.ordering.common.model.Address;
import com.cyvivex.ordering.common.model.CityAddress;
import com.cyvivex.ordering.common.model.User;
import com.cyvivex.ordering.common.spi.OrderingSettings;

public interface ClientSettings<T extends ClientEnvironment> extends ClientEnvironment, OrderingSettings<T> {

    boolean showSingleBrandShopImages();

    boolean showShopNameInCart();

    boolean showAcceptingOrdersFilter();

    boolean useProductCategoryTemplate();

    String getSubmitFeedbackUrl(Context context);

    int getBadgeColor();

    String getWelcomeMessageTitle(Context context);

    String getWelcomeMessageSubtitle(Context context);

    /**
     * ClientApplicationSettings.validate rejects a zero return.
     */
    int getAuthenticationBackgroundImage();

    String getWelcomeMessageContinueButtonTitle(Context context);

    int getWelcomeMessageIconImage();

    int getWelcomeMessageBackgroundImage();

    /**
     * Must return as many entries as getInformationUrls, because
     * ClientApplicationSettings.validate compares the two lengths.
     */
    String[] getInformationLabels(Context context);

    String getFacebookApplicationId(Context context);

    String getContactNumberLink(Context context, CityAddress address);

    String getContactEmailLink(Context context, CityAddress address);

    /**
     * Defaults to null in ClientApplicationSettings.
     */
    String getDeliverySupportEmailLink(Context context, CityAddress address);

    String getMenuGreetingTitle(Context context);

    String getMenuGreetingSubtitle(Context context);

    /**
     * The ClientApplicationSettings implementation returns null when no first name is available.
     */
    String getAccountGreetingsMessage(Context context, User user);

    ShopListHomeFragment createShopListHomeFragment();

    String getBaseUserServiceUrl();

    String getDeliveryInstructionsHint(Context context);

    boolean isAffiliateProgramEnabled();

    String getMarketingContentDocumentPath();

    String getGroupCarouselDocumentPath();

    String getCuratedShopListDocumentPath();

    Address convertAddressType(Address rawAddress, ClientSerializer serializer);

    /**
     * The default implementation returns null, so callers must handle a missing manager.
     */
    IntroductionManager createIntroductionManager();

    String getLoginIntroSubtitle(Context context);

    String getSignupIntroSubtitle(Context context);

    boolean showAppShortcuts();
}
