/*
 * Makes every request this manager starts a GlideRequest, so chains begun from it use the narrowed
 * builder. The as method is where builders are created; the other as, load and download methods
 * call the superclass and cast its result, which holds while the superclass builds through as.
 * Default options are stored as GlideOptions, and other RequestOptions are converted on the way
 * in.
 */
package com.cyvivex.core.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

@SuppressWarnings("ALL")
public class GlideRequests extends RequestManager {
  public GlideRequests(
      @NonNull Glide glide,
      @NonNull Lifecycle lifecycle,
      @NonNull RequestManagerTreeNode treeNode,
      @NonNull Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @NonNull @CheckResult @Override
  public <ResourceType> GlideRequest<ResourceType> as(
      @NonNull Class<ResourceType> resourceClass) {
    // Uses the context constructor, so the new builder shares this manager's Glide instance and
    // context.
    return new GlideRequest<>(glide, this, resourceClass, context);
  }

  @NonNull
  @Override
  public synchronized GlideRequests applyDefaultRequestOptions(
      @NonNull RequestOptions requestOptions) {
    // The cast keeps chained calls typed as GlideRequests; it assumes the superclass returns this
    // manager.
    return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
  }

  @NonNull
  @Override
  public synchronized GlideRequests setDefaultRequestOptions(
      @NonNull RequestOptions requestOptions) {
    return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
  }

  @NonNull
  @Override
  public GlideRequests addDefaultRequestListener(
      @Nullable RequestListener<Object> requestListener) {
    return (GlideRequests) super.addDefaultRequestListener(requestListener);
  }

  /**
   * Each of these asks for a builder typed for the named resource; the cast needs that builder to
   * have come from as.
   */
  @NonNull @CheckResult @Override
  public GlideRequest<Bitmap> asBitmap() {
    return (GlideRequest) super.asBitmap();
  }

  @NonNull @CheckResult @Override
  public GlideRequest<GifDrawable> asGif() {
    return (GlideRequest) super.asGif();
  }

  @NonNull @CheckResult @Override
  public GlideRequest<Drawable> asDrawable() {
    return (GlideRequest) super.asDrawable();
  }

  /**
   * load here starts a Drawable-typed request for the model.
   */
  @NonNull @Override
  public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
    return (GlideRequest<Drawable>) super.load(bitmap);
  }

  @NonNull @Override
  public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
    return (GlideRequest<Drawable>) super.load(drawable);
  }

  @NonNull @Override
  public GlideRequest<Drawable> load(@Nullable String string) {
    return (GlideRequest<Drawable>) super.load(string);
  }

  @NonNull @Override
  public GlideRequest<Drawable> load(@Nullable Uri uri) {
    return (GlideRequest<Drawable>) super.load(uri);
  }

  @NonNull @Override
  public GlideRequest<Drawable> load(@Nullable File file) {
    return (GlideRequest<Drawable>) super.load(file);
  }

  @NonNull @Override
  public GlideRequest<Drawable> load(
      @RawRes @DrawableRes @Nullable Integer resourceId) {
    return (GlideRequest<Drawable>) super.load(resourceId);
  }

  @Deprecated
  @CheckResult @Override
  public GlideRequest<Drawable> load(@Nullable URL url) {
    return (GlideRequest<Drawable>) super.load(url);
  }

  @NonNull @Override
  public GlideRequest<Drawable> load(@Nullable byte[] model) {
    return (GlideRequest<Drawable>) super.load(model);
  }

  @NonNull @Override
  public GlideRequest<Drawable> load(@Nullable Object model) {
    // Object is the catch-all model overload when no narrower type matches at compile time.
    return (GlideRequest<Drawable>) super.load(model);
  }

  @NonNull @CheckResult @Override
  public GlideRequest<File> downloadOnly() {
    // downloadOnly and download return File builders that fetch data into the disk cache rather
    // than decode it.
    return (GlideRequest) super.downloadOnly();
  }

  @NonNull @CheckResult @Override
  public GlideRequest<File> download(@Nullable Object model) {
    return (GlideRequest) super.download(model);
  }

  @NonNull @CheckResult @Override
  public GlideRequest<File> asFile() {
    return (GlideRequest) super.asFile();
  }

  @Override
  protected void setRequestOptions(@NonNull RequestOptions toSet) {
    // Other options are applied onto a new GlideOptions before they are stored. A plain
    // RequestOptions holding centerCrop is therefore stored as a GlideOptions holding centerCrop,
    // while a GlideOptions is stored as it is.
    if (toSet instanceof GlideOptions) {
      super.setRequestOptions(toSet);
    } else {
      super.setRequestOptions(new GlideOptions().apply(toSet));
    }
  }
}
