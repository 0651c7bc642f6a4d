/*
 * Lets Glide load a Firebase StorageReference as an InputStream, and makes Glide build its request
 * managers through GeneratedRequestManagerFactory. Glide constructs the module and calls
 * registerComponents, which appends the loader's factory. On each load, the loader builds a
 * DataFetcher that resolves the reference's download URL and streams from it. Manifest parsing is
 * turned off, and no module classes are excluded.
 */
package com.bumptech.glide;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.Set;

/**
 * Glide looks this class up by name at its first use; it supplies the factory of the app's
 * GlideRequests and loads the Firebase Storage references the app hands to Glide.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  /**
   * Glide passes a context when it creates the module; nothing is kept from it.
   */
  GeneratedAppGlideModuleImpl(Context context) {
  }

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide,
      @NonNull Registry registry) {
    // append puts this loader after any loaders already registered for StorageReference to
    // InputStream, so Glide can load a StorageReference model handed to it.
    registry.append(StorageReference.class, InputStream.class, new StorageReferenceLoader.Factory());
  }

  @Override
  public boolean isManifestParsingEnabled() {
    // false keeps Glide from scanning the manifest for further modules.
    return false;
  }

  @Override
  @NonNull
  public Set<Class<?>> getExcludedModuleClasses() {
    return Collections.emptySet();
  }

  @Override
  @NonNull
  GeneratedRequestManagerFactory getRequestManagerFactory() {
    return new GeneratedRequestManagerFactory();
  }
}

/**
 * Loads a storage reference's object from its download URL.
 */
final class StorageReferenceLoader implements ModelLoader<StorageReference, InputStream> {

  static final class Factory implements ModelLoaderFactory<StorageReference, InputStream> {
    @NonNull
    @Override
    public ModelLoader<StorageReference, InputStream> build(@NonNull MultiModelLoaderFactory factory) {
      return new StorageReferenceLoader();
    }

    @Override
    public void teardown() {
    }
  }

  @Override
  public LoadData<InputStream> buildLoadData(@NonNull StorageReference reference, int width, int height,
      @NonNull Options options) {
    // The cache key wraps the reference itself, so cache hits follow the reference's own equality
    // and hash code.
    return new LoadData<>(new ObjectKey(reference), new DataFetcher<InputStream>() {
      private InputStream stream;

      @Override
      public void loadData(@NonNull com.bumptech.glide.Priority priority,
          @NonNull DataCallback<? super InputStream> callback) {
        try {
          // Tasks.await blocks the calling thread until the download URL task finishes; a failed
          // or interrupted wait throws, and the catch reports it through onLoadFailed.
          Uri uri = Tasks.await(reference.getDownloadUrl());
          // The stream is kept in the field so cleanup can close it once Glide has finished
          // reading.
          stream = new java.net.URL(uri.toString()).openStream();
          callback.onDataReady(stream);
        } catch (Exception e) {
          callback.onLoadFailed(e);
        }
      }

      @Override
      public void cleanup() {
        try {
          if (stream != null) {
            stream.close();
          }
        } catch (java.io.IOException ignored) {
        }
      }

      @Override
      public void cancel() {
      }

      @NonNull
      @Override
      public Class<InputStream> getDataClass() {
        return InputStream.class;
      }

      @NonNull
      @Override
      public DataSource getDataSource() {
        return DataSource.LOCAL;
      }
    });
  }

  @Override
  public boolean handles(@NonNull StorageReference reference) {
    return true;
  }
}
