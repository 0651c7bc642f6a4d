/*
 * Initialises the shared FansOrdering state with client settings. Call it before
 * FansOrdering.getApplicationSettings is read.
 */
package com.cyvivex.ordering.client.spi;

import android.content.Context;

import com.cyvivex.core.spi.FansOrdering;

public class ClientOrdering {

    public static void init(Context context, ClientApplicationSettings applicationSettings) {
        FansOrdering.init(context, applicationSettings);
    }


}
