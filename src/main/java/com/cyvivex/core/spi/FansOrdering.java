package com.cyvivex.core.spi;

import android.content.Context;

/**
 * Holds static reference to the properties of the FE framework.
 * This class must be initialized before the application settings are requested.
 */
public class FansOrdering {

	/**
	 * Set by init; getApplicationSettings throws until then.
	 */
	private static ApplicationSettings settings;

	/**
	 * Initializes the framework with the settings provided by the client application.
	 *
	 * @param context the android context
	 * @param settings the client settings
	 */
	public static void init(Context context, ApplicationSettings settings) {
		// Settings are stored before the post-initialization hook runs, so the hook can already
		// read them through getApplicationSettings.
		FansOrdering.settings = settings;

		if (context instanceof FansApplication) {
			((FansApplication) context).performPostInitializationSetup(context);
		}
	}

	/**
	 * @return the current client settings
	 */
	public static ApplicationSettings getApplicationSettings() {
		if (settings == null) {
			throw new IllegalStateException("FansOrdering is not initialized");
		}
		return settings;
	}

	/**
	 * Custom initialization can be performed my implementing this interface.
	 */
	public interface FansApplication {
		/**
		 * Call back to allow custom initialization logic.
		 *
		 * @param context the android context
		 */
		void performPostInitializationSetup(Context context);
	}
}
