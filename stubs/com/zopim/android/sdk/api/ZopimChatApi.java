// Stand-in for the Zendesk/Zopim chat SDK's ZopimChatApi (not served here).
package com.zopim.android.sdk.api;

import com.zopim.android.sdk.data.DataSource;

public class ZopimChatApi {
    private static final DataSource DATA_SOURCE = new DataSource();

    public static DataSource getDataSource() {
        return DATA_SOURCE;
    }
}
