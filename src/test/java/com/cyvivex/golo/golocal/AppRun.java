package com.cyvivex.golo.golocal;

import com.cyvivex.golo.golocal.application.GoloApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * Starts the app as on a first install, against the platform stand-in, and prints each screen it reaches up to
 * home: mvn -B test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false (not part of the default test run).
 */
@RunWith(AppDriver.Runner.class)
@Config(application = GoloApplication.class, qualifiers = "w411dp-h2000dp")
public class AppRun {

    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver();
        driver.platform.log(true);
        try {
            driver.installAndChooseLocal(System.out::println);
            driver.toHome(System.out::println, AppDriver.SHOPS);
        } finally {
            driver.close();
        }
    }
}
