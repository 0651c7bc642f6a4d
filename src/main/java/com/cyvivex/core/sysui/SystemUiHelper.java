/*
 * Switches an activity's window between a layout-fullscreen look and the look it had when
 * attached. setActivity snapshots the status bar color (API 21+) and the decor view's system UI
 * visibility flags. setFullScreen either applies stable layout-fullscreen flags with a transparent
 * status bar or restores those snapshots, then reports the change through a layout listener that
 * removes itself. The activity reference is transient, so after deserialization setActivity must
 * be called before setFullScreen; only the mode flag and the snapshots are serialized.
 */
package com.cyvivex.core.sysui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import java.io.Serializable;

public final class SystemUiHelper implements Serializable {
    /**
     * Transient, so it is null after deserialization until setActivity supplies a live activity.
     */
    private transient Activity activity;
    private boolean fullScreen;
    /**
     * Snapshot taken in setActivity and written back when leaving full screen; setFullScreen never
     * refreshes it.
     */
    private int savedSystemUiVisibility;
    private int savedStatusBarColor;

    public SystemUiHelper(Activity _activity) {
        setActivity(_activity);
    }

    /**
     * Re-passing the same activity returns early, so a window that is already full screen is not
     * snapshotted as if it were the original state.
     */
    public void setActivity(Activity updatedActivity) {
        if (activity == updatedActivity) {
            return;
        }

        activity = updatedActivity;

        Window window = activity.getWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            savedStatusBarColor = window.getStatusBarColor();
        }

        savedSystemUiVisibility = window.getDecorView().getSystemUiVisibility();
    }

    /**
     * The listener is registered before the flags change so that the layout pass they trigger
     * fires the callback; it removes itself first, so each call reports at most once. The options
     * menu is invalidated so it can rebuild for the new mode, and the stored flag changes only
     * after everything is applied.
     */
    public void setFullScreen(boolean updatedFullScreen, SystemUiChangedCallback uiChangedCallback) {
        final View decorView = activity.getWindow().getDecorView();
        final SystemUiChangedCallback changedCallback = uiChangedCallback;

        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (changedCallback != null)
                    changedCallback.systemUiChanged();
            }
        });
        applySystemUiVisibility(updatedFullScreen);
        applyStatusBarColor(updatedFullScreen);

        activity.invalidateOptionsMenu();

        fullScreen = updatedFullScreen;
    }

    private void applyStatusBarColor(boolean updatedFullScreen) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            if (updatedFullScreen) {
                window.setStatusBarColor(getTransparentColor(activity));
            } else {
                window.setStatusBarColor(savedStatusBarColor);
            }
        }
    }

    private @ColorInt int getTransparentColor(Context context) {
        return ContextCompat.getColor(context, android.R.color.transparent);
    }

    private void applySystemUiVisibility(boolean updatedFullScreen) {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();

        if (updatedFullScreen) {
            // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets content draw behind the status bar without
            // hiding it; the value replaces all current flags rather than adding to them.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

            decorView.setSystemUiVisibility(uiOptions);
        } else {
            decorView.setSystemUiVisibility(savedSystemUiVisibility);

            // On API 19 and 20 only, leaving full screen also clears the translucent-status window
            // flag; other versions skip this step.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public interface SystemUiChangedCallback {

        void systemUiChanged();
    }
}
