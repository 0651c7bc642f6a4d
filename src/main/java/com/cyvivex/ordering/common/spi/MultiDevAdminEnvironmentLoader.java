/*
 * Builds the Dev, QA and Local admin environments, each wrapped in TestEnvironmentAdmin. The
 * environment classes are abstract, so each one is an anonymous subclass that supplies getApiKey.
 * All three read the same dev/QA API key resource.
 */
package com.cyvivex.ordering.common.spi;

import android.content.Context;

import com.cyvivex.ordering.common.R;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiDevAdminEnvironmentLoader implements EnvironmentLoader<AdminUserEnvironment> {
    @Override
    public List<AdminUserEnvironment> load() {
        // New list and new instances on every call; equals by identifier still matches them
        // against earlier ones.
        List<AdminUserEnvironment> environments = new ArrayList<>();

        environments.add(new TestEnvironmentAdmin(new EnvironmentDev() {
            @Override
            public String getApiKey(Context context) {
                return context.getString(R.string.fe_api_key_dev_qa);
            }
        }));

        environments.add(new TestEnvironmentAdmin(new EnvironmentQa() {
            @Override
            public String getApiKey(Context context) {
                return context.getString(R.string.fe_api_key_dev_qa);
            }
        }));

        // Local still asks for its gateway address when selected, through EnvironmentLocal.select.
        environments.add(new TestEnvironmentAdmin(new EnvironmentLocal() {
            @Override
            public String getApiKey(Context context) {
                return context.getString(R.string.fe_api_key_dev_qa);
            }
        }));

        return environments;
    }

}
