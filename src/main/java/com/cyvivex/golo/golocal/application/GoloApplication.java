/*
 * Application entry point that sets up client ordering with this app's settings on every process
 * start. It also creates the Firebase analytics reporter that it exposes as an AnalyticsProvider.
 * Finally, it deletes the cached-images directory under the cache dir.
 */
package com.cyvivex.golo.golocal.application;

import com.cyvivex.core.analytics.spi.AnalyticsProvider;
import com.cyvivex.core.analytics.spi.AnalyticsReporter;
import com.cyvivex.ordering.client.impl.FirebaseAnalyticsReporter;
import com.cyvivex.ordering.client.spi.ClientOrdering;
import com.cyvivex.ordering.common.OrderingApplication;

import java.io.File;

public class GoloApplication extends OrderingApplication implements AnalyticsProvider {
    /**
     * Null until onCreate assigns it, so getAnalyticsReporter returns null if called before then.
     */
    protected AnalyticsReporter analyticsReporter;

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs after super.onCreate, so the base application is set up before ordering receives
        // the settings.
        ClientOrdering.init(this, new GoloApplicationSettings(this));

        // Firebase analytics reporter exposed through getAnalyticsReporter().
        analyticsReporter = new FirebaseAnalyticsReporter(this);

        clearImageCache();
    }

    @Override
    public AnalyticsReporter getAnalyticsReporter() {
        return analyticsReporter;
    }

    private void clearImageCache() {
        final String dirName = "cached-images";
        // Resolves to the app cache dir plus a separator and cached-images.
        File cacheImageDir = new File(getCacheDir().getAbsolutePath() + File.separator + dirName);
        if (cacheImageDir.exists() && cacheImageDir.isDirectory()) {
            // Deletes entries one level deep. File.delete removes only files and empty
            // directories, and none of its results are checked here. The directory itself is
            // removed only once it is empty.
            for (String name : cacheImageDir.list()) {
                File cacheImage = new File(cacheImageDir, name);
                cacheImage.delete();
            }
            cacheImageDir.delete();

        }
    }
}
