package com.cyvivex.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cyvivex.core.spi.RestAPIProvider;

/**
 * A service responsible for creating the RESTApiProvider that will handle the REST API
 * calls. Bound clients access the provider through the {@link Binder}; the provider is
 * closed when the service is destroyed.
 *
 * @param <T> The type of RESTAPIProvider.
 */
public abstract class APIProviderService<T extends RestAPIProvider> extends Service {

	/**
	 * Interface to the REST API service, to access the REST API provider
	 *
	 * @param <T>
	 */
	public static class Binder<T extends RestAPIProvider> extends android.os.Binder {

		private APIProviderService<T> service;

		public Binder(APIProviderService<T> _service) {

			this.service = _service;
		}

		/**
		 * @return the restApiProvider
		 */
		public T getApiProvider() {

			return service.provider;
		}

		public void setApiProvider(T provider) {
			service.provider = provider;
		}
	}

	/**
	 * Created on the first bind and closed in onDestroy; stays null until some client binds.
	 */
	private T provider;
	private Binder<T> binder;

	public APIProviderService() {
		super();
	}

	@Override
	public IBinder onBind(Intent intent) {

		// Only the first bind creates the provider and the binder; later binds get the same binder
		// and therefore the same provider.
		if (binder == null) {
			provider = createAPIProvider();
			binder = new Binder<T>(this);
		}

		return binder;
	}

	protected abstract T createAPIProvider();

	@Override
	public void onDestroy() {
		// Null when no client ever bound, so there is nothing to close.
		if (provider != null) {
			provider.close();
		}
		super.onDestroy();
	}
}
