package com.cyvivex.core.spi;

import android.content.Context;

/**
 * Android provides App Shortcuts to the user that can be used to launch any activity in the app.
 * This interface provides an abstraction to any platform specific implementations to handle shortcuts.
 */
public interface OrderingShortcutManager {

	/**
	 * Adds shortcuts for the Activity clients and their shortcut metadata.
	 * @param context
	 * @param shortcutResource
	 */
	void addShortcuts(Context context, String shortcutResource);

    /**
     * Removes the shortcut
     * @param context
     * @param shortCutId
     */
    void removeShortCut(Context context, String shortCutId);

    /**
     * Removes all dynamic shortcuts.
     * @param context
     */
    void removeAllDynamicShortcuts(Context context);

}
