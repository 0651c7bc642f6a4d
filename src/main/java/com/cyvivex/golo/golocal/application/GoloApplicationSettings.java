/*
 * Client settings that the application passes to ClientOrdering.init. Each override returns a
 * fixed resource id, a string looked up through the given Context, or a constant flag. Methods
 * that take a CityAddress ignore it, so every city gets the same link, key or URL. The
 * introduction manager is built from two image sets, a first-run set and a named highlight set,
 * and both sets are rebuilt on every call.
 */
package com.cyvivex.golo.golocal.application;

import android.content.Context;

import com.cyvivex.golo.golocal.R;
import com.cyvivex.golo.golocal.environment.GoloEnvironmentLoader;
import com.cyvivex.golo.golocal.manager.GoloIntroductionManager;
import com.cyvivex.ordering.client.manager.IntroductionManager;
import com.cyvivex.ordering.client.model.IntroductionImageResource;
import com.cyvivex.ordering.client.model.IntroductionResourcesContainer;
import com.cyvivex.ordering.client.spi.ClientApplicationSettings;
import com.cyvivex.ordering.client.spi.ClientEnvironment;
import com.cyvivex.ordering.common.model.CityAddress;

import java.util.List;
import java.util.Vector;

public class GoloApplicationSettings extends ClientApplicationSettings {

    public GoloApplicationSettings(Context context) {
        super(context);
    }

    @Override
    public String getAppName(Context context) {
        // Resolved on each call with the caller's Context, so the result follows that context's
        // locale and configuration.
        return context.getString(R.string.app_name);
    }

    @Override
    public int getPlaceHolderImage() {
        // Int getters like this one return drawable resource ids, not loaded images.
        return R.drawable.golo_placeholder_image;
    }

    @Override
    public String getWelcomeMessageTitle(Context context) {
        return context.getString(R.string.golo_label_new_user_welcome_message_title);
    }

    @Override
    public int getWelcomeMessageBackgroundImage() {
        return R.drawable.golo_welcome;
    }

    @Override
    public String getWelcomeMessageSubtitle(Context context) {
        return context.getString(R.string.golo_label_new_user_welcome_message_subtitle);
    }

    @Override
    public int getAuthenticationBackgroundImage() {
        return R.drawable.golo_authentication_flow_background;
    }

    @Override
    public int getDefaultProfilePhoto() {
        return R.drawable.golo_navigation_bulb_image;
    }

    @Override
    public boolean showShopNameInCart() {
        // Fixed to true; the other boolean settings below are fixed to false.
        return true;
    }

    @Override
    public String getWelcomeMessageContinueButtonTitle(Context context) {
        return context.getString(R.string.golo_label_new_user_welcome_continue_button_title);
    }

    @Override
    public int getActionBarAppLogo() {
        return R.drawable.fe_logo_light;
    }

    @Override
    public String getContactNumberLink(Context context, CityAddress cityAddress) {
        // cityAddress is not read, so every city gets this same phone link. The email, FAQ and
        // chat key getters work the same way.
        return context.getString(R.string.golo_phone_number_link);
    }

    @Override
    public String getDeliverySupportEmailLink(Context context, CityAddress cityAddress) {
        return context.getString(R.string.golo_delivery_support_email_link);
    }

    @Override
    public String getContactEmailLink(Context context, CityAddress cityAddress) {
        return context.getString(R.string.golo_email_link);
    }

    @Override
    public String getMenuGreetingTitle(Context context) {
        return context.getString(R.string.golo_menu_message_1);
    }

    @Override
    public String getMenuGreetingSubtitle(Context context) {
        return context.getString(R.string.golo_menu_message_2);
    }

    @Override
    public String getSubmitFeedbackUrl(Context context) {
        return context.getString(R.string.golo_url_submit_feedback);
    }

    @Override
    public int getNotificationIcon() {
        return R.drawable.fe_notification_icon;
    }

    @Override
    public String getJwtSecret(Context context) {
        // Read from a string resource on every call; nothing here caches it.
        return context.getString(R.string.golo_jwt_secret);
    }

    @Override
    public List<ClientEnvironment> getSupportedEnvironments() {
        // A new loader runs on each call, so every caller gets a freshly built list.
        return new GoloEnvironmentLoader().load();
    }

    @Override
    public String getFacebookApplicationId(Context context) {
        return context.getString(R.string.golo_facebook_id);
    }

    @Override
    public boolean showSingleBrandShopImages() {
        return false;
    }

    @Override
    public String[] getInformationLabels(Context context) {
        // Returns the string array resource unchanged; its order and length come from the
        // resource.
        return context.getResources().getStringArray(R.array.golo_information_labels);
    }

    @Override
    public boolean useProductCategoryTemplate() {
        return false;
    }

    private IntroductionResourcesContainer createFirstIntroResources() {
        // Four images are added in order, first_1 to first_4, and each pairs a drawable with a
        // string key.
        Vector<IntroductionImageResource> imageResources = new Vector<>();
        imageResources.add(new IntroductionImageResource(R.drawable.golo_intro_first_1, "first_1"));
        imageResources.add(new IntroductionImageResource(R.drawable.golo_intro_first_2, "first_2"));
        imageResources.add(new IntroductionImageResource(R.drawable.golo_intro_first_3, "first_3"));
        imageResources.add(new IntroductionImageResource(R.drawable.golo_intro_first_4, "first_4"));
        // Built without a name, unlike the highlight container below.
        return new IntroductionResourcesContainer(imageResources);
    }

    private IntroductionResourcesContainer createHighlightIntroResources() {
        Vector<IntroductionImageResource> imageResources = new Vector<>();
        imageResources.add(new IntroductionImageResource(R.drawable.golo_intro_highlight_1, "highlight_1"));
        imageResources.add(new IntroductionImageResource(R.drawable.golo_intro_highlight_2, "highlight_2"));
        imageResources.add(new IntroductionImageResource(R.drawable.golo_intro_highlight_3, "highlight_3"));
        // Unlike the first set, this container carries a name string along with its three images.
        return new IntroductionResourcesContainer("goloDollarHighlight", imageResources);
    }

    @Override
    public IntroductionManager createIntroductionManager() {
        // Both containers are built fresh on each call, so managers from separate calls never
        // share a container.
        return new GoloIntroductionManager(createFirstIntroResources(), createHighlightIntroResources());
    }

    @Override
    public int getRewardCurrencyNameLong() {
        // Returns the string resource id itself rather than a resolved string, unlike the getters
        // that take a Context, so resolving it is left to the caller.
        return R.string.golo_rewards_currency_name_long;
    }

    @Override
    public int getRewardCurrencyNameShort() {
        return R.string.golo_rewards_currency_name_short;
    }

    @Override
    public String getLocalizedFAQUrl(Context context, CityAddress cityAddress) {
        return context.getString(R.string.golo_localized_faq_url);
    }

    @Override
    public String getZendeskChatProjectKey(Context context, CityAddress cityAddress) {
        return context.getString(R.string.golo_zendesk_chat_project_key);
    }

    @Override
    public String getLoginIntroSubtitle(Context context) {
        return context.getString(R.string.golo_label_login_subtitle);
    }

    @Override
    public String getSignupIntroSubtitle(Context context) {
        return context.getString(R.string.golo_label_signup_subtitle);
    }
}
