/*
 * Builds the Pre-prod and Prod admin environments, each an anonymous subclass that supplies the
 * production API key and is wrapped in EnvironmentProdAdmin. Every call returns a new list of new
 * instances.
 */
package com.cyvivex.ordering.common.spi;

import android.content.Context;

import com.cyvivex.ordering.common.R;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiProdAdminEnvironmentLoader implements EnvironmentLoader<AdminUserEnvironment> {

        @Override
        public List<AdminUserEnvironment> load() {
            List<AdminUserEnvironment> environments = new ArrayList<>();

            // Pre-prod uses the same production API key resource as Prod.
            environments.add(new EnvironmentProdAdmin(new EnvironmentPreprod() {
                @Override
                public String getApiKey(Context context) {
                    return context.getString(R.string.fe_api_key_prod);
                }
            }));

            environments.add(new EnvironmentProdAdmin(new EnvironmentProd() {
                @Override
                public String getApiKey(Context context) {
                    return context.getString(R.string.fe_api_key_prod);
                }
            }));

            return environments;
        }
}
