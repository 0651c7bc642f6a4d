/*
 * Hosts five tabs (home, search, orders, cart, account) in a pager that cannot be swiped, where
 * each page is a RootViewPagerFragment whose child fragment manager keeps that tab's own back
 * stack of screens in one frame layout. Bottom bar taps switch pages; pushes, pops and root resets
 * act on one tab's child manager. After each change updateFragmentUI syncs the toolbar with the
 * top screen of the current tab. Event bus events update the orders and cart badges or reset the
 * home tab. Deep links from the launch intent, new intents or first-install attribution data wait
 * until a view model reports it is ready.
 */
package com.cyvivex.ordering.client.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.cyvivex.core.activity.BaseActivity;
import com.cyvivex.core.activity.NavigationActivity;
import com.cyvivex.core.errors.ErrorMessageHandler;
import com.cyvivex.core.errors.MergeErrorMessageHandler;
import com.cyvivex.core.event.BottomNavRefreshInterface;
import com.cyvivex.core.fragment.BaseFragment;
import com.cyvivex.core.fragment.BottomNavFragment;
import com.cyvivex.core.fragment.OnBackPressableFragment;
import com.cyvivex.core.fragment.RootViewPagerFragment;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.adapter.SmartFragmentStatePagerAdapter;
import com.cyvivex.ordering.client.api.Cart;
import com.cyvivex.ordering.client.event.CartChangeEvent;
import com.cyvivex.ordering.client.event.GroupSelectedEvent;
import com.cyvivex.ordering.client.event.OrderListChangedEvent;
import com.cyvivex.ordering.client.event.ShowHomeWithNewAddressEvent;
import com.cyvivex.ordering.client.fragment.AccountFragment;
import com.cyvivex.ordering.client.fragment.CartItemsFragment;
import com.cyvivex.ordering.client.fragment.ShopProductSearchFragment;
import com.cyvivex.ordering.client.model.DeepLink;
import com.cyvivex.ordering.client.presentation.orders.OrderViewPagerFragment;
import com.cyvivex.ordering.client.spi.ClientSettings;
import com.cyvivex.ordering.client.view.NoSwipePager;
import com.cyvivex.ordering.client.viewmodel.DeepLinkReadinessViewModel;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This Activity links a BottomNavigationView to a ViewPager allowing the user to switch
 * between the Home, Search, Orders, Cart, and Account pages. Swiping via touch is disabled
 * on the {@link NoSwipePager}.
 */
