/*
 * Publishes and removes launcher app shortcuts that open the ordering app through deep links. The
 * constructor reads the showAppShortcuts setting once, and every public method does nothing when
 * it was false. addShortcuts maps one known shortcut id to a ShortcutInfo whose intent targets a
 * URI built by createUriBuilder from the deep-link scheme and host string resources plus a path,
 * then hands it to the system ShortcutManager. The remove methods drop shortcuts by id or all at
 * once.
 */
package com.cyvivex.ordering.client.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;

import com.cyvivex.core.BaseApplication;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.core.spi.OrderingShortcutManager;
import com.cyvivex.core.util.ImplicitIntentLauncher;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.spi.ClientSettings;

import java.util.ArrayList;
import java.util.List;

public class OrderingShortcutManagerImpl implements OrderingShortcutManager {

    public static final String FAVOURITE_ORDER_SHORTCUT = "favourite-order-shortcut";
    public static final String VIEW_ORDER_HISTORY_SHORTCUT = "view-order-history-shortcut";
    public static final String LAST_ORDER_STATUS_SHORTCUT = "last-order-status-shortcut";

    /**
     * Fixed at construction, so a later change to the client settings is not picked up by an
     * existing instance.
     */
    private boolean shortcutsEnabled;

    public OrderingShortcutManagerImpl() {
        shortcutsEnabled = ((ClientSettings) FansOrdering.getApplicationSettings()).showAppShortcuts();
    }

    @Override
    public void addShortcuts(Context context, String shortcut) {
        if (shortcutsEnabled){
            final ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            final List<ShortcutInfo> shortcuts = new ArrayList<>();
            Intent viewIntent;
            ShortcutInfo shortcutInfo;

            // shortcut must not be null because equals is called on it; an unrecognised id leaves
            // the list empty, so addDynamicShortcuts below receives nothing to add.
            if (shortcut.equals(FAVOURITE_ORDER_SHORTCUT)) {
                Uri uri = buildDeepLink(context, "sc_fav");
                viewIntent = ImplicitIntentLauncher.createImplicitIntent(context, uri);
                // The constant doubles as the shortcut id, which is the value removeShortCut must
                // be given to remove this shortcut again.
                shortcutInfo = new ShortcutInfo.Builder(context, FAVOURITE_ORDER_SHORTCUT)
                        .setShortLabel(context.getString(R.string.fe_shortcut_item_title_favorite_orders_list))
                        .setLongLabel(context.getString(R.string.fe_shortcut_item_title_favorite_orders_list))
                        .setIcon(Icon.createWithResource(context, R.drawable.fe_shortcut_favourite))
                        .setIntent(viewIntent)
                        .build();
                shortcuts.add(shortcutInfo);
            }
            else if (shortcut.equals(VIEW_ORDER_HISTORY_SHORTCUT)) {
                Uri uri = buildDeepLink(context, "sc_history");
                viewIntent = ImplicitIntentLauncher.createImplicitIntent(context, uri);
                shortcutInfo = new ShortcutInfo.Builder(context, VIEW_ORDER_HISTORY_SHORTCUT)
                        .setShortLabel(context.getString(R.string.fe_shortcut_item_title_order_history))
                        .setLongLabel(context.getString(R.string.fe_shortcut_item_title_order_history))
                        .setIcon(Icon.createWithResource(context, R.drawable.fe_shortcut_repeat_last_order))
                        .setIntent(viewIntent)
                        .build();
                shortcuts.add(shortcutInfo);
            }
            else if (shortcut.equals(LAST_ORDER_STATUS_SHORTCUT)) {
                Uri.Builder uriBuilder = createUriBuilder(context, "ol");
                String orderId = BaseApplication.getSharedPreferences().getString("com.cyvivex.ordering.client.ORDER_ID", null);
                if (orderId != null) {
                    uriBuilder.appendQueryParameter("oid", orderId);
                }
                Uri uri =  uriBuilder.build();
                viewIntent = ImplicitIntentLauncher.createImplicitIntent(context, uri);
                shortcutInfo = new ShortcutInfo.Builder(context, LAST_ORDER_STATUS_SHORTCUT)
                        .setShortLabel(context.getString(R.string.fe_shortcut_item_title_last_order_status))
                        .setLongLabel(context.getString(R.string.fe_shortcut_item_title_last_order_status))
                        .setIcon(Icon.createWithResource(context, R.drawable.fe_shortcut_last_order_status))
                        .setIntent(viewIntent)
                        .build();
                shortcuts.add(shortcutInfo);
            }

            shortcutManager.addDynamicShortcuts(shortcuts);
        }
    }

    @Override
    public void removeShortCut(Context context, String shortcutId) {
        if (shortcutsEnabled) {
            final ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);

            // The system API takes a list of ids, so the single id is wrapped in a one-element
            // list.
            List<String> identifiers = new ArrayList<>();
            identifiers.add(shortcutId);
            shortcutManager.removeDynamicShortcuts(identifiers);
        }
    }

    @Override
    public void removeAllDynamicShortcuts(Context context) {
        if (shortcutsEnabled){
            final ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            shortcutManager.removeAllDynamicShortcuts();
        }
    }

    /**
     * Used for paths that need no query parameters; the last-order case calls createUriBuilder
     * directly so it can append one.
     */
    private Uri buildDeepLink(Context context, String path) {

            return createUriBuilder(context, path).build();
    }

    private  Uri.Builder createUriBuilder(Context context, String path) {
        return new Uri.Builder()
                .scheme(context.getString(R.string.fe_deepLink_scheme))
                .authority(context.getString(R.string.fe_deepLink_host))
                .appendPath(path);
    }
}
