/*
 * Holds the HTTP connector, storage provider and serializer that a REST API provider subclass
 * works with, and releases the connector and storage on close. init must run before close, because
 * close calls methods on fields that stay null until init sets them.
 */
package com.cyvivex.core.impl;

import android.os.Build;
import android.util.Log;

import com.cyvivex.core.exception.FansException;
import com.cyvivex.core.exception.NetworkException;
import com.cyvivex.core.exception.StorageException;
import com.cyvivex.core.spi.HttpConnector;
import com.cyvivex.core.spi.JSONAPISerializer;
import com.cyvivex.core.spi.RestAPIProvider;
import com.cyvivex.core.spi.StorageProvider;

public abstract class AbstractRestApiProvider<
		T extends HttpConnector,
		U extends StorageProvider,
		V extends JSONAPISerializer> implements RestAPIProvider<T, U, V> {

	protected T httpConnector;
	protected U storageProvider;
	protected V serializer;

	@Override
	public void init(T httpConnector, U storageProvider, V serializer) {
		this.httpConnector = httpConnector;
		this.storageProvider = storageProvider;
		this.serializer = serializer;
	}

	@Override
	public void close() {
		// close never rethrows: each failure is wrapped in a FansException and only logged.
		FansException exception = null;

		try {
			httpConnector.close();
		} catch (NetworkException e) {
			exception = new FansException();
			exception.initCause(e);
		}

		try {
			storageProvider.close();
		} catch (StorageException e) {
			FansException secondException = new FansException();
			secondException.initCause(e);

			// Throwable.addSuppressed exists only from API 19 (KITKAT); on older devices the
			// connector failure is dropped and only the storage failure is logged.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && exception != null) {
				secondException.addSuppressed(exception);
			}

			exception = secondException;
		}

		if (exception != null) {
			Log.e(this.getClass().getSimpleName(), "Failed to release resources", exception);
		}
	}
}
