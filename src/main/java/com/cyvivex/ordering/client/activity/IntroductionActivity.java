package com.cyvivex.ordering.client.activity;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.cyvivex.core.BaseApplication;
import com.cyvivex.core.activity.BaseActivity;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.core.sysui.SystemUiHelper;
import com.cyvivex.core.util.ImplicitIntentLauncher;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.fragment.IntroductionFragment;
import com.cyvivex.ordering.client.manager.IntroductionManager;
import com.cyvivex.ordering.client.model.IntroductionResourcesContainer;
import com.cyvivex.ordering.client.spi.ClientSettings;

import java.util.Objects;

/**
 * Displays introduction slides to the user or, if the user has seen the introduction before,
 * launches the home screen.
 */
public class IntroductionActivity extends BaseActivity {
    private SharedPreferences preferences;
    private IntroductionFragment introductionFragment;

    /**
     * SKIP_FIRST_INTRODUCTION is set once the first introduction has been completed.
     * LAST_HIGHLIGHT_VERSION holds the key version of the highlight last recorded.
     */
    public static final String SKIP_FIRST_INTRODUCTION = "skip-intro-key";
    public static final String LAST_HIGHLIGHT_VERSION = "last-highlight-version";

    private ClientSettings clientSettings;
    private IntroductionManager introductionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clientSettings = (ClientSettings) FansOrdering.getApplicationSettings();
        preferences = BaseApplication.getSharedPreferences();
        // Fails fast with this message when the settings supply no manager.
        introductionManager = Objects.requireNonNull(clientSettings.createIntroductionManager(),
                "Introduction manager is required if launching IntroductionActivity");
        // Check to see if the first introduction should be skipped
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Finds a fragment restored after recreation so the transactions below do not add a second
        // one.
        introductionFragment = (IntroductionFragment) fragmentManager.findFragmentById(R.id.fe_fragment_introduction);
        if (preferences.getBoolean(SKIP_FIRST_INTRODUCTION, Boolean.FALSE)) {
            // Show highlight introduction if it exists and has a different productVersion than the last time
            // it was shown
            IntroductionResourcesContainer resources = introductionManager.getHighlightIntroductionResources();
            //If we've skipped the first introduction and there is no highlight introduction, just start
            //HomeActivity
            String currentHighlightProductVersion = preferences.getString(LAST_HIGHLIGHT_VERSION, "");
            // Goes straight home when there is no highlight, its version was already recorded, or
            // it has no images.
            if (resources == null ||
                    currentHighlightProductVersion.equals(resources.getKeyVersion()) ||
                    resources.getImageResources().size() <= 0) {
                startHomeActivity();
            } else if (introductionFragment == null) {
                introductionFragment = IntroductionFragment.newInstance(true);
                fragmentManager.beginTransaction().
                        replace(R.id.fe_fragment_introduction, introductionFragment).commit();
            }
        } else {
            IntroductionResourcesContainer resources = introductionManager.getFirstIntroductionResources();
            if (resources == null || resources.getImageResources().isEmpty()) {
                // The first introduction is mandatory on this path, so missing or empty resources
                // are a setup error.
                throw new IllegalArgumentException("If the introduction screen is required, you must supply resources for it." +
                        " If it is not required, launch the ordering library using OrderingLauncher.ACTION_START_SHOP_AGGREGATOR");
            }
            if (introductionFragment == null) {
                introductionFragment = IntroductionFragment.newInstance(false);
                fragmentManager.beginTransaction().replace(R.id.fe_fragment_introduction, introductionFragment).commit();
            }
        }


        setContentView(R.layout.fe_activity_introduction);
    }

    @Override
    protected void onDestroy() {
        // Reset reference to the fragment to avoid leaks
        introductionFragment = null;
        super.onDestroy();
    }

    /**
     * Marks the introduction as seen and starts the home screen
     */
    public void startHomeActivity() {
        if (introductionFragment != null) {
            //Check whether intent was first or highlight
            if (!introductionFragment.getArguments().getBoolean("isHighlightKey")) {
                //Mark first introduction as seen
                preferences.edit().putBoolean(SKIP_FIRST_INTRODUCTION, true).apply();
            }
        }
        // The current highlight version is recorded even after the first introduction, so that
        // highlight is not shown right afterwards.
        IntroductionResourcesContainer resources = introductionManager.getHighlightIntroductionResources();
        if (resources != null) {
            //Update highlight version key
            preferences.edit().putString(LAST_HIGHLIGHT_VERSION, resources.getKeyVersion()).apply();
        }
        //Start Launching home
        ImplicitIntentLauncher.startActivity(this, "com.cyvivex.ordering.client.START_HOME", getIntent().getExtras());
        // Finishing keeps the introduction out of the back stack. The original extras are
        // forwarded to the home screen.
        finish();
    }

    @Override
    public void onBackPressed() {
        // The fragment may consume back; otherwise default handling applies.
        if (introductionFragment == null || !introductionFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //FullScreen
        new SystemUiHelper(this).setFullScreen(true, null);
    }

    public IntroductionManager getIntroductionManager() {
        return introductionManager;
    }
}
