package com.cyvivex.golo.golocal;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.ContentProvider;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cyvivex.core.activity.NavigationActivity;
import com.cyvivex.golo.golocal.testing.TestGoloApplication;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import dalvik.system.CloseGuard;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.security.Permission;
import java.security.Security;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import keystore.AndroidKeyStore;
import platform.PlatformServer;

/**
 * Starts the app as Android does (the manifest's launcher, under the manifest's application) against the platform
 * stand-in, and follows its own screens: it drives the main looper while the app's background work runs, starts
 * each activity the app starts, and reads what a screen shows. Used by AppRun, AppStartTest and the job tests.
 */
public class AppDriver {

    /** The shops of the stand-in's seed. */
    public static final String[] SHOPS = {"Café Centre", "Pizzeria du Port", "Nettoyeur Express"};

    public final PlatformServer platform = PlatformServer.start(0);
    public final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> running = new ArrayList<>();
    /** The intent each running activity was started with, as the app made it. */
    private final java.util.Map<Activity, Intent> startedWith = new java.util.HashMap<>();
    /** Hosts other than this machine that the app asked to reach (its HTTP clients consult the ProxySelector). */
    final Set<String> outsideHosts = ConcurrentHashMap.newKeySet();
    private final ProxySelector proxySelector = ProxySelector.getDefault();
    /** The tracking SDK's crash handler replaces the process's handler; it goes with the process. */
    private final Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();
    /** The device's background threads that run the app's queued work (JobIntentService runs it off the main thread). */
    private final ExecutorService workThreads = Executors.newCachedThreadPool(work -> {
        Thread thread = new Thread(work, "queued work");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * The device: its HTTP stack, location on, in the stand-in's city (Montréal Centre), and the app allowed to read
     * it; its key store, new for each run (JCA's providers are the JVM's: one left by an earlier run holds another sandbox's
     * classes, which would not take this sandbox's KeyGenParameterSpec).
     */
    public AppDriver() {
        sendPatchAsTheDeviceDoes();
        Security.removeProvider(AndroidKeyStore.NAME);
        Security.addProvider(new AndroidKeyStore());
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (!"127.0.0.1".equals(uri.getHost())) {
                    outsideHosts.add(uri.getHost());
                }
                return proxySelector.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                proxySelector.connectFailed(uri, address, e);
            }
        });
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location("fused");
        here.setLatitude(45.4997);
        here.setLongitude(-73.5551);
        LocationServices.setLocation(here);
    }

