/*
 * Loads a remote image into an ImageView through Glide after ThumborService rewrites the URL for
 * the requested width and height. Both loadImage overloads lead to the full one. That overload
 * requires an Activity context and skips the work when memory is flagged as low. performLoadImage
 * builds the request, picks a placeholder and reports back through the optional
 * ImageLoadedListener.
 */
package com.cyvivex.core.util

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.cyvivex.core.glide.GlideApp
import com.cyvivex.core.service.ThumborService
import com.cyvivex.core.spi.FansOrdering

/**
 * Utility class to be used for image loading tasks.
 */
object ImageUtil {
    fun loadImage(
        context: Context?,
        url: String?,
        imageView: ImageView,
        width: Int,
        height: Int
    ) {
        // Passing -1 makes performLoadImage use the application-wide placeholder image.
        loadImage(context, url, imageView, null, -1, width, height)
    }

    /**
     * Loads a particular image into an ImageView, skipping the load on low memory.
     */
    @JvmStatic
    @JvmOverloads
    fun loadImage(
        context: Context?,
        url: String?,
        imageView: ImageView,
        listener: ImageLoadedListener? = null,
        placeholder: Int = -1,
        width: Int = imageView.width,
        height: Int = imageView.height
    ) {
        // A null or non-Activity context throws here, before the memory check, so callers holding
        // only an application Context cannot use this method.
        if (context !is Activity) {
            throw IllegalArgumentException("Passed context must be an Activity.")
        }
        if (!Util.getAvailableMemory(context).lowMemory) {
            performLoadImage(
                context,
                url,
                imageView,
                listener,
                placeholder,
                width,
                height
            )
        } else {
            // On low memory nothing is requested and the listener is never called, so the view
            // keeps whatever it was already showing.
            Log.w(
                context.javaClass.simpleName,
                "Skipped image load due to low memory"
            )
        }
    }

    private fun performLoadImage(
        context: Context,
        url: String?,
        view: ImageView?,
        listener: ImageLoadedListener?,
        placeholder: Int,
        width: Int,
        height: Int
    ) {
        val thumborImageUrl =
            ThumborService.getInstance(context).getThumborImageUrl(url, width, height)

        if (null != view) {
            // -1 means no placeholder was given; any other value is used as the placeholder
            // resource as it stands.
            val request = GlideApp.with(context)
                .load(thumborImageUrl)
                .placeholder(
                    if (placeholder == -1) FansOrdering.getApplicationSettings().placeHolderImage
                    else placeholder
                )
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // The listener is called on failure as well as on success, so
                        // onImageLoaded means the load finished, not that it succeeded.
                        if (listener != null) {
                            listener.onImageLoaded(view)
                        }
                        // Returning false lets Glide go on with its normal failure handling on the
                        // target.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any?,
                        target: Target<Drawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        if (listener != null) {
                            listener.onImageLoaded(view)
                        }
                        // Returning false lets Glide set the resource on the view itself.
                        return false
                    }
                })
            request.into(view)
        }
    }

    interface ImageLoadedListener {
        fun onImageLoaded(imageView: ImageView)
    }
}