public class HomeBottomNavActivity extends BaseActivity implements NavigationActivity {
    /**
     * Holds the five tab containers in fixed order 0 home, 1 search, 2 orders, 3 cart, 4 account;
     * this order must match indexOfMenuItem, getMenuIdForTab and the tag keys saved in
     * onSaveInstanceState.
     */
    private BottomBarAdapter bottomBarAdapter;
    private NoSwipePager viewPager;
    private BottomNavigationView bottomNavigationView;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fe_activity_home_bottom_nav);

        initViews();
        setSupportActionBar(this.toolbar);

        bottomBarAdapter = new BottomBarAdapter(getSupportFragmentManager());

        // On a fresh start new containers are created and the launch intent's deep link is
        // handled. On recreation the fragment manager has already restored the containers, so they
        // are looked up by their saved tags instead of being created twice, and the intent is not
        // handled again.
        if (savedInstanceState == null) {
            Fragment homeRoot = new RootViewPagerFragment();
            Fragment searchRoot = new RootViewPagerFragment();
            Fragment ordersRoot = new RootViewPagerFragment();
            Fragment cartRoot = new RootViewPagerFragment();
            Fragment accountRoot = new RootViewPagerFragment();
            bottomBarAdapter.addFragment(homeRoot);
            bottomBarAdapter.addFragment(searchRoot);
            bottomBarAdapter.addFragment(ordersRoot);
            bottomBarAdapter.addFragment(cartRoot);
            bottomBarAdapter.addFragment(accountRoot);
            zipIntent(getIntent());
        } else {
            bottomBarAdapter.addFragment(getSupportFragmentManager().findFragmentByTag(savedInstanceState.getString("keyTagHome")));
            bottomBarAdapter.addFragment(getSupportFragmentManager().findFragmentByTag(savedInstanceState.getString("keyTagSearch")));
            bottomBarAdapter.addFragment(getSupportFragmentManager().findFragmentByTag(savedInstanceState.getString("keyTagOrders")));
            bottomBarAdapter.addFragment(getSupportFragmentManager().findFragmentByTag(savedInstanceState.getString("keyTagCart")));
            bottomBarAdapter.addFragment(getSupportFragmentManager().findFragmentByTag(savedInstanceState.getString("keyTagAccount")));
        }

        // Posted so it runs after the containers are attached; before that getChildManager yields
        // null. pushFragmentIfAbsent keeps any screens restored after recreation.
        viewPager.post(() -> pushRootFragments());

        // Only the bottom bar changes tabs. An offscreen limit of 5 covers all four other pages,
        // so no tab's container or child stack is torn down when switching.
        viewPager.setPagingEnabled(false);
        viewPager.setAdapter(bottomBarAdapter);
        viewPager.setOffscreenPageLimit(5);

        this.bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Unknown ids give -1, and returning false leaves the bar's selection unchanged.
                int firstItemIndex = indexOfMenuItem(item);
                if (firstItemIndex >= 0) {
                    viewPager.setCurrentItem(firstItemIndex, false);
                    updateFragmentUI();
                    return true;
                }
                return false;
            }
        });
        // Tapping the tab that is already selected resets its stack to the root screen.
        bottomNavigationView.setOnNavigationItemReselectedListener(new BottomNavigationView.OnNavigationItemReselectedListener() {
            @Override
            public void onNavigationItemReselected(MenuItem item) {
                int indexOfItem = indexOfMenuItem(item);
                if (indexOfItem >= 0) {
                    moveToRoot(indexOfItem);
                }
            }
        });
    }

    /**
     * Each tab's first pushed fragment becomes back-stack entry 0, its root. putToRoot and the
     * count-above-1 checks in popChildFragment and updateFragmentUI rely on this. The home root
     * comes from the client settings.
     */
    private void pushRootFragments() {
        pushFragmentIfAbsent(new AccountFragment(), new Bundle(), 4);
        pushFragmentIfAbsent(new CartItemsFragment(), new Bundle(), 3);
        pushFragmentIfAbsent(new OrderViewPagerFragment(), new Bundle(), 2);
        pushFragmentIfAbsent(new ShopProductSearchFragment(), new Bundle(), 1);
        pushFragmentIfAbsent(((ClientSettings) FansOrdering.getApplicationSettings()).createShopListHomeFragment(), new Bundle(), 0);
    }

    /**
     * Inverse of getMenuIdForTab; -1 for any item that is not one of the five tabs.
     */
    private int indexOfMenuItem(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.home_navigation) {
            return 0;
        }
        if (menuItem.getItemId() == R.id.search_navigation) {
            return 1;
        }
        if (menuItem.getItemId() == R.id.orders_navigation) {
            return 2;
        }
        if (menuItem.getItemId() == R.id.cart_navigation) {
            return 3;
        }
        if (menuItem.getItemId() == R.id.account_navigation) {
            return 4;
        }
        return -1;
    }

    private void initViews() {
        this.bottomNavigationView = findViewById(R.id.bottomNavView);
        this.viewPager = findViewById(R.id.viewPager);
        this.toolbar = findViewById(R.id.fe_toolbar_home);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //Save fragment tags here so the activity
        //can reassemble the fragmentManagers and their fragments in onCreate();
        outState.putString("keyTagHome", bottomBarAdapter.getItem(0).getTag());
        outState.putString("keyTagSearch", bottomBarAdapter.getItem(1).getTag());
        outState.putString("keyTagOrders", bottomBarAdapter.getItem(2).getTag());
        outState.putString("keyTagCart", bottomBarAdapter.getItem(3).getTag());
        outState.putString("keyTagAccount", bottomBarAdapter.getItem(4).getTag());
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns the top screen of the tab, meaning the fragment now in its root frame. Returns null
     * when the tab has no screen yet or its child manager is unavailable.
     */
    private Fragment findTabFragment(int index) {
        FragmentManager fragmentManager = getChildManager(index);
        if (fragmentManager != null) {
            return fragmentManager.findFragmentById(R.id.fe_root_frame_layout);
        }
        return null;
    }

    /**
     * getChildFragmentManager throws IllegalStateException while the container is not attached;
     * callers treat null as a tab that is not ready and skip their work.
     */
    private FragmentManager getChildManager(int index) {
        try {
            return bottomBarAdapter.getItem(index).getChildFragmentManager();
        } catch (IllegalStateException e) {
            Log.e(getClass().getSimpleName(), "Child fragment manager not available");
            return null;
        }
    }

    @Override
    public void removeTopFragment() {
        popChildFragment(viewPager.getCurrentItem());
    }

    /**
     * Pops only while more than one entry exists, so the root screen is never removed. Returning
     * false lets onBackPressed fall back to switching tabs or leaving.
     */
    private boolean popChildFragment(int index) {
        FragmentManager fragmentManager = getChildManager(index);
        if (fragmentManager != null
                && fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
            // Posted after the queued pop, so the toolbar follows the screen it reveals.
            viewPager.post(() -> updateFragmentUI());
            return true;
        }
        return false;
    }

    /**
     * Used for the initial roots, so a tab that already shows a screen does not get a second root
     * stacked on it.
     */
    private void pushFragmentIfAbsent(Fragment fragment, Bundle tagAndArgs, int index) {
        if (findTabFragment(index) == null) {
            pushFragment(fragment, tagAndArgs, index);
        }
    }

    @Override
    public void pushFragment(Fragment fragment, Bundle tagAndArgs, int index) {
        FragmentManager fragmentManager = getChildManager(index);
        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            fragment.setArguments(tagAndArgs);
            transaction.replace(R.id.fe_root_frame_layout, fragment, UUID.randomUUID().toString()).addToBackStack((String) null);
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
            updateFragmentUI();
        }
    }

    @Override
    public void pushFragment(Fragment fragment, Bundle tagAndArgs) {
        pushFragment(fragment, tagAndArgs, viewPager.getCurrentItem());
    }

    @Override
    public void pushFragment(Fragment fragment) {
        // Passes the fragment's own arguments through, because the three-argument overload
        // overwrites them.
        pushFragment(fragment, fragment.getArguments(), viewPager.getCurrentItem());
    }

    @Override
    protected void onStart() {
        // Registering delivers any pending sticky CartChangeEvent and ShowHomeWithNewAddressEvent
        // right away. onStop balances this registration.
        EventBus.getDefault().register(this);
        super.onStart();

        // Posted so the toolbar sync runs after the current start pass, when the tab's child
        // fragments are in place.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                updateFragmentUI();
            }
        });

        // The conversion listener is registered only when a dev key is configured; onStop
        // unregisters it under the same check.
        if (isAppsFlyerEnabled()) {
            AppsFlyerLib.getInstance().registerConversionListener(this, conversionListener);
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        if (isAppsFlyerEnabled()) {
            AppsFlyerLib.getInstance().unregisterConversionListener();
        }
        super.onStop();
    }

    @Override
    public void updateFragmentUI(BottomNavRefreshInterface refreshInterface) {
        // Only a BottomNavFragment controls toolbar visibility. The up arrow shows when its tab
        // holds more than the root, so with 2 entries it shows and with 1 it is hidden. Any other
        // fragment, or null, leaves visibility, arrow and title as they were, except that a
        // BaseFragment still sets the title.
        int index = viewPager.getCurrentItem();
        Fragment fragment = findTabFragment(index);
        if (fragment instanceof BottomNavFragment) {
            BottomNavFragment bottomNavFragment = (BottomNavFragment) fragment;
            if (bottomNavFragment.doShowDefaultToolbar()) {
                toolbar.setVisibility(View.VISIBLE);
                FragmentManager fm = getChildManager(index);
                if (fm != null && fm.getBackStackEntryCount() > 1) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                } else {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                }
            } else {
                toolbar.setVisibility(View.GONE);
            }

            bottomNavFragment.refresh(refreshInterface);
        }

        if (fragment instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment) fragment;
            toolbar.setTitle(baseFragment.getToolbarTitle());
        }
    }

    @Override
    public void onBackPressed() {
        // Back is tried in order: the screen may consume it, then the tab stack pops, then any tab
        // other than home switches to home. Only on the home tab at its root does the activity's
        // default back run. Example: on the cart tab with two screens, the first back pops, the
        // second goes home and a third leaves.
        int index = viewPager.getCurrentItem();

        Fragment fragment = findTabFragment(index);
        if (fragment instanceof OnBackPressableFragment) {
            OnBackPressableFragment onBackPressableFragment = (OnBackPressableFragment) fragment;
            if (onBackPressableFragment.onBackPressed()) {
                return;
            }
        }

        if (!popChildFragment(index)) {
            if (index != 0) {
                moveTo(0);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Shows badge count of respective tab
     *
     * @param index tab index
     * @param count is the number to be shown in the badge
     */
    public void showBadge(int index, int count) {

        // Indexes outside 0..4 are ignored.
        int menuId = getMenuIdForTab(index);
        if (menuId == -1) {
            return;
        }

        // Get the BottomNavigationItemView by its menu item id
        BottomNavigationItemView itemView = this.bottomNavigationView.findViewById(menuId);

        View badgeLayout;
        TextView textView;
        // An item view with 3 children is taken to already hold the badge that this method
        // appended as its third child, so its text is reused instead of inflating a second badge.
        if (itemView.getChildCount() == 3) {
            textView = itemView.findViewById(R.id.fe_badge_textView);
        } else {
            badgeLayout = LayoutInflater.from(this).inflate(R.layout.fe_notification_badge, this.bottomNavigationView, false);
            textView = badgeLayout.findViewById(R.id.fe_badge_textView);
            itemView.addView(badgeLayout);
        }

        // Counts above 9 are capped: 12 shows "9+" and 7 shows "7". A count of 0 would show "0",
        // so callers use removeBadge for zero.
        if (count > 9) {
            textView.setText("9+");
        } else {
            textView.setText(String.valueOf(count));
        }
    }


    /**
     * Remove the badge from the bottomBar
     *
     * @param index tab index
     */
    public void removeBadge(int index) {

        int menuId = getMenuIdForTab(index);
        if (menuId == -1) {
            return;
        }

        BottomNavigationItemView itemView = this.bottomNavigationView.findViewById(menuId);
        // Removes the third child that showBadge appended.
        if (itemView.getChildCount() == 3) {
            itemView.removeViewAt(2);
        }
    }

    @Override
    public void moveTo(int index, BottomNavRefreshInterface refreshInterface) {
        // Posted so a pop queued just before, as in moveToRoot, has run when the tab is selected
        // and refreshed.
        viewPager.post(() -> selectTab(index, refreshInterface));
    }

    private void selectTab(int index, BottomNavRefreshInterface refreshInterface) {
        // The index is checked against the pager's child view count. An out-of-range index or the
        // tab already shown only refreshes the toolbar. The bar item is checked by hand because
        // setCurrentItem does not update the bar.
        if (index < viewPager.getChildCount()) {
            if (viewPager.getCurrentItem() != index) {
                viewPager.setCurrentItem(index, false);
                bottomNavigationView.getMenu().getItem(index).setChecked(true);
            }
        }

        updateFragmentUI(refreshInterface);
    }

    @Override
    public void putToRoot(int index) {
        FragmentManager fragmentManager = getChildManager(index);
        if (fragmentManager != null) {
            // A flag of 0 pops every entry above the first but keeps it, so only the root screen
            // remains. The pop is queued, not run at once.
            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), 0);
        }
    }

    @Override
    public void moveToRoot(int index, BottomNavRefreshInterface refreshInterface) {
        // The stack reset is queued first, then the posted tab switch and refresh run after it and
        // see the root screen.
        putToRoot(index);
        moveTo(index, refreshInterface);
    }

    @Override
    public void setBottomNavEnabled(boolean enable) {
        if (bottomNavigationView != null) {
            Menu menu = bottomNavigationView.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setEnabled(enable);
            }
        }
    }

    @Override
    public BottomNavigationView getBottomNavView() {
        return bottomNavigationView;
    }

    @Override
    public void setLoading(Fragment fragment, boolean setLoading) {
        // Walks up the parent chain to the tab container holding the fragment. The loader key
        // joins the fragment's class name and the container's tag, so loaders are tracked per tab.
        // Fragments outside any tab fall back to the base behaviour.
        Fragment currentFragment = fragment;
        while (!(currentFragment instanceof RootViewPagerFragment)) {
            currentFragment = currentFragment.getParentFragment();
            if (currentFragment == null) {
                break;
            }
        }

        if (currentFragment != null) {
            loaderDialogManager.showLoader(this, fragment.getClass().getName() + '#' + currentFragment.getTag(), setLoading);
        } else {
            super.setLoading(fragment, setLoading);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(CartChangeEvent event) {
        Cart cart = event.getCart();
        if (cart != null) {
            int itemCount = cart.getItemCount();
            if (itemCount > 0) {
                showBadge(3, itemCount);
            } else {
                removeBadge(3);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderListChangedEvent event) {
        int numberOfOrders = event.getNumberOfOrders();
        if (numberOfOrders > 0) {
            showBadge(2, numberOfOrders);
        } else {
            removeBadge(2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ShowHomeWithNewAddressEvent event) {
        moveToRoot(0, event);
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GroupSelectedEvent event) {
        moveToRoot(0, event);
    }

    /**
     * Only install data is acted on. The "af_dp" link is followed only when "is_first_launch"
     * parses to true; Boolean.valueOf gives false for a missing or other value. The other
     * callbacks do nothing.
     */
    private AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
        public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
            boolean isFirstLaunch = Boolean.valueOf(conversionData.get("is_first_launch"));
            String deepLinkUri = conversionData.get("af_dp");
            if (isFirstLaunch && deepLinkUri != null) {
                handleDeepLink(Uri.parse(deepLinkUri));
            }
        }

        @Override
        public void onInstallConversionFailure(String p0) {

        }

        public void onAppOpenAttribution(Map<String, String> conversionData) {
        }

        public void onAttributionFailure(String errorMessage) {
        }
    };

    /**
     * AppsFlyer counts as enabled exactly when the client settings return a dev key.
     */
    private boolean isAppsFlyerEnabled() {
        ClientSettings clientSettings = (ClientSettings) FansOrdering.getApplicationSettings();
        return clientSettings.getAppsFlyerDevKey(this) != null;
    }

    @Override
    public ErrorMessageHandler createErrorMessageHandler() {
        return new MergeErrorMessageHandler(this);
    }

    /**
     * Inverse of indexOfMenuItem; -1 outside 0..4.
     */
    private static int getMenuIdForTab(int tabIndex) {
        switch (tabIndex) {
            case 0:
                return R.id.home_navigation;
            case 1:
                return R.id.search_navigation;
            case 2:
                return R.id.orders_navigation;
            case 3:
                return R.id.cart_navigation;
            case 4:
                return R.id.account_navigation;
            default:
                return -1;
        }
    }

    /**
     * Serves a fixed list filled in onCreate before setAdapter, so the pager and the activity
     * share the same container instances. getItem throws for a position not yet added.
     */
    public class BottomBarAdapter extends SmartFragmentStatePagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();

        public BottomBarAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When an already running activity receives a new intent, that intent's link is handled
        // too.
        zipIntent(intent);
    }

    private void zipIntent(Intent intent) {
        handleDeepLink(intent.getData());
    }

    private void handleDeepLink(Uri uri) {
        // An intent without data gives a null uri, which is ignored.
        if (uri != null) {
            // The link is parsed now, but processing waits until the readiness value is true. The
            // observer removes itself after the first true, so the link runs once, and a false
            // value keeps it waiting. Observation is bound to this activity's lifecycle.
            final DeepLink deepLink = DeepLink.Companion.parse(uri);
            getDeepLinkViewModel().observeIsDeepLinkReadyToProcess(this, new Observer() {
                @Override
                public void onChanged(Object o) {
                    onReadinessChanged((Boolean) o);
                }

                public void onReadinessChanged(Boolean isReadyToProcess) {
                    if (Boolean.TRUE.equals(isReadyToProcess)) {
                        processDeepLink(deepLink);
                        getDeepLinkViewModel().removeObserver(this);
                    }
                }
            });
        }
    }

    private DeepLinkReadinessViewModel deepLinkReadinessViewModel;

    /**
     * Created lazily and cached, so observing and removeObserver use the same activity-scoped view
     * model.
     */
    private DeepLinkReadinessViewModel getDeepLinkViewModel() {
        if (deepLinkReadinessViewModel == null) {
            deepLinkReadinessViewModel = ViewModelProviders.of(this).get(DeepLinkReadinessViewModel.class);
        }
        return deepLinkReadinessViewModel;
    }

    public void processDeepLink(DeepLink deepLink) {
        // A link that maps to an intent starts that activity. Otherwise the push info resets the
        // target tab and queues the switch to it. The fragment is then pushed onto that tab by
        // index, and because pushFragment runs pending transactions in order, the queued reset
        // runs before the push.
        if (deepLink.getIntent(this) == null) {
            DeepLink.PushInfo pushInfo = deepLink.getPushInfo();
            if (pushInfo != null) {
                Fragment fragmentToPush = pushInfo.getFragmentToPush();
                int bottomNavIndex = pushInfo.getBottomNavIndex();
                moveToRoot(bottomNavIndex, pushInfo.getRefreshInterface());
                if (fragmentToPush != null) {
                    pushFragment(fragmentToPush, fragmentToPush.getArguments(), bottomNavIndex);
                }
            }
        } else {
            startActivity(deepLink.getIntent(this));
        }
    }
}
