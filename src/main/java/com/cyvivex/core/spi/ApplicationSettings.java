/*
 * Resolves the app's active environment lazily and forwards environment-level queries to it. With
 * several supported environments, the choice is an index in shared preferences written by
 * setEnvironment. getEnvironment reads that index once, runs the environment's init, validates the
 * configuration and caches the result on this instance. Subclasses supply the environment list,
 * the app name and access to the provider.
 */
package com.cyvivex.core.spi;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvivex.core.BaseApplication;
import com.cyvivex.core.R;
import com.cyvivex.core.service.APIProviderCreator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class ApplicationSettings<T extends CoreEnvironment, U extends APIProvider> implements CoreEnvironment, CoreSettings<T> {
    private Context context;
    private T environment;

    public ApplicationSettings(Context context) {
        this.context = context;
    }

    /**
     * A non-empty identifier is joined to the subdomain with a hyphen: subdomain menu with
     * identifier qa gives host menu-qa, followed by a dot and the domain name. An empty identifier
     * leaves just menu.
     */
    public static String buildWebViewUrl(String subDomain, CoreEnvironment coreEnvironment) {
        String identifier = coreEnvironment.getEnvironmentIdentifier();
        if(!identifier.isEmpty()) {
            identifier = "-" + identifier;
        }
        return "https://" + subDomain + identifier + "." + coreEnvironment.getDomainName();
    }

    protected static String buildServiceUrl(BackendService service, CoreEnvironment coreEnvironment) {
        return coreEnvironment.getBaseUrl(service);
    }

    public void validate(Context context) throws IllegalArgumentException {

        // Subclasses may extend this list. Any null entry fails validation, and so does a
        // placeholder image id of 0.
        for (Object object : getNonNullConfigurationObjects(context)) {
            if (object == null) {
                throw new IllegalArgumentException("Please supply all mandatory configuration settings as non-null");
            }
        }

        if (getPlaceHolderImage() == 0) {
            throw new IllegalArgumentException("Please supply a placeholder image");
        }
    }

    public T getEnvironment() {
        // The field is assigned before init and validate run, so the getEnvironment calls inside
        // validate return it instead of recursing.
        if (environment == null) {
            List<T> supportedEnvironments = getSupportedEnvironments();
            if (supportedEnvironments.size() == 0) {
                throw new IllegalArgumentException("Invalid environment dimension");
            } else if (supportedEnvironments.size() == 1) {
                environment = supportedEnvironments.get(0);
            } else {
                // With no stored choice, this throws IllegalStateException; callers can check
                // isEnvironmentSet beforehand.
                environment = getEnvironmentFromSharedPrefs(supportedEnvironments);
                if(environment == null) {
                    throw new IllegalStateException();
                }
            }

            environment.init(context);
            validate(context);
        }

        return environment;
    }

    protected T getEnvironmentFromSharedPrefs(List<T> supportedEnvironments) {
        final SharedPreferences sharedPrefs = BaseApplication.getSharedPreferences();
        // A value of -1 means no environment has been chosen.
        int environmentIndex = sharedPrefs.getInt("com.cyvivex.ordering.common.spi.OrderingApplicationSettings.ENVIRONMENT_KEY", -1);
        return environmentIndex >= 0 ? supportedEnvironments.get(environmentIndex) : null;
    }

    public boolean isEnvironmentSet() {
        if(environment != null) {
            return true;
        } else {
            List<T> supportedEnvironments = getSupportedEnvironments();
            // Returns true for zero or one supported environments without reading preferences. It
            // never runs init or validate.
            if (supportedEnvironments.size() <= 1) {
                return true;
            } else {
                return getEnvironmentFromSharedPrefs(supportedEnvironments) != null;
            }
        }
    }

    public void setEnvironment(T environmentItem) {
        final SharedPreferences sharedPrefs = BaseApplication.getSharedPreferences();
        // Stores the item's position in the list; an item not in the list stores -1, which reads
        // back as unset. The cached environment field is not cleared, so this instance keeps the
        // environment it has already resolved.
        sharedPrefs.edit().putInt("com.cyvivex.ordering.common.spi.OrderingApplicationSettings.ENVIRONMENT_KEY",
                getSupportedEnvironments().indexOf(environmentItem)).commit();
    }

    protected List<Object> getNonNullConfigurationObjects(Context context) {
        List<Object> objectList = new ArrayList<>();
        objectList.add(getAppName(context));
        objectList.add(getEnvironment());
        objectList.add(getDomainName());
        objectList.add(getEnvironmentIdentifier());
        objectList.add(getApiKey(context));
        return objectList;
    }

    public abstract void getApiProvider(APIProviderCreator.Listener<U> listener, Context context);

    public abstract void releaseApiProvider(U apiProvider, APIProviderCreator.Listener<U> listener);

    @Override
    public String getApiKey(Context context) {
        // Like the other delegating getters, the first call resolves the environment and can throw
        // from getEnvironment.
        return getEnvironment().getApiKey(context);
    }

    @Override
    public int getDefaultProfilePhoto() {
        return 0;
    }

    @Override
    public int getPlaceHolderImage() {
        return R.drawable.fe_placeholder_image;
    }

    @Override
    public boolean isProduction() {
        return getEnvironment().isProduction();
    }

    @Override
    public String getBaseUrl(BackendService service) {
        return getEnvironment().getBaseUrl(service);
    }

    @Override
    public void init(Context context) {
        // On first resolution getEnvironment has already run the environment's init, so this call
        // runs it again.
        getEnvironment().init(context);
    }

    @Override
    public String getDomainName() {
        return getEnvironment().getDomainName();
    }

    @Override
    public String getEnvironmentIdentifier() {
        return getEnvironment().getEnvironmentIdentifier();
    }

    public Locale getForcedLocale() {
        // Only a BaseApplication passed to the constructor supplies a forced locale; any other
        // context gives null.
        if(context instanceof BaseApplication) {
            BaseApplication baseApp = (BaseApplication) context;
            return baseApp.getForcedLocale();
        }
        return null;
    }

    @Override
    public String getThumborUrl(Context context) {
        return getEnvironment().getThumborUrl(context);
    }

    @Override
    public String getThumborKey(Context context) {
        return getEnvironment().getThumborKey(context);
    }
}
