/*
 * Runs IntroductionActivity under Robolectric to check its three launch paths: the four-page
 * first-run pager, the three-page highlight tour when the stored highlight differs from the
 * current one, and an immediate START_HOME intent when both are already recorded. Each test starts
 * from cleared shared preferences and seeds the two keys the activity reads. It then builds the
 * activity through start() and checks the pager, the OK text, the next started intent and the
 * preferences the activity writes back. tearDown closes the controller only when a test left the
 * activity alive.
 */
package com.cyvivex.golo.golocal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.cyvivex.core.BaseApplication;
import com.cyvivex.golo.golocal.testing.TestGoloApplication;
import com.cyvivex.ordering.client.activity.IntroductionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Golo's introduction: the four first-run pages once, then the highlight tour once per highlight
 * version, then straight home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestGoloApplication.class)
public class GoloIntroductionTest {

    /**
     * Compared with the action of the intent the activity starts when it leaves for home.
     */
    private static final String START_HOME = "com.cyvivex.ordering.client.START_HOME";

    private SharedPreferences preferences;
    private ActivityController<IntroductionActivity> controller;

    @Before
    public void setUp() {
        preferences = BaseApplication.getSharedPreferences();
        // commit writes synchronously, so the wipe is done before the activity reads the keys in
        // onCreate.
        preferences.edit().clear().commit();
    }

    @After
    public void tearDown() {
        // The controller stays null if a test never called start(). The isDestroyed check skips
        // driving the lifecycle again on an activity that was already torn down.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void theFirstRunShowsFourPagesWithOkOnTheLastAndIsThenSkipped() {
        IntroductionActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.fe_intro_image_view_pager);
        View okText = activity.findViewById(R.id.fe_ok_text);
        View blurView = activity.findViewById(R.id.fe_root_blur_view);
        // On page 0 of the four first-run pages, the OK text is hidden and the blur is shown.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.INVISIBLE, okText.getVisibility());
        assertEquals(View.VISIBLE, blurView.getVisibility());

        // Index 3 is the last of the four pages. Idling the looper lets the page-change callback
        // swap the OK text and the blur.
        pager.setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        assertEquals("OK only on the last page", View.VISIBLE, okText.getVisibility());
        assertEquals(View.INVISIBLE, blurView.getVisibility());

        // Stepping back to index 2 shows that OK follows the current page and does not stay
        // visible once it has been shown.
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, okText.getVisibility());

        pager.setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        okText.performClick();
        ShadowLooper.idleMainLooper();

        // A tap on OK goes home, finishes the activity and records both keys, so the next launch
        // skips the intro and the tour.
        assertEquals(START_HOME, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
        assertTrue(preferences.getBoolean(IntroductionActivity.SKIP_FIRST_INTRODUCTION, false));
        // the current highlight counts as seen too
        assertEquals("goloDollarHighlight", preferences.getString(IntroductionActivity.LAST_HIGHLIGHT_VERSION, ""));
    }

    @Test
    public void aSeenIntroductionAndHighlightGoStraightHome() {
        // These are the same two values the first-run test sees written after OK, so start()
        // should route home without showing any page.
        preferences.edit()
                .putBoolean(IntroductionActivity.SKIP_FIRST_INTRODUCTION, true)
                .putString(IntroductionActivity.LAST_HIGHLIGHT_VERSION, "goloDollarHighlight")
                .commit();

        IntroductionActivity activity = start();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(START_HOME, next.getAction());
        // The home intent is limited to this app's package.
        assertEquals(activity.getPackageName(), next.getPackage());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewHighlightIsShownOnceWithoutTheFirstRunOkButton() {
        // The skip flag is set but the stored highlight differs from the current one, so only the
        // highlight tour should run.
        preferences.edit()
                .putBoolean(IntroductionActivity.SKIP_FIRST_INTRODUCTION, true)
                .putString(IntroductionActivity.LAST_HIGHLIGHT_VERSION, "an older highlight")
                .commit();

        IntroductionActivity activity = start();
        assertNull("not sent home yet", shadowOf(activity).getNextStartedActivity());
        ViewPager pager = activity.findViewById(R.id.fe_intro_image_view_pager);
        View okText = activity.findViewById(R.id.fe_ok_text);
        // The tour has three pages, not the four first-run pages.
        assertEquals(3, pager.getAdapter().getCount());

        // Index 2 is the tour's last page, yet OK stays hidden, unlike on the first-run pager.
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        assertEquals("the highlight tour leaves the OK text alone", View.INVISIBLE, okText.getVisibility());

        // Skip ends the tour and stores the current highlight, so the tour is not shown again.
        activity.findViewById(R.id.fe_start_skip_text).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(START_HOME, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals("goloDollarHighlight", preferences.getString(IntroductionActivity.LAST_HIGHLIGHT_VERSION, ""));
    }

    private IntroductionActivity start() {
        // setup() drives create, start and resume. Idling the main looper then runs any work those
        // steps posted before the test inspects the activity.
        controller = Robolectric.buildActivity(IntroductionActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }
}
