/*
 * Builds a list containing only the Prod admin environment, with the production API key. Every
 * call returns a new list and a new instance.
 */
package com.cyvivex.ordering.common.spi;

import android.content.Context;

import com.cyvivex.ordering.common.R;

import java.util.ArrayList;
import java.util.List;

public abstract class ProdAdminEnvironmentLoader implements EnvironmentLoader<AdminUserEnvironment> {
    @Override
    public List<AdminUserEnvironment> load() {
        List<AdminUserEnvironment> environments = new ArrayList<>();

        // Anonymous subclass of the abstract Prod environment that supplies the API key.
        environments.add(new EnvironmentProdAdmin(new EnvironmentProd() {
            @Override
            public String getApiKey(Context context) {
                return context.getString(R.string.fe_api_key_prod);
            }
        }));

        return environments;
    }
}
