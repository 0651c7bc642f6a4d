/*
 * Narrows the return type of the RequestBuilder option and load methods to GlideRequest so a chain
 * of calls keeps this type from start to end. Each override passes its arguments straight to the
 * superclass and casts the result, adding no behaviour of its own. The casts hold only while the
 * superclass returns this builder or a copy made through clone, which is overridden at the end to
 * return a GlideRequest. GlideRequests creates instances through the context constructor; the copy
 * constructor builds the File-typed download request.
 */
package com.cyvivex.core.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;

/**
 * TranscodeType is the resource type handed to the target, such as Drawable, Bitmap or File.
 */
@SuppressWarnings("ALL")
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
  /**
   * Builds a builder from another one's state under a new transcode class; getDownloadOnlyRequest
   * uses it to turn this request into a File request.
   */
  GlideRequest(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
    super(transcodeClass, other);
  }

  GlideRequest(
      @NonNull Glide glide,
      @NonNull RequestManager requestManager,
      @NonNull Class<TranscodeType> transcodeClass,
      @NonNull Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  @Override
  protected GlideRequest<File> getDownloadOnlyRequest() {
    // The download-only options are applied to the new File-typed builder, not to this one.
    return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float value) {
    return (GlideRequest) super.sizeMultiplier(value);
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
    return (GlideRequest) super.useUnlimitedSourceGeneratorsPool(flag);
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> useAnimationPool(boolean flag) {
    return (GlideRequest) super.useAnimationPool(flag);
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean flag) {
    return (GlideRequest) super.onlyRetrieveFromCache(flag);
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> diskCacheStrategy(
      @NonNull DiskCacheStrategy strategy) {
    // Chooses which of source data and decoded resources are kept in the disk cache.
    return (GlideRequest) super.diskCacheStrategy(strategy);
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
    return (GlideRequest) super.priority(priority);
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
    // The placeholder shows while loading, the fallback when the model is null, and the error
    // image when the load fails.
    return (GlideRequest) super.placeholder(drawable);
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
    return (GlideRequest) super.placeholder(resourceId);
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> fallback(@Nullable Drawable drawable) {
    return (GlideRequest) super.fallback(drawable);
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> fallback(@DrawableRes int resourceId) {
    return (GlideRequest) super.fallback(resourceId);
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
    return (GlideRequest) super.error(drawable);
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
    return (GlideRequest) super.error(resourceId);
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> theme(
      @Nullable Resources.Theme theme) {
    return (GlideRequest) super.theme(theme);
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> skipMemoryCache(boolean skip) {
    // True bypasses the memory cache for this request only; the disk cache is still used.
    return (GlideRequest) super.skipMemoryCache(skip);
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> override(int width, int height) {
    // Fixes the decoded size in pixels instead of taking it from the target; override(size) uses
    // the same value for width and height.
    return (GlideRequest) super.override(width, height);
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> override(int size) {
    return (GlideRequest) super.override(size);
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> signature(@NonNull Key key) {
    // The key joins the cache key, so changing it, for example with a content version, forces a
    // fresh load instead of reusing cached results.
    return (GlideRequest) super.signature(key);
  }

  @NonNull @Override
  public <Y> GlideRequest<TranscodeType> set(
      @NonNull Option<Y> option, @NonNull Y y) {
    return (GlideRequest) super.set(option, y);
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> decode(@NonNull Class<?> clazz) {
    return (GlideRequest) super.decode(clazz);
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> encodeFormat(
      @NonNull Bitmap.CompressFormat format) {
    return (GlideRequest) super.encodeFormat(format);
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> encodeQuality(int quality) {
    // Quality for encoding transformed bitmaps, on the 0 to 100 scale of Bitmap.compress.
    return (GlideRequest) super.encodeQuality(quality);
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> frame(
      @IntRange(from = 0) long frameTimeMicros) {
    // Picks the video frame at this time in microseconds; the annotation allows 0 and above.
    return (GlideRequest) super.frame(frameTimeMicros);
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> format(@NonNull DecodeFormat format) {
    return (GlideRequest) super.format(format);
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> disallowHardwareConfig() {
    // Keeps bitmaps out of the hardware config so their pixels can be read or drawn in software.
    return (GlideRequest) super.disallowHardwareConfig();
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> downsample(
      @NonNull DownsampleStrategy strategy) {
    return (GlideRequest) super.downsample(strategy);
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> timeout(@IntRange(from = 0) int timeout) {
    // Timeout in milliseconds for fetching remote data; the annotation requires 0 or more.
    return (GlideRequest) super.timeout(timeout);
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> optionalCenterCrop() {
    // The optional forms skip resource types that have no registered transformation, while
    // centerCrop and the other plain forms fail on them.
    return (GlideRequest) super.optionalCenterCrop();
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> centerCrop() {
    return (GlideRequest) super.centerCrop();
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> optionalFitCenter() {
    return (GlideRequest) super.optionalFitCenter();
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> fitCenter() {
    return (GlideRequest) super.fitCenter();
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> optionalCenterInside() {
    return (GlideRequest) super.optionalCenterInside();
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> centerInside() {
    return (GlideRequest) super.centerInside();
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> optionalCircleCrop() {
    return (GlideRequest) super.optionalCircleCrop();
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> circleCrop() {
    return (GlideRequest) super.circleCrop();
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> transform(
      @NonNull Transformation<Bitmap> transformation) {
    return (GlideRequest) super.transform(transformation);
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> transform(
      @NonNull Transformation<Bitmap>... transformations) {
    // Several bitmap transformations are applied in the order given.
    return (GlideRequest) super.transform(transformations);
  }

  @Deprecated
  @NonNull @Override
  public GlideRequest<TranscodeType> transforms(
      @NonNull Transformation<Bitmap>... transformations
  ) {
    // Deprecated alias of transform with several transformations.
    return (GlideRequest) super.transforms(transformations);
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> optionalTransform(
      @NonNull Transformation<Bitmap> transformation) {
    return (GlideRequest) super.optionalTransform(transformation);
  }

  @NonNull @Override
  public <Y> GlideRequest<TranscodeType> optionalTransform(
      @NonNull Class<Y> resourceClass,
      @NonNull Transformation<Y> transformation) {
    return (GlideRequest) super.optionalTransform(resourceClass, transformation);
  }

  @NonNull @Override
  public <Y> GlideRequest<TranscodeType> transform(
      @NonNull Class<Y> resourceClass,
      @NonNull Transformation<Y> transformation) {
    return (GlideRequest) super.transform(resourceClass, transformation);
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> dontTransform() {
    // Removes any transformation set earlier on this request.
    return (GlideRequest) super.dontTransform();
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> dontAnimate() {
    return (GlideRequest) super.dontAnimate();
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> apply(
      @NonNull BaseRequestOptions<?> requestOptions) {
    // Merges the given options into this request; values set in requestOptions override matching
    // ones here.
    return (GlideRequest) super.apply(requestOptions);
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> transition(
      @NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
    return (GlideRequest) super.transition(transitionOptions);
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> listener(
      @Nullable RequestListener<TranscodeType> requestListener) {
    // listener replaces any earlier listeners, while addListener adds one to those already set.
    return (GlideRequest) super.listener(requestListener);
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> addListener(
      @Nullable RequestListener<TranscodeType> requestListener) {
    return (GlideRequest) super.addListener(requestListener);
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> error(
      @Nullable RequestBuilder<TranscodeType> errorBuilder) {
    // Runs this other request when the main one fails.
    return (GlideRequest) super.error(errorBuilder);
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> thumbnail(
      @Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
    return (GlideRequest) super.thumbnail(thumbnailRequest);
  }

  /**
   * SafeVarargs requires the method to be final because the varargs element type is generic.
   */
  @SafeVarargs @NonNull @Override
  public final GlideRequest<TranscodeType> thumbnail(
      @Nullable RequestBuilder<TranscodeType>... thumbnails) {
    return (GlideRequest) super.thumbnail(thumbnails);
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> thumbnail(
      @FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
    // Loads the same model at this fraction of the target size, so 0.1 on a 500-pixel target gives
    // a 50-pixel thumbnail.
    return (GlideRequest) super.thumbnail(sizeMultiplier);
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> load(@Nullable Object model) {
    // Object load is the general entry point; the typed overloads below narrow the same call for
    // each model type.
    return (GlideRequest) super.load(model);
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
    return (GlideRequest) super.load(bitmap);
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> load(@Nullable Drawable drawable) {
    return (GlideRequest) super.load(drawable);
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> load(@Nullable String string) {
    return (GlideRequest) super.load(string);
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
    return (GlideRequest) super.load(uri);
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> load(@Nullable File file) {
    return (GlideRequest) super.load(file);
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> load(
      @RawRes @DrawableRes @Nullable Integer resourceId) {
    // A null model shows the fallback drawable when one is set.
    return (GlideRequest) super.load(resourceId);
  }

  @Deprecated
  @NonNull @CheckResult @Override
  public GlideRequest<TranscodeType> load(@Nullable URL url) {
    return (GlideRequest) super.load(url);
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> load(@Nullable byte[] model) {
    // Unless caching was set explicitly, Glide turns off memory and disk caching for byte arrays.
    return (GlideRequest) super.load(model);
  }

  @NonNull @Override
  public GlideRequest<TranscodeType> clone() {
    // Returning GlideRequest here keeps the casts above valid when an option call works on a copy.
    return (GlideRequest) super.clone();
  }
}
