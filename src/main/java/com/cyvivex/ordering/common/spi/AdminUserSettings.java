/*
 * Admin settings interface: it is both an admin environment and its settings, and adds two
 * forgot-password paths.
 */
package com.cyvivex.ordering.common.spi;

import android.content.Context;

public interface AdminUserSettings extends AdminUserEnvironment, OrderingSettings<AdminUserEnvironment> {

    /**
     * Relative paths; both take a Context because they come from resources.
     */
    public String getRelativeForgotPasswordUrl(Context context);

    public String getRelativeForgotPasswordFinishUrl(Context context);

}
