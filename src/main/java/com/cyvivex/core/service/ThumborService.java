/*
 * Builds resized WEBP image URLs through a lazily created, process-wide Thumbor client, snapping
 * each requested size to a fixed ladder of sizes.
 */
package com.cyvivex.core.service;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.cyvivex.core.spi.ApplicationSettings;
import com.cyvivex.core.spi.FansOrdering;
import com.squareup.pollexor.Thumbor;
import com.squareup.pollexor.ThumborUrlBuilder;

import java.util.Arrays;
import java.util.NavigableSet;
import java.util.TreeSet;

public class ThumborService {
    private static ThumborService instance;
    private Thumbor thumbor;
    private NavigableSet<Integer> sizes;

    public static ThumborService getInstance(Context context) {
        if (instance == null) {
            instance = new ThumborService(context);
        }

        return instance;
    }

    private ThumborService(Context context) {
        ApplicationSettings applicationSettings = FansOrdering.getApplicationSettings();
        // The server URL and signing key come from the application settings, so FansOrdering must
        // be initialized before the first call.
        thumbor = Thumbor.create(applicationSettings.getThumborUrl(context), applicationSettings.getThumborKey(context));

        Integer[] preferredSizes = {180, 360, 720, 1080, 1440};
        sizes = new TreeSet<>(Arrays.asList(preferredSizes));
    }

    @Nullable
    public String getThumborImageUrl(@Nullable String imageUri, int reqWidth, int reqHeight) {
        if (TextUtils.isEmpty(imageUri)) {
            return null;
        }
        int size;
        int width = 0;
        int height = 0;

        // Width takes priority over height. Only the chosen dimension is set; the other stays 0,
        // which Thumbor derives from the image's aspect ratio. With neither requested, the width
        // is the largest size, 1440.
        if (reqWidth > 0) {
            size = nearestSize(reqWidth);
            width = size;
        } else if (reqHeight > 0) {
            size = nearestSize(reqHeight);
            height = size;
        } else {
            width = sizes.last();
        }

        return thumbor.buildImage(Uri.encode(imageUri))
                .resize(width, height)
                .filter(ThumborUrlBuilder.format(ThumborUrlBuilder.ImageFormat.WEBP))
                .smart()
                .toUrl();
    }

    private int nearestSize(int target) {
        // Returns the smallest preferred size not below the target, capped at the largest: 500
        // gives 720, and 2000 gives 1440.
        Integer size = sizes.ceiling(target);

        if (size == null) {
            size = sizes.last();
        }

        return size.intValue();
    }

}
