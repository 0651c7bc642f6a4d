/*
 * Base for the app's activities: it keeps a generated container view id across recreation with
 * Icepick, unpacks the incoming intent and packs intents passed to the overridden start methods
 * with BundleUtils, and applies a forced locale to the base context. Subclasses host one main
 * fragment in a FrameLayout carrying that id. onCreate restores state, unzips the intent and
 * builds the error handler before calling the afterCreate hook, and onDestroy calls beforeDestroy
 * before dropping the handler. The resumed flag, true between onResume and onPause, makes the
 * error handler show messages only for the foreground activity.
 */
package com.cyvivex.core.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cyvivex.core.errors.ErrorMessage;
import com.cyvivex.core.errors.ErrorMessageHandler;
import com.cyvivex.core.errors.ErrorMessageHandlerProvider;
import com.cyvivex.core.errors.SimpleErrorMessageHandler;
import com.cyvivex.core.fragment.BaseFragment;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.core.util.BundleUtils;
import com.cyvivex.core.util.LoaderDialogManager;
import com.cyvivex.core.util.LocaleHelper;
import com.cyvivex.core.util.ViewIdGenerator;

import icepick.Icepick;
import icepick.State;

public class BaseActivity extends AppCompatActivity implements ErrorMessageHandlerProvider {

    public static final String PARAM_LOGO = "com.cyvivex.core.LOGO";

    @State
    public int PARENT_VIEW_ID = ViewIdGenerator.generateViewId();


    private boolean resumed;

    private ErrorMessageHandler errorMessageHandler;
    protected LoaderDialogManager loaderDialogManager = new LoaderDialogManager();


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and before afterCreate or any subclass code, so PARENT_VIEW_ID
        // already holds the saved id when the container is rebuilt.
        Icepick.restoreInstanceState(this, savedInstanceState);
        BundleUtils.unzipIntent(this, getIntent());
        // Built before afterCreate so subclass hooks can already use getErrorMessageHandler.
        errorMessageHandler = createErrorMessageHandler();

        afterCreate(savedInstanceState);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Icepick.saveInstanceState(this, outState);
    }

    @Override
    protected void attachBaseContext(Context base) {

        // Swaps in a context carrying the application's forced locale before the activity
        // attaches, so resources resolve in that locale.
        base = LocaleHelper.onAttach(base, FansOrdering.getApplicationSettings().getForcedLocale());
        super.attachBaseContext(base);
    }

    /**
     * Replaces the whole content view with a FrameLayout using PARENT_VIEW_ID and creates the
     * fragment only when none is found there; after recreation the FragmentManager has already
     * restored it, so creating another would duplicate it. Instantiation failures are only logged,
     * which leaves the frame empty.
     */
    protected void attachMainFragment(Class fragment) {

        FrameLayout frame = new FrameLayout(this);
        frame.setId(PARENT_VIEW_ID);

        setContentView(frame);

        FragmentManager fragmentManager = getSupportFragmentManager();
        BaseFragment baseFragment = (BaseFragment) fragmentManager.findFragmentById(PARENT_VIEW_ID);
        if (baseFragment == null) {
            try {
                baseFragment = (BaseFragment) fragment.newInstance();
                // The fragment receives the activity's intent extras as its arguments.
                baseFragment.setArguments(getIntent().getExtras());
                fragmentManager.beginTransaction().replace(PARENT_VIEW_ID, baseFragment).commit();
            } catch (IllegalAccessException e) {
                Log.d("", "IllegalAccessException " + e.getMessage());
            } catch (InstantiationException e) {
                Log.d("", "InstantiationException " + e.getMessage());
            }
        }
    }

    protected Fragment getMainFragment() {

        return getSupportFragmentManager().findFragmentById(PARENT_VIEW_ID);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Each intent started through these overrides is packed by BundleUtils; a receiving
        // BaseActivity unpacks it in onCreate.
        zipIntent(intent);
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Goes through startActivity(Intent), so this intent is packed as well.
     */
    public void startActivity(Class<? extends AppCompatActivity> calledClass) {
        Intent intent = new Intent(this, calledClass);
        startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent) {
        zipIntent(intent);
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        zipIntent(intent);
        super.startActivity(intent, options);
    }

    private void zipIntent(Intent intent) {
        BundleUtils.zipIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // When a subclass opts in, the result goes only to the main fragment and the superclass
        // handler is skipped; if no fragment is attached, the result is dropped.
        if (shouldForwardActivityResultToFragment()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            BaseFragment baseFragment = (BaseFragment) fragmentManager.findFragmentById(PARENT_VIEW_ID);
            if (baseFragment != null) {
                baseFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {

        // The hook runs while errorMessageHandler is still set.
        beforeDestroy();
        errorMessageHandler = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        resumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
        resumed = true;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        if (shouldDisableFinishingAnimation()) {
            // Zero resources remove the exit animation; the call has to follow super.onBackPressed
            // so it applies to the transition that call starts.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void finish() {

        super.finish();
        if (shouldDisableFinishingAnimation()) {
            overridePendingTransition(0, 0);
        }
    }

    protected boolean isBackButtonNeeded() {
        // A task's root activity has nothing to go back to, so it gets no up arrow.
        return !isTaskRoot();
    }

    @Override
    protected void onStart() {

        super.onStart();
        setBackButtonEnabled(isBackButtonNeeded());
    }

    @Override
    protected void onStop() {

        // Dismisses loader dialogs before the activity stops, so none outlive its window.
        loaderDialogManager.clear();
        super.onStop();
    }

    public void setBackButtonEnabled(boolean enabled) {

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    protected ErrorMessageHandler createErrorMessageHandler() {

        return new SimpleErrorMessageHandler() {
            @Override
            public void showMessage(ErrorMessage message) {

                // Messages arriving while this activity is paused are dropped silently.
                if (BaseActivity.this.isTopActivity()) {
                    super.showMessage(message);
                }
            }
        };
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar up arrow acts like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public boolean isTopActivity() {

        return resumed;
    }

    @Override
    public ErrorMessageHandler getErrorMessageHandler() {

        return errorMessageHandler;
    }

    public void setLoading(Fragment fragment, boolean loading) {

        // The loader is keyed by the fragment's class name, so two fragments of the same class
        // share one loader entry.
        loaderDialogManager.showLoader(this, fragment.getClass().getName(), loading);
    }

    protected boolean shouldDisableFinishingAnimation() {
        return false;
    }

    protected boolean shouldForwardActivityResultToFragment() {
        return false;
    }

    public int getMainFragmentId() {
        return PARENT_VIEW_ID;
    }

    public void afterCreate(Bundle savedInstanceState) {}

    public void beforeDestroy() {}
}
