package com.cyvivex.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.cyvivex.core.R;
import com.cyvivex.core.model.UserInputConfig;
import com.cyvivex.golo.golocal.AppDriver;
import com.cyvivex.golo.golocal.testing.TestGoloApplication;
import com.cyvivex.ordering.client.fragment.OrderLaterFragment;
import com.cyvivex.ordering.client.fragment.InformationFragment;
import com.cyvivex.ordering.common.model.DryCleanerInterval;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestGoloApplication.class)
public class CoreJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void chooseLocalEnvironment() {
        TestGoloApplication.useLocalEnvironment("http://127.0.0.1:9");
    }

    private GenericActivity showInformation() {
        GenericActivity activity = Robolectric.buildActivity(GenericActivity.class,
                GenericActivity.createIntent(app, InformationFragment.class)).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void genericActivityShowsTheFragmentItIsGiven() {
        assertTrue(showInformation().getMainFragment() instanceof InformationFragment);
    }

    @Test
    public void webViewActivityOpensThePageItIsGiven() {
        GenericActivity from = showInformation();
        WebViewActivity.startWebViewActivity(from, "https://golocal.app/terms", "Terms");
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);

        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals("https://golocal.app/terms",
                shadowOf((android.webkit.WebView) activity.findViewById(R.id.fe_web_page_webview)).getLastLoadedUrl());
    }

    private GetUserInputActivity showUserInput(boolean useDecimalPoint) {
        Intent intent = new Intent(app, GetUserInputActivity.class)
                .putExtra(GetUserInputActivity.PARAM_USER_INPUT_CONFIG, new UserInputConfig("Tip", "", "$", "",
                        R.string.fe_button_apply, R.string.fe_button_cancel, 1, useDecimalPoint, false));
        return Robolectric.buildActivity(GetUserInputActivity.class, intent).setup().get();
    }

    @Test
    public void getUserInputActivityHandsBackTheValueTyped() {
        GetUserInputActivity activity = showUserInput(false);

        ((EditText) activity.findViewById(R.id.fe_user_input_edit_text)).setText("7");
        activity.findViewById(R.id.fe_apply_button).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("7", shadow.getResultIntent().getStringExtra(GetUserInputActivity.PARAM_USER_ENTERED_VALUE));
    }

    @Test
    public void anAmountTakesOnePointAndTwoDecimals() {
        EditText field = showUserInput(true).findViewById(R.id.fe_user_input_edit_text);
        for (String key : new String[] {"1", "2", ".", ".", "5", "0", "5"}) {
            field.append(key);
        }

        assertEquals("12.50", field.getText().toString());
    }

    @Test
    public void dryCleaningTimesWithoutAShopAreListedByDay() {
        Date now = new Date();
        HashMap<Date, List<DryCleanerInterval>> intervals = new HashMap<>();
        intervals.put(now, Collections.singletonList(new DryCleanerInterval(now, new Date(now.getTime() + 3_600_000L), null)));
        Bundle arguments = new Bundle();
        arguments.putBoolean(OrderLaterFragment.PARAM_IS_DRY_CLEANING, true);
        arguments.putSerializable(OrderLaterFragment.PARAM_DRY_CLEANING_COLLECTION_INTERVALS, intervals);
        arguments.putSerializable(OrderLaterFragment.PARAM_START_DATE, now);
        GenericActivity activity = Robolectric.buildActivity(GenericActivity.class,
                GenericActivity.createIntent(app, OrderLaterFragment.class, arguments)).setup().get();
        ShadowLooper.idleMainLooper();

        assertTrue(AppDriver.texts(activity).contains(activity.getString(R.string.fe_label_today)));
    }
}
