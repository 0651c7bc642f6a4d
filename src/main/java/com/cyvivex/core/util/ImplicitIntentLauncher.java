package com.cyvivex.core.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Starts activities by intent action, resolved only within this app's own package.
 */
public class ImplicitIntentLauncher {

    /**
     * Launch a new activity based on the given intent action.
     *
     * @param context         The application context.
     * @param activityAction  The intent action.
     * @param data            The intent extras data.
     */
    public static void startActivity(
        Context context,
        String activityAction,
        Bundle data) {

        Intent startActivityIntent = createImplicitIntent(context, activityAction, data);
        context.startActivity(startActivityIntent);
    }

    /**
     * Launch a new activity in a new task based on the given intent action.
     *
     * @param context         The application context.
     * @param activityAction  The intent action.
     * @param data            The intent extras data.
     */
    public static void startActivityAsNewTask(
        Context context,
        String activityAction,
        Bundle data) {

        Intent startActivityIntent = createImplicitIntent(context, activityAction, data);
        // NEW_TASK lets this start from a non-Activity context such as the application context.
        startActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startActivityIntent);
    }

    /**
     * Resume an activity based on the given intent action.
     *
     * @param context        The application context.
     * @param activityAction The intent action.
     * @param data           The intent extras data.
     */
    public static void resumeActivityFromStack(
        Context context,
        String activityAction,
        Bundle data) {

        Intent dashboardIntent = createImplicitIntent(context, activityAction, data);
        // CLEAR_TOP finishes any activities above an existing instance of the target in the task.
        dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(dashboardIntent);
    }

    public static Intent createImplicitIntent(
        Context context,
        String activityAction,
        Bundle data) {

        Intent intent = new Intent(activityAction);
        // Restricting to this package means components of other apps never receive the action.
        intent.setPackage(context.getPackageName());
        if (data != null) {
            // A null bundle adds no extras.
            intent.putExtras(data);
        }
        return intent;
    }

    public static Intent createImplicitIntent(
        Context context,
        Uri uriData) {
        // A VIEW intent for the URI, limited to this app's package like the action variant.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(context.getPackageName());
        intent.setData(uriData);
        return intent;
    }
}
