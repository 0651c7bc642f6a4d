package com.cyvivex.ordering.common.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.cyvivex.core.activity.BaseActivity;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.ordering.common.R;
import com.cyvivex.ordering.common.spi.OrderingEnvironment;

/**
 * Answers OrderingLauncher.ACTION_FORCE_UPDATE, which OrderingInitializer starts when the version
 * check gets HTTP 426: tells the user that this version can no longer be used and opens the app's
 * store page. The app cannot be used from here, so back leaves the task.
 */
public class ForceUpdateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fe_activity_force_update);

        // The environment decides whether the extra description is shown.
        Object environment = FansOrdering.getApplicationSettings().getEnvironment();
        boolean extraDescription = environment instanceof OrderingEnvironment
                && ((OrderingEnvironment) environment).isForceUpdateExtraDescriptionRequired();
        findViewById(R.id.fe_force_update_extra_description).setVisibility(extraDescription ? View.VISIBLE : View.GONE);

        findViewById(R.id.fe_force_update_button).setOnClickListener(view -> openStore());
    }

    private void openStore() {
        final String packageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    @Override
    protected boolean isBackButtonNeeded() {
        return false;
    }

    @Override
    public void onBackPressed() {
        finishAffinity();
    }
}
