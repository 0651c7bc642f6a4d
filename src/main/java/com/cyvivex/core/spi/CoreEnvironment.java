/*
 * Per-environment backend configuration: base URLs for each backend service, domain, identifier,
 * production flag, Thumbor address and key, and API key.
 */
package com.cyvivex.core.spi;

import android.content.Context;

public interface CoreEnvironment {

    public boolean isProduction();

    public String getBaseUrl(BackendService backendService);

    public void init(Context context);

    public String getDomainName();

    public String getEnvironmentIdentifier();

    String getThumborUrl(Context context);

    String getThumborKey(Context context);

    String getApiKey(Context context);
}
