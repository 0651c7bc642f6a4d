// Stand-in for the bundled TrustDefender library's Config (the library's own source can't compile):
// the settings a profile is made with.
package com.dalsalio.TrustDefender;

import android.content.Context;

public class Config {
    private String orgId;
    private Context context;
    private boolean registerForLocationServices = true;

    public Config setOrgId(String orgId) {
        this.orgId = orgId;
        return this;
    }

    public Config setContext(Context context) {
        this.context = context;
        return this;
    }

    public Config setRegisterForLocationServices(boolean register) {
        this.registerForLocationServices = register;
        return this;
    }
}
