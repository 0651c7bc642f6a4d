package com.cyvivex.core.service;

import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.cyvivex.core.exception.FansException;
import com.cyvivex.core.spi.APIProvider;
import com.cyvivex.core.spi.FansOrdering;

/**
 * Asynchronous version of the RESTAPICaller.
 *
 */
public abstract class BackgroundAPICallerService<T extends APIProvider, U extends Parcelable> extends JobIntentService implements APIProviderCreator.Listener<T> {

	public static final String PARAM_MESSAGE = "com.cyvivex.core.MESSAGE";

	private final String logTag = this.getClass().getSimpleName();

	private boolean ready;
	private boolean destroyed;
	protected T apiProvider;

	@Override
	public void onCreate() {
		super.onCreate();
		// Stays false until onAPIProviderCreated runs; when the environment is not set no
		// provider is requested and work runs without one.
		ready = false;
		// Only create the provider once the environment has been set.
		if(FansOrdering.getApplicationSettings().isEnvironmentSet()) {
			getAPIProviderCreator().asyncCreate(this, this);
		} else {
			ready = true;
		}
	}

	protected abstract APIProviderCreator<T> getAPIProviderCreator();

	protected abstract void processMessage(T apiProvider, U extractedMessage) throws FansException;

	@Override
	protected void onHandleWork(Intent intent) {
		try {

			// Blocks the work thread until onAPIProviderCreated sets ready and notifies. The
			// second check under the lock skips the wait if the notify already happened.
			if (!ready) {
				synchronized (this) {
					if (!ready) {
						wait();
					}
				}
			}

			if (apiProvider != null) {
				// A message passed as a parcelable extra under PARAM_MESSAGE takes priority.
				// Otherwise the subclass extracts one; the default extractMessage returns null.
				U message = intent.getParcelableExtra(PARAM_MESSAGE);
				if (message == null) {
					message = extractMessage(apiProvider, intent);
				}

				processMessage(apiProvider, message);
			}

		} catch (InterruptedException e) {
			throw new RuntimeException("Error waiting for orderer provider service to connect", e);
		} catch (FansException e) {
			Log.e(logTag, "Failed to process message", e);
		}
	}

	/**
	 * Callback for when the provider initialization is complete.
	 *
	 * @param apiProvider
	 */
	@Override
	public void onAPIProviderCreated(T apiProvider) {
		// Publishes the provider and wakes the thread waiting in onHandleWork; same monitor as
		// that wait.
		synchronized (this) {
			if (destroyed) {
				getAPIProviderCreator().release(apiProvider, this);
				return;
			}
			this.apiProvider = apiProvider;
			ready = true;
			notify();
		}
	}

	/**
	 * Override this to provide the messages that need to be processed by the handler.
	 *
	 * @param apiProvider
	 * @param intent
	 * @return
	 * @throws FansException
	 */
	protected U extractMessage(T apiProvider, Intent intent) throws FansException {
		return null;
	}

	@Override
	public void onDestroy() {
		// Unregisters this service so the shared provider can be closed once no listener holds it.
		// A null provider is ignored by release.
		synchronized (this) {
			destroyed = true;
			getAPIProviderCreator().release(apiProvider, this);
			apiProvider = null;
		}

		super.onDestroy();
	}
}
