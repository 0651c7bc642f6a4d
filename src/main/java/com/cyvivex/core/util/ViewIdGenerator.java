package com.cyvivex.core.util;

import android.view.View;

/**
 * Ids for views made in code, unique for the process.
 */
public class ViewIdGenerator {

    public static int generateViewId() {
        return View.generateViewId();
    }
}
