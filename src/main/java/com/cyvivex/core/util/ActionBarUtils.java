/*
 * Tints action bar icons with a color resource: the up arrow, picked by API level, and the icon of
 * a given menu item.
 */
package com.cyvivex.core.util;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class ActionBarUtils {

    /**
     * Uses the AppCompat back arrow on API 21+ and the module's own drawable below that. The
     * activity is cast to AppCompatActivity, so it must be one. Nothing is installed if the
     * drawable or the support action bar is null.
     */
    public static void changeUpArrowColor(Activity activity, int resourceColor) {
        Drawable upArrow;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            upArrow = ContextCompat.getDrawable(activity, com.cyvivex.core.R.drawable.abc_ic_ab_back_material);
        } else {
            upArrow = ContextCompat.getDrawable(activity, com.cyvivex.core.R.drawable.fe_actionbar_back_button);
        }

        if (upArrow != null) {
            // SRC_ATOP keeps the drawable's alpha shape and paints it entirely in the resolved
            // color.
            upArrow.setColorFilter(
                    ContextCompat.getColor(activity, resourceColor),
                    PorterDuff.Mode.SRC_ATOP);

            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();

            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(upArrow);
            }
        }

    }

    /**
     * A null item, or an item without an icon, is left unchanged; otherwise the icon it already
     * holds is tinted and set back on it.
     */
    public static void changeColorForMenuItem(Activity activity, int resourceColor, MenuItem item) {
        if (item != null) {
            Drawable icon = item.getIcon();

            if (icon != null) {
                icon.setColorFilter(
                        ContextCompat.getColor(activity, resourceColor),
                        PorterDuff.Mode.SRC_ATOP);

                item.setIcon(icon);
            }
        }
    }
}
