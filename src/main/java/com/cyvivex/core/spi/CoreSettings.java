/*
 * App-level settings: default images, app name and logo, the supported environments and the one in
 * use.
 */
package com.cyvivex.core.spi;

import android.content.Context;

import java.util.List;

public interface CoreSettings<T extends CoreEnvironment> {

    int getDefaultProfilePhoto();

    int getPlaceHolderImage();

    T getEnvironment();

    String getAppName(Context context);

    int getActionBarAppLogo();

    List<T> getSupportedEnvironments();
}
