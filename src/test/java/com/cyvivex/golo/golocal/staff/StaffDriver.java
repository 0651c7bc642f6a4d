package com.cyvivex.golo.golocal.staff;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.golo.golocal.AppDriver;
import com.cyvivex.ordering.common.R;
import com.cyvivex.ordering.common.spi.AdminUserEnvironment;
import com.cyvivex.ordering.common.spi.EnvironmentLocal;

import java.util.function.Consumer;

/**
 * The staff device for StaffApp under Robolectric, against the platform stand-in: the staff app's manifest, its Local
 * environment at the stand-in, a customer's paid order at the café; then the staff app's screens from its login.
 */
public class StaffDriver {

    public final AppDriver driver = new AppDriver();
    /** A customer's order at the café (two croissants), paid, which the café's staff sees. */
    public final String order;

    public StaffDriver() {
        // the staff app's manifest declares its activities (the tests run with the client app's manifest)
        for (Class<?> activity : new Class<?>[] {StaffApp.Login.class, StaffApp.Shops.class}) {
            ActivityInfo info = new ActivityInfo();
            info.name = activity.getName();
            info.packageName = driver.app.getPackageName();
            info.theme = com.cyvivex.golo.golocal.R.style.AppTheme;
            shadowOf(driver.app.getPackageManager()).addOrUpdateActivity(info);
        }
        // the environment screen's choice: Local, at the stand-in's address
        StaffApp.Settings settings = (StaffApp.Settings) FansOrdering.getApplicationSettings();
        for (AdminUserEnvironment environment : settings.getSupportedEnvironments()) {
            if ("Local".equals(environment.getEnvironmentDisplayString())) {
                settings.setEnvironment(environment);
            }
        }
        EnvironmentLocal.saveGatewayUrl(driver.platform.baseUrl());
        order = driver.platform.store().placeOrder("1", "101",
                "{\"order_items\":[{\"product\":{\"id\":\"1003\"},\"quantity\":2}]}", System.currentTimeMillis());
        driver.platform.store().updateOrderStatus(order, "paid");
    }

    /** Starts the staff app at its login screen. */
    public Activity start(Consumer<String> log) {
        Activity login = driver.start(new Intent(driver.app, StaffApp.Login.class));
        String loginButton = login.getString(R.string.fe_label_login_login);
        driver.await(login, texts -> texts.contains(loginButton), "the login button");
        return driver.show(login, log);
    }

    /** On the login screen: types the account and taps the login button. */
    public void logIn(Activity login, String email, String password, Consumer<String> log) {
        log.accept("> type " + email + ", " + password + ", tap " + login.getString(R.string.fe_label_login_login));
        AppDriver.type(login, R.id.fe_login_email_text, email);
        AppDriver.type(login, R.id.fe_login_password_text, password);
        AppDriver.tap(login, R.id.fe_login_button);
    }

    public void close() {
        driver.close();
    }
}