    /** Starts the launcher activity of the manifest. */
    public Activity launch() {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the activity the intent resolves to; activities that finished meanwhile go away, as on a device. */
    public Activity start(Intent intent) {
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        List<ActivityController<?>> finished = new ArrayList<>();
        for (ActivityController<?> controller : running) {
            if (controller.get().isFinishing()) {
                finished.add(controller.pause());
            }
        }
        Intent asMade = intent;
        // the system hands the intent on to the new activity through a Parcel, as on a device
        Parcel parcel = Parcel.obtain();
        asMade.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        try {
            running.add(Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup());
            startedWith.put(running.get(running.size() - 1).get(), asMade);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        for (ActivityController<?> controller : finished) {
            controller.stop().destroy();
            running.remove(controller);
        }
        return running.get(running.size() - 1).get();
    }

    /** Delivers the intent to the running activity it resolves to (onNewIntent, as for a singleTask activity). */
    public Activity deliver(Intent intent) {
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        for (ActivityController<?> controller : running) {
            if (controller.get().getClass().getName().equals(name) && !controller.get().isFinishing()) {
                return controller.newIntent(intent).get();
            }
        }
        throw new AssertionError(name + " is not running");
    }

    /** Types the text into the field one key at a time, as a user does, the app running between keys. */
    public void type(EditText field, String text) {
        for (char key : text.toCharArray()) {
            field.append(String.valueOf(key));
            long next = System.currentTimeMillis() + 200;
            drive(() -> System.currentTimeMillis() > next, "the next key");
        }
    }

    /** Waits until the activity finishes, then hands its result to the activity that started it for one. */
    public Activity returnResult(Activity finishing, Activity caller) {
        drive(finishing::isFinishing, "the end of " + finishing.getClass().getSimpleName());
        shadowOf(caller).receiveResult(finishing.getIntent(), shadowOf(finishing).getResultCode(),
                shadowOf(finishing).getResultIntent());
        return caller;
    }

    /** Waits until the app starts its next activity, then starts it. */
    public Activity next() {
        Intent[] started = new Intent[1];
        drive(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, "a next activity");
        return start(started[0]);
    }

    /** Waits until the started screen finishes, then gives its result back to the screen that started it. */
    public Activity finish(Activity started, Activity caller) {
        drive(started::isFinishing, started.getClass().getSimpleName() + " finishing");
        ActivityController<?> callerController = null;
        for (ActivityController<?> controller : running) {
            callerController = controller.get() == caller ? controller : callerController;
        }
        callerController.pause().stop();
        ShadowActivity.IntentForResult request;
        do {
            request = shadowOf(caller).getNextStartedActivityForResult();
        } while (request.intent != startedWith.get(started));
        ReflectionHelpers.callInstanceMethod(Activity.class, caller, "dispatchActivityResult",
                ClassParameter.from(String.class, null), ClassParameter.from(int.class, request.requestCode),
                ClassParameter.from(int.class, shadowOf(started).getResultCode()),
                ClassParameter.from(Intent.class, shadowOf(started).getResultIntent()),
                ClassParameter.from(String.class, "ActivityResult"));
        callerController.restart().resume();
        for (ActivityController<?> controller : new ArrayList<>(running)) {
            if (controller.get() == started) {
                controller.pause().stop().destroy();
                running.remove(controller);
            }
        }
        return caller;
    }

    /** Waits until the screen shows what the condition asks for, and returns what it shows. */
    public List<String> await(Activity activity, Predicate<List<String>> condition, String what) {
        try {
            drive(() -> condition.test(texts(activity)), what);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; " + activity.getClass().getSimpleName() + " shows " + texts(activity));
        }
        return texts(activity);
    }

    /** Runs the main looper (its clock included) and lets background threads work, for up to 30 s. */
    private void drive(BooleanSupplier done, String what) {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("The app did not reach " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            runQueuedWork();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The work the app queued for its JobIntentServices, run as the device runs it: the service is created, handles
     * the work on a background thread, then goes.
     */
    private void runQueuedWork() {
        DeviceJobScheduler scheduler = Shadow.extract(app.getSystemService(JobScheduler.class));
        while (!scheduler.queued.isEmpty()) {
            Intent work = scheduler.queued.poll();
            try {
                ServiceController<? extends Service> service = Robolectric.buildService(
                        Class.forName(work.getComponent().getClassName()).asSubclass(Service.class)).create();
                workThreads.submit(() -> {
                    ReflectionHelpers.callInstanceMethod(service.get(), "onHandleWork", ClassParameter.from(Intent.class, work));
                    new Handler(Looper.getMainLooper()).post(service::destroy);
                });
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The texts of the visible TextViews of the activity's window and of a dialog shown over it. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Taps the visible view showing the text (or the clickable view holding it). */
    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps the visible view showing the text (or the clickable view holding it) inside the given view. */
    public static void tap(View root, String text) {
        View view = find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
        if (view == null) {
            throw new AssertionError("No \"" + text + "\" in " + root.getClass().getSimpleName() + " " + texts(root));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Taps the visible view with the id (where the same text shows twice, e.g. a title and its button). */
    public static void tap(Activity activity, int id) {
        View view = find(activity.getWindow().getDecorView(), v -> v.getId() == id);
        if (view == null) {
            throw new AssertionError("No " + activity.getResources().getResourceEntryName(id) + " on "
                    + activity.getClass().getSimpleName());
        }
        view.performClick();
    }

    /** Types the text into the visible field with the id, as the keyboard does. */
    public static void type(Activity activity, int id, String text) {
        View field = find(activity.getWindow().getDecorView(), v -> v.getId() == id && v instanceof EditText);
        if (field == null) {
            throw new AssertionError("No field " + activity.getResources().getResourceEntryName(id) + " on "
                    + activity.getClass().getSimpleName());
        }
        ((EditText) field).setText(text);
    }

    private static View find(View view, Predicate<View> which) {
        if (!view.isShown()) {
            return null;
        }
        if (which.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), which);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * On the environment screen: taps "Local", types the stand-in's address in the dialog that asks for it and
     * confirms. The app then ends its process (System.exit(0)); that exit is caught here.
     */
    void chooseLocalEnvironment(Activity environmentScreen) {
        tap(environmentScreen, "Local");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText address = (EditText) find(dialog.getWindow().getDecorView(), v -> v instanceof EditText);
        address.setText(platform.baseUrl());
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new ProcessExit(status);
            }
        });
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            throw new AssertionError("The app did not end its process after the environment was chosen");
        } catch (ProcessExit exit) {
            // the app ends its process with System.exit(0), as it does on a device
        } finally {
            System.setSecurityManager(previous);
        }
    }

    /**
     * A fresh install up to the environment choice: the splash sends to the environment screen, Local is chosen
     * with the stand-in's address, the process ends and the app is started again. Returns the new splash screen.
     */
    public Activity installAndChooseLocal(Consumer<String> log) throws Exception {
        log.accept("Platform stand-in at " + platform.baseUrl());
        show(launch(), log);
        Activity environments = show(next(), log);
        log.accept("> tap Local, type " + platform.baseUrl() + ", OK");
        chooseLocalEnvironment(environments);
        log.accept("> the app ends its process (System.exit(0)); start it again");
        return show(restart(), log);
    }

    /** From the splash screen: waits for the introduction, skips it and waits for the home screen's shops. */
    public Activity toHome(Consumer<String> log, String... shops) {
        Activity introduction = show(next(), log);
        String skip = introduction.getString(R.string.fe_button_intro_skip);
        await(introduction, texts -> texts.contains(skip), "the skip button");
        log.accept("> tap " + skip);
        tap(introduction, skip);
        Activity home = next();
        await(home, texts -> texts.containsAll(Arrays.asList(shops)), "the shops " + Arrays.toString(shops));
        show(home, log);
        log.accept("Hosts other than the stand-in asked for: " + (outsideHosts.isEmpty() ? "none" : outsideHosts));
        return home;
    }

    /**
     * On the home screen's shop list: waits until the bottom navigation is on or home's first tooltip shows, and
     * closes the tooltip, as a user must: the bottom navigation stays off while it shows. The tooltip, tapped, opens
     * the distribution drop-down, which a tap outside it closes; the window then has the focus back, as on a device.
     */
    public void closeFirstTooltip(Activity home) {
        String title = home.getString(R.string.fe_label_tooltip_title_distribution_type);
        String message = home.getString(R.string.fe_label_tooltip_message_distribution_type);
        MenuItem firstTab = ((NavigationActivity) home).getBottomNavView().getMenu().getItem(0);
        if (await(home, t -> firstTab.isEnabled() || t.contains(title + " " + message), "the bottom navigation on")
                .contains(title + " " + message)) {
            tap(home, title + "\n" + message);
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(app).getLatestListPopupWindow().dismiss();
            home.getWindow().getDecorView().dispatchWindowFocusChanged(true);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** On the home screen: taps the bottom navigation's tab with the label, and waits until that tab shows. */
    public void toTab(Activity home, int label) {
        closeFirstTooltip(home);
        BottomNavigationView tabs = ((NavigationActivity) home).getBottomNavView();
        MenuItem tab = null;
        for (int i = 0; i < tabs.getMenu().size(); i++) {
            if (home.getString(label).contentEquals(tabs.getMenu().getItem(i).getTitle())) {
                tab = tabs.getMenu().getItem(i);
            }
        }
        int id = tab.getItemId();
        tabs.findViewById(id).performClick();
        drive(() -> tabs.getSelectedItemId() == id, "the " + home.getString(label) + " tab");
    }

    /** On the home screen: Café Centre → Latte → Size Small, the quantity raised to the count → add → the Cart tab. */
    public void toCartWithLattes(Activity home, int count, Consumer<String> log) {
        closeFirstTooltip(home);
        tap(home, "Café Centre");
        await(home, texts -> texts.contains("Latte"), "the shop's products");
        tap(home, "Latte");
        await(home, texts -> texts.contains("Size"), "the product's options");
        tap(home, "Small");
        for (int i = 1; i < count; i++) {
            home.findViewById(R.id.fe_add_quantity).performClick();
        }
        tap(home, home.getString(R.string.fe_product_detail_add_to_cart));
        await(home, texts -> !texts.contains("Size"), "the shop's menu again");
        toTab(home, R.string.fe_label_bottom_navigation_tab_cart);
        show(home, log);
    }

    /** On the Cart tab: checkout → log in with the email and password → back home; returns the order summary. */
    public Activity checkoutWithLogIn(Activity home, String email, String password, Consumer<String> log) {
        await(home, t -> t.contains(home.getString(R.string.fe_cart_button)), "the checkout button");
        tap(home, home.getString(R.string.fe_cart_button));
        logInWhenAsked(home, email, password, log);
        return show(next(), log);
    }

    /** The log-in screen the app opens over home when a step needs a user: log in with the password, back home. */
    public void logInWhenAsked(Activity home, String email, String password, Consumer<String> log) {
        Activity login = show(next(), log);
        switchToLogIn(login);
        logInWithPassword(login, home, email, password);
    }

    /** On the order summary: Select payment method → add a card with the number (expiring in two years) → back. */
    public void addCardOnOrderSummary(Activity summary, String number, Consumer<String> log) {
        String select = summary.getString(R.string.fe_button_select_payment_method);
        await(summary, t -> t.contains(select), "the payment method button");
        tap(summary, select);
        await(summary, t -> summary.findViewById(R.id.fe_add_payment_textview) != null, "the card list");
        summary.findViewById(R.id.fe_add_payment_textview).performClick();
        Activity card = show(next(), log);
        type(card, R.id.fe_card_number, number);
        type(card, R.id.fe_card_name, "Test User");
        type(card, R.id.fe_cvc_edit_text, "123");
        type(card, R.id.fe_address_edit_text, "333 Rue de la Commune Ouest");
        type(card, R.id.fe_city_edit_text, "Montréal");
        type(card, R.id.fe_post_code_edit_text, "H2Y 2E2");
        card.findViewById(R.id.fe_expiration_edit_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog expiry = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker year = expiry.findViewById(R.id.fe_year_picker);
        year.setValue(year.getValue() + 2);
        expiry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        show(card, log);
        tap(card, card.getString(R.string.fe_label_add_credit_card));
        finish(card, summary);
    }

    /** On the home screen: the Account tab, once it shows its log-in prompt. */
    public void toAccountTab(Activity home) {
        String loginPrompt = home.getString(R.string.fe_label_account_login_prompt);
        toTab(home, R.string.fe_label_bottom_navigation_tab_account);
        await(home, texts -> texts.contains(loginPrompt), "the Account tab's login prompt");
    }

    /** On the Account tab: its log-in prompt → the authentication screen, switched to log-in; returns that screen. */
    public Activity toAccountLogIn(Activity home) {
        tap(home, home.getString(R.string.fe_label_account_login_prompt));
        Activity auth = next();
        switchToLogIn(auth);
        return auth;
    }

    /** On the authentication screen: its switch to log-in, then the log-in intro. */
    private void switchToLogIn(Activity auth) {
        String login = auth.getString(R.string.fe_label_login_login);
        await(auth, texts -> texts.contains(login), "the switch to log-in");
        tap(auth, login);
        await(auth, texts -> texts.contains(auth.getString(R.string.golo_text_login)), "the log-in intro");
    }

    /** On the log-in intro: the email form, filled and sent; the screen then finishes back to home. */
    private void logInWithPassword(Activity auth, Activity home, String email, String password) {
        tap(auth, auth.getString(R.string.golo_text_login));
        await(auth, texts -> auth.findViewById(R.id.fe_login_email_text) != null, "the log-in form");
        type(auth, R.id.fe_login_email_text, email);
        type(auth, R.id.fe_login_password_text, password);
        tap(auth, R.id.fe_login_button);
        finish(auth, home);
    }

    /** On the Account tab: logs in with the email and password; returns what the logged-in Account tab shows. */
    public List<String> logInFromAccount(Activity home, String email, String password) {
        String loginPrompt = home.getString(R.string.fe_label_account_login_prompt);
        logInWithPassword(toAccountLogIn(home), home, email, password);
        return await(home, texts -> !texts.contains(loginPrompt), "the logged-in Account tab");
    }

    public Activity show(Activity screen, Consumer<String> log) {
        log.accept("== " + screen.getClass().getSimpleName() + ": " + String.join(" | ", texts(screen)));
        return screen;
    }

    /**
     * A new process, as far as one JVM allows: the activities go away, then what a process start runs (the
     * manifest's content providers, Application.onCreate) runs again, and the launcher starts.
     */
    public Activity restart() throws Exception {
        for (ActivityController<?> controller : running) {
            controller.pause().stop().destroy();
        }
        running.clear();
        shadowOf(app).clearNextStartedActivities();
        // the old process's open files went with it: no leak reports for them
        CloseGuard.setReporter((message, allocationSite) -> { });
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        Arrays.sort(providers, (a, b) -> b.initOrder - a.initOrder);
        for (ProviderInfo provider : providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                    .create(provider);
        }
        TestGoloApplication.resetDefaultEventBus();
        app.onCreate();
        return launch();
    }

    public void close() {
        for (ActivityController<?> controller : running) {
            controller.pause().stop().destroy();
        }
        platform.stop();
        workThreads.shutdownNow();
        Security.removeProvider(AndroidKeyStore.NAME);
        ProxySelector.setDefault(proxySelector);
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        System.clearProperty("jalrano.base_url");
        TestGoloApplication.resetDefaultEventBus();
    }

    /**
     * Robolectric as the app's start needs it: the manifest's content providers (the app's init hooks, Firebase's)
     * are created before Application.onCreate, as Android does when the process starts; the device's geocoder.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        /**
         * A sandbox (class loader) of its own for each test: each app start begins without any other run's static
         * state, as a new process does, and leaves none behind for other tests. The name only tells sandboxes apart.
         */
        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquireClass(method.getDeclaringClass().getName() + "#" + method.getName())
                    .build();
        }

        @Override
        protected Class<?>[] getExtraShadows(FrameworkMethod method) {
            return new Class<?>[] {DeviceGeocoder.class, DeviceJobScheduler.class};
        }

        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrapped) throws Throwable {
            Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
            environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
            super.beforeTest(sandbox, method, bootstrapped);
        }
    }

    /** The device's geocoder (a phone asks Google's service): the device's place, 333 Rue de la Commune Ouest. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CANADA_FRENCH);
            address.setSubThoroughfare("333");
            address.setThoroughfare("Rue de la Commune Ouest");
            address.setLocality("Montréal");
            address.setAdminArea("QC");
            address.setPostalCode("H2Y 2E2");
            address.setCountryCode("CA");
            address.setCountryName("Canada");
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Collections.singletonList(address);
        }
    }

    /** The device's JobScheduler, which keeps the work enqueued with a job (Robolectric's keeps the job alone). */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class DeviceJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        final Queue<Intent> queued = new ConcurrentLinkedQueue<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            queued.add(new Intent(work.getIntent()).setComponent(job.getService()));
            return super.enqueue(job, work);
        }
    }

    static final class ProcessExit extends SecurityException {
        ProcessExit(int status) {
            super("System.exit(" + status + ")");
        }
    }

    /**
     * Waits until the screen started with a plain startActivity finishes, then the screen under it, stopped meanwhile
     * as on a device, comes to the front again (onRestart, onResume).
     */
    public Activity back(Activity finishing, Activity under) {
        drive(finishing::isFinishing, finishing.getClass().getSimpleName() + " finishing");
        for (ActivityController<?> controller : new ArrayList<>(running)) {
            if (controller.get() == finishing) {
                controller.pause().stop().destroy();
                running.remove(controller);
            }
        }
        for (ActivityController<?> controller : running) {
            if (controller.get() == under) {
                controller.pause().stop().restart().resume();
            }
        }
        return under;
    }

    /**
     * The device's HTTP stack: Android's HttpURLConnection sends PATCH (the app's order updates use it through
     * Volley's HurlStack), the JVM's refuses it ("Invalid HTTP method: PATCH"). Its list of methods gets PATCH.
     */
    private static void sendPatchAsTheDeviceDoes() {
        try {
            Field methods = java.net.HttpURLConnection.class.getDeclaredField("methods");
            Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
            unsafe.putObject(unsafe.staticFieldBase(methods), unsafe.staticFieldOffset(methods),
                    new String[] {"GET", "POST", "HEAD", "OPTIONS", "PUT", "DELETE", "TRACE", "PATCH"});
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
