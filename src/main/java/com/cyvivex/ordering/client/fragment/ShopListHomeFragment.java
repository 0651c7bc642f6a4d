/*
 * Drives the shop-list home screen: it keeps the current shop filter, address and location, builds
 * one vertical list out of several home components, and reacts to group selection, location
 * permission and results from child screens. Setup in onCreate fetches the view models and, on a
 * fresh start, resets group and distribution data and builds a default filter. onCreateContentView
 * binds the views and creates the components, and onViewCreated starts observing the
 * activity-scoped address and filter data, which onDestroyView stops again. Each component's
 * LiveData feeds updateComponentItems, which flattens the visible components into the recycler
 * list. Child screens report back through onActivityResult, keyed by the request codes declared
 * below.
 */
package com.cyvivex.ordering.client.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DiffUtil;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyvivex.core.BaseApplication;
import com.cyvivex.core.activity.GenericActivity;
import com.cyvivex.core.activity.NavigationActivity;
import com.cyvivex.core.adapter.GroupItemDecoration;
import com.cyvivex.core.adapter.GroupRecyclerAdapter;
import com.cyvivex.core.analytics.spi.AnalyticOptions;
import com.cyvivex.core.errors.SentryLogger;
import com.cyvivex.core.event.BottomNavRefreshInterface;
import com.cyvivex.core.fragment.OnBackPressableFragment;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.core.util.ImageUtil;
import com.cyvivex.core.view.GroupRecyclerView;
import com.cyvivex.core.view.RecyclerView;
import com.cyvivex.core.view.Spinner;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.activity.GroupWelcomeActivity;
import com.cyvivex.ordering.client.activity.HomeBottomNavActivity;
import com.cyvivex.ordering.client.adapter.DistributionTypeAdapter;
import com.cyvivex.ordering.client.api.Cart;
import com.cyvivex.ordering.client.event.GroupSelectedEvent;
import com.cyvivex.ordering.client.event.ShowHomeWithNewAddressEvent;
import com.cyvivex.ordering.client.manager.DistributionManager;
import com.cyvivex.ordering.client.manager.GroupManager;
import com.cyvivex.ordering.client.model.AcceptingOrderShopFilter;
import com.cyvivex.ordering.client.model.Group;
import com.cyvivex.ordering.client.presentation.home.Component;
import com.cyvivex.ordering.client.presentation.home.ComponentData;
import com.cyvivex.ordering.client.presentation.home.ComponentDiffUtil;
import com.cyvivex.ordering.client.presentation.home.ComponentHost;
import com.cyvivex.ordering.client.presentation.home.ComponentMetadata;
import com.cyvivex.ordering.client.presentation.home.ComponentRecyclerItem;
import com.cyvivex.ordering.client.presentation.home.LocationIndependentComponent;
import com.cyvivex.ordering.client.spi.ClientApplicationSettings;
import com.cyvivex.ordering.client.spi.ClientSettings;
import com.cyvivex.ordering.client.spi.Orderer;
import com.cyvivex.ordering.client.util.ListUpdateCallback;
import com.cyvivex.ordering.client.util.Util;
import com.cyvivex.ordering.client.view.BadgeView;
import com.cyvivex.ordering.client.view.PermissionDialogFragment;
import com.cyvivex.ordering.client.viewmodel.CoachMarkViewModel;
import com.cyvivex.ordering.client.viewmodel.DeepLinkReadinessViewModel;
import com.cyvivex.ordering.client.viewmodel.FilterViewModel;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.model.Address;
import com.cyvivex.ordering.common.model.CityAddress;
import com.cyvivex.ordering.common.model.DeliveryInformation;
import com.cyvivex.ordering.common.model.DistributionType;
import com.cyvivex.ordering.common.model.DistributionTypeShopFilter;
import com.cyvivex.ordering.common.model.ShopFilter;
import com.cyvivex.ordering.common.service.OrderingAnalyticsReporterService;
import com.cyvivex.wallet.manager.FraudManager;
import com.google.android.gms.location.LocationRequest;
import com.google.android.material.appbar.AppBarLayout;
import com.orhanobut.tracklytics.TrackEvent;
import com.orhanobut.tracklytics.TrackerAspect;
import com.peltevex.coachmark.CoachMark;

import icepick.State;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ShopListHomeFragment extends HomeFragment<Void, Void, Void, Void> implements View.OnClickListener, PopupWindow.OnDismissListener, SwipeRefreshLayout.OnRefreshListener, OnBackPressableFragment, HomeEmptyStateFragment.EmptyStateListener, ComponentHost, PermissionDialogFragment.LocationPermissionListener {

    static {
        // Runs before any instance exists so the static join-point part used by
        // startFindLocationActivity is set; the field declared near the end has no initializer, so
        // this earlier assignment is not reset.
        initJoinPoints();
    }

    /**
     * onActivityResult tells results apart by these request codes, so each must stay distinct; any
     * other code goes to the superclass.
     */
    private static final int REQUEST_CODE_CHECK_IN = 12503;
    public static final int REQUEST_CODE_START_CHECK_IN = 12504;
    private static final int REQUEST_CODE_FILTER = 12505;
    private static final int REQUEST_CODE_ACQUIRE_LOCATION = 12506;
    public static final String PARAM_DISTRIBUTION_TYPE = "com.cyvivex.ordering.DISTRIBUTION_TYPE";

    /**
     * Intent extra keys under which onClick hands the manual location and its flag to the filter
     * screen.
     */
    public static final String LOCATION_MANUALLY_FOUND_KEY = "com.cyvivex.ordering.location-manually-found";
    public static final String ACQUIRED_LOCATION_KEY = "com.cyvivex.ordering.acquired-location";

    private FilterViewModel filterViewModel;
    private CoachMarkViewModel coachMarkViewModel;
    private DeepLinkReadinessViewModel deepLinkReadinessViewModel;
    /**
     * True until the location permission dialog has been shown once. While it is true, that dialog
     * first applies the default location from the settings, and showEnableLocationDialog diverts
     * to the permission dialog instead. It is saved and restored with the instance state.
     */
    private boolean showFindMyLocation;
    private LocationPermissionDialogFragment locationPermissionDialog;
    private GroupRecyclerView<ComponentRecyclerItem<?>> componentRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Components in list order, built by createComponents; null from onDestroyView until the next
     * content view, and the refresh and update paths use it without a null check.
     */
    private List<HideableComponent> hideableComponents;
    /**
     * Flattened recycler items from all visible components; replaced rather than mutated on each
     * update, so the previous list can be diffed against the new one.
     */
    private List<ComponentRecyclerItem<?>> componentItems;
    private ViewFlipper homeViewFlipper;

    /**
     * True when the search location came from an address the user picked rather than from the
     * device; it decides which components a pull-to-refresh reloads and which icon the location
     * title shows.
     */
    protected boolean locationManuallyFound;
    /**
     * Location built from the picked address; when set, it takes priority in getSearchLocation and
     * makes hasLocation true.
     */
    private Location manualLocation;
    /**
     * Whether a location was found, manually or by GPS.
     */
    @State
    boolean foundLocationManuallyOrByGPS;

    /**
     * Current filter tree; the filter observer replaces it with every value FilterViewModel
     * publishes, and it is kept across state saves.
     */
    @State
    ShopFilter filter;
    private TextView currentLocationTitle;
    private BadgeView filterBadge;
    private ViewFlipper toolbarTitleFlipper;

    private Spinner distributionTypeSpinner;
    private DistributionTypeAdapter distributionTypeAdapter;
    private AppBarLayout appBarLayout;
    private View locationFilterLayout;
    private TextView addressToTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setup(savedInstanceState);
    }

    /**
     * Must run before the view is built, because onCreateContentView reads the coach-mark view
     * model and the spinner adapter made here. A null bundle means a fresh start, and the default
     * group is selected first so that createDefaultFilter sees its distribution types. On a
     * restore the filter field keeps the value it already holds. In both cases that filter is
     * pushed to the shared view model.
     */
    public void setup(Bundle savedInstanceState) {
        // Returns the activity-scoped FilterViewModel, the same instance as anything else
        // obtaining it from this activity, including the distribution-type adapter set up below.
        filterViewModel = onLocationTimeout();
        coachMarkViewModel = getCoachMarkViewModel();
        deepLinkReadinessViewModel = getDeepLinkReadinessViewModel();

        if (savedInstanceState == null) {
            GroupManager.getInstance().selectDefaultGroup();
            DistributionManager.getInstance().clearData();
            filter = createDefaultFilter();
        }
        getFilterViewModel().setCurrentFilter(filter);

        showFindMyLocation = true;
        setHasOptionsMenu(true);
        // Reads the manual-location fields under the same keys that onSaveInstanceState writes; a
        // fresh start clears the fraud session instead.
        if (savedInstanceState != null) {
            locationManuallyFound = savedInstanceState.getBoolean("manually-found-location-key");
            manualLocation = savedInstanceState.getParcelable("manual-location-key");
            showFindMyLocation = savedInstanceState.getBoolean("show-find-my-location");
        } else {
            FraudManager.INSTANCE.clearSession();
        }

        // Publishes the manual location, or failing that the current location; with neither
        // available, nothing happens here.
        refreshLocation();

        Bundle arguments = getArguments();
        // An address passed in the arguments is treated as a manual pick and overrides whatever
        // was restored above.
        if (arguments != null) {

            CityAddress manualAddress = arguments.getParcelable("com.cyvivex.ordering.PARAM_ADDRESS");
            if (manualAddress != null) {
                setManualAddress(manualAddress);
            }
        }

        // Kept across setups so the first diff in updateComponentItems always has a non-null old
        // list.
        if (componentItems == null) {
            componentItems = new ArrayList<>();
        }
        distributionTypeAdapter = new DistributionTypeAdapter();
        distributionTypeAdapter.setFilterViewModel(getActivity(), getFilterViewModel());
    }

    /**
     * Fragment-scoped, unlike the deep-link and filter view models, which are taken from the
     * activity.
     */
    CoachMarkViewModel getCoachMarkViewModel() {
        return ViewModelProviders
                .of(this)
                .get(CoachMarkViewModel.class);
    }


    DeepLinkReadinessViewModel getDeepLinkReadinessViewModel() {
        return ViewModelProviders
                .of(requireActivity())
                .get(DeepLinkReadinessViewModel.class);
    }

    FilterViewModel onLocationTimeout() {
        return ViewModelProviders
                .of(requireActivity())
                .get(FilterViewModel.class);
    }

    /**
     * Both observers use the activity as lifecycle owner, so they outlive this fragment's view;
     * onDestroyView removes them by hand so that a recreated view does not register them twice.
     */
    void observeFilterData() {
        getFilterViewModel().getCurrentAddress().observe(requireActivity(), addressObserver);
        getFilterViewModel().getCurrentFilter().observe(requireActivity(), filterObserver);
    }

    /**
     * A group with welcome information goes through the welcome screen first, whose OK result
     * returns under REQUEST_CODE_START_CHECK_IN and continues at handleGroupSelection.
     */
    public void onGroupClicked(Group group) {
        if (group.hasWelcomeInformation()) {
            openGroupWelcome(group);
        } else {
            handleGroupSelection(group);
        }
    }

    private void openGroupWelcome(Group group) {
        Intent intent = new Intent(getActivity(), GroupWelcomeActivity.class);
        intent.putExtra("com.cyvivex.ordering.client.GROUP", (Parcelable) group);
        startActivityForResult(intent, REQUEST_CODE_START_CHECK_IN);
    }

    /**
     * A group with delivery addresses must first have one chosen, and that choice finishes in
     * onActivityResult under REQUEST_CODE_CHECK_IN. If no screen can take the request, the failure
     * is logged and the group is selected without a new address. A group without delivery
     * addresses is selected at once.
     */
    private void handleGroupSelection(Group group) {
        if (group.hasDeliveryAddresses()) {
            try {
                startChangeAddress(group);
            } catch (ActivityNotFoundException e) {
                SentryLogger.logCustomEvent(e, "Unable to start change address activity from group check in", SentryLogger.EventLevel.FATAL);
                onGroupSelectionComplete(group);
            }
        } else {
            onGroupSelectionComplete(group);
        }
    }

    private void startChangeAddress(Group group) throws ActivityNotFoundException {
        DeliveryInformation deliveryInformation = group.getDeliveryInformation();
        // Without delivery information no screen starts, so the selection is not completed on this
        // path.
        if (deliveryInformation != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("com.cyvivex.ordering.client.GROUP", group);
            deliveryInformation.startChangeAddressActivity(this, group.getSelectedAddress(), REQUEST_CODE_CHECK_IN, bundle);
        }
    }


    /**
     * Order matters: the group must be selected before createDefaultFilter runs, because that
     * method reads the selected group's distribution types. Publishing the new filter runs the
     * filter observer, which updates the spinner and the badge.
     */
    protected void onGroupSelectionComplete(Group group) {
        GroupManager.getInstance().setSelectedGroup(group);
        filterViewModel.setCurrentFilter(createDefaultFilter());
        configureGroupOptions(group);
    }

    private void refreshLocation() {
        if (getSearchLocation() != null) {
            onLocationAcquired(getSearchLocation());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        observeFilterData();
    }

    @Override
    public void onRefresh() {
        refreshAllComponents();
        // The refresh indicator is stopped at once; reloaded component data arrives later through
        // each component's own LiveData.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * With a manual location every component refreshes directly; otherwise only
     * location-independent ones refresh, and a new device location acquisition is started.
     */
    private void refreshAllComponents() {
        if (locationManuallyFound) {
            refreshLocationComponents();
        } else {
            refreshLocationIndependentComponents();
            startLocationAcquisition();
        }
    }

    private void refreshLocationComponents() {
        for (HideableComponent hideableComponent : hideableComponents) {
            hideableComponent.component.onRefresh();
        }
    }

    private void refreshLocationIndependentComponents() {
        for (HideableComponent hideableComponent : hideableComponents) {
            if (hideableComponent.component instanceof LocationIndependentComponent) {
                hideableComponent.component.onRefresh();
            }
        }
    }

    /**
     * Called when the empty state changes visibility. Until the coach mark is marked shown, the
     * distribution-type tip appears only when there are two or more distribution types; with
     * fewer, the tip is skipped, marked shown and the bottom navigation re-enabled. Once it is
     * marked shown, the order-history tip may appear instead. A visible empty state locks the app
     * bar expanded and flips to child 1; otherwise the list at child 0 is shown and reported as
     * loaded.
     */
    @Override
    public void onEmptyStateRefreshed(boolean visible) {
        boolean showDistributionTypesTooltip = getDistributionTypeFilters().size() > 1;
        if (!coachMarkViewModel.isCoachMarkShown()) {
            if (showDistributionTypesTooltip) {
                // Avoids stacking a second tip over one already on screen.
                if (coachMark == null || !coachMark.isShowing()) {
                    showDistributionTypeCoachMark();
                }
            } else {
                coachMarkViewModel.setCoachMarkShown(true);
                setBottomNavEnabled(this, true);
            }
        } else {
            setBottomNavEnabled(this, true);
            showLocationCoachMark();
        }

        if (visible) {
            lockAppBar(appBarLayout);
            appBarLayout.setExpanded(true);
            homeViewFlipper.setDisplayedChild(1);
        } else {
            unlockAppBar(appBarLayout);
            homeViewFlipper.setDisplayedChild(0);

            OrderingAnalyticsReporterService.sendAnalyticsEvent(
                    this.getContext(),
                    null,
                    "api_call",
                    "order_shop_list_loaded"
            );
        }
    }

    /**
     * Returns an empty list when no filter is set, so callers can test the size without a null
     * check.
     */
    List<DistributionTypeShopFilter> getDistributionTypeFilters() {
        if (filter == null) {
            return new ArrayList<>();
        } else {
            return filter.findSubFiltersByType(DistributionTypeShopFilter.class);
        }
    }

    private CoachMark coachMark;

    /**
     * Anchors the tip on the highlight view over the spinner. Tapping it dismisses the tip and
     * opens the spinner drop-down, and closing that drop-down in onDismiss marks the coach mark as
     * shown.
     */
    public void showDistributionTypeCoachMark() {
        View anchor = findViewById(R.id.fe_spinner_highlight_view);

        StringBuilder tooltipText = new StringBuilder();
        String toolTipTitle = getString(R.string.fe_label_tooltip_title_distribution_type);
        String toolTipMessage = getString(R.string.fe_label_tooltip_message_distribution_type);
        tooltipText.append(toolTipTitle).append("\n").append(toolTipMessage);
        coachMark = createCoachMark(anchor,
                this::onDistributionCoachMarkClick,
                7, // position
                tooltipText
        ).build();

        coachMark.show();
    }

    private Unit onDistributionCoachMarkClick(CoachMark mark) {
        mark.dismiss();
        distributionTypeSpinner.performClick();
        return null;
    }

    /**
     * Shown at most once per highlight version: the version from the application settings is
     * compared with the one stored in preferences, and it is stored only when the tip actually
     * appears, through the shown listener. For example, with A stored and B active, the tip shows
     * and B is saved; the next call finds B equal to B and returns. Only a HomeBottomNavActivity
     * host provides the orders tab used as the anchor.
     */
    private void showLocationCoachMark() {
        SharedPreferences sharedPreferences = getPreferences();
        ClientApplicationSettings clientSettings = (ClientApplicationSettings) FansOrdering.getApplicationSettings();
        String activeVersion = clientSettings.getHighlightCoachMarkVersion();
        String coachMarkLastInstalledBuild = sharedPreferences.getString("last-coachmark-highlight-version", "");

        if (coachMarkLastInstalledBuild.equals(activeVersion)) {
            return;
        }

        FragmentActivity activity = getActivity();
        if (!(activity instanceof HomeBottomNavActivity)) {
            return;
        }

        View anchor = ((NavigationActivity) activity).getBottomNavView().findViewById(R.id.orders_navigation);
        StringBuilder tooltipText = new StringBuilder();
        String toolTipTitle = getString(R.string.fe_label_tooltip_title_order_history) + "\n";
        String toolTipMessage = getString(R.string.fe_label_tooltip_message_order_history,
                getString(R.string.fe_label_bottom_navigation_tab_activities),
                getString(R.string.fe_label_past_orders_title)
        );
        tooltipText.append(toolTipTitle).append(toolTipMessage);
        // Tapping the tip dismisses it and forwards the click to the orders tab itself.
        CoachMark.Builder builder = createCoachMark(anchor,
                coachMark -> onHighlightCoachMarkClick(anchor, coachMark),
                4, // position
                tooltipText
        );
        builder.setOnShownListener(() -> saveHighlightCoachMarkVersion(
                activeVersion));
        coachMark = builder.build();

        coachMark.show();
    }

    private static Unit onHighlightCoachMarkClick(View anchor, CoachMark mark) {
        mark.dismiss();
        anchor.performClick();
        return null;
    }

    private Unit saveHighlightCoachMarkVersion(String activeVersion) {
        getPreferences()
                .edit()
                .putString(
                        "last-coachmark-highlight-version",
                        activeVersion)
                .apply();
        return null;
    }

    /**
     * Shared builder for both tips: callers supply the anchor, click handler, tooltip position and
     * text, and then build and show the tip themselves.
     */
    public CoachMark.Builder createCoachMark(View anchor, Function1<CoachMark, Unit> onClick, int point, CharSequence text) {
        FragmentActivity activity = requireActivity();
        CoachMark.Builder builder = new CoachMark.Builder(activity);
        builder.setTarget(anchor);
        builder.setPosition(point);
        builder.setHighlightPadding(0x2);
        builder.setTooltipBackgroundColor(R.color.fe_color04);
        builder.setTooltipGap(-0x8);
        builder.setOnClick(onClick);
        builder.setOverlayAlpha(0.6f);
        builder.addTooltipText(activity, text);
        return builder;
    }

    protected TextView getCurrentLocationTitle() {
        return currentLocationTitle;
    }

    public SharedPreferences getPreferences() {
        return BaseApplication.getSharedPreferences();
    }

    FilterViewModel getFilterViewModel() {
        return filterViewModel;
    }

    public boolean isGroupSelected() {
        return GroupManager.getInstance().isGroupSelected();
    }

    public Cart getCart() {
        return getApiProvider().getCart();
    }

    /**
     * Runs when the distribution-type drop-down closes. The first time, the shown flag is set on a
     * later pass of the spinner's message queue, and the bottom navigation disabled in
     * onCreateContentView is turned back on.
     */
    @Override
    public void onDismiss() {
        if (!coachMarkViewModel.isCoachMarkShown()) {
            distributionTypeSpinner.post(this::markCoachMarkShown);

            setBottomNavEnabled(this, true);
        }
    }

    private void markCoachMarkShown() {
        coachMarkViewModel.setCoachMarkShown(true);
    }

    /**
     * Reacts to each address the view model publishes. A failed lookup shows a general error with
     * a retry that calls refreshLocation again. A resolved address updates the title and the
     * preferred address, then waits for the coach mark to be marked shown before declaring deep
     * links ready. That inner observer removes itself on the first true value, and a new one is
     * added for each resolved address.
     */
    private final Observer<FilterViewModel.CityAddressDataWrapper> addressObserver = new Observer<FilterViewModel.CityAddressDataWrapper>() {
        @Override
        public void onChanged(FilterViewModel.CityAddressDataWrapper data) {
            this.handleCityAddress(data);

        }

        public void handleCityAddress(FilterViewModel.CityAddressDataWrapper data) {
            if(data == null) {
                return;
            }

            if (data.exception != null) {
                showMessage(getString(R.string.fe_message_general_failure),
                        getString(R.string.fe_button_retry),
                        this::retryLoad);
            } else {
                CityAddress cityAddress = data.cityAddress;
                if (cityAddress != null) {
                    displayCurrentAddress();
                    DistributionManager.getInstance().setPreferredAddress(cityAddress);

                    coachMarkViewModel.observeCoachMarkShown(ShopListHomeFragment.this, new Observer<Boolean>() {
                        @Override
                        public void onChanged(Boolean data) {
                            onCoachMarkShown(data);
                        }

                        public void onCoachMarkShown(Boolean data) {
                            if (Boolean.TRUE.equals(data)) {
                                coachMarkViewModel.removeObserver(this);
                                deepLinkReadinessViewModel.setIsDeepLinkReadyToProcess(true);
                            }
                        }
                    });
                }
            }
        }

        private void retryLoad(View view) {
            refreshLocation();
        }
    };

    /**
     * Reacts to every filter the view model publishes, including the one set in setup and the one
     * returned by the filter screen.
     */
    private final Observer<ShopFilter> filterObserver = new Observer<ShopFilter>() {
        @Override
        public void onChanged(ShopFilter data) {
            onFilterChanged(data);
        }

        public void onFilterChanged(ShopFilter data) {
            DistributionTypeShopFilter lastChecked = null;
            DistributionTypeShopFilter newFilter = null;

            // The newly checked distribution type is compared with the one checked in the filter
            // being replaced, and the spinner moves only when they differ. For example,
            // sub-filters [delivery, pickup] with delivery checked before and pickup checked now
            // give index 1.
            if (data != null) {
                newFilter = data.findFirstCheckedFilter(DistributionTypeShopFilter.class);
            }
            if (filter != null) {
                lastChecked = filter.findFirstCheckedFilter(DistributionTypeShopFilter.class);
            }

            if (newFilter != null) {
                DistributionManager.getInstance().setPreferredDistributionType(newFilter.getDistributionType());
                if (!newFilter.equals(lastChecked)) {
                    int index = data.findSubFiltersByType(DistributionTypeShopFilter.class)
                            .indexOf(newFilter);
                    distributionTypeSpinner.setSelection(index);
                }
            }

            // Assigned only after the comparison above, which needs the previous value.
            filter = data;
            updateFilterBadge(data);

            // The spinner is usable only with two or more distribution types; with one or none it
            // is disabled and shown activated, the same enabled and activated pairing
            // configureGroupOptions applies to the location title.
            boolean showSelection = false;
            if (filter != null
                    && filter.findSubFiltersByType(DistributionTypeShopFilter.class)
                    .size() > 1) {
                showSelection = true;
            }

            distributionTypeSpinner.setEnabled(showSelection);
            distributionTypeSpinner.setActivated(!showSelection);
            appBarLayout.setExpanded(true, true);
        }
    };

    /**
     * Treats the address as a manual pick: its location becomes manualLocation, both found flags
     * are set, and publishing the address runs the address observer.
     */
    public void setManualAddress(CityAddress address) {
        com.cyvivex.ordering.common.model.Location location = address.getLocation();
        manualLocation = Util.convertLocationModel(location);
        locationManuallyFound = true;
        foundLocationManuallyOrByGPS = true;
        filterViewModel.setCurrentAddress(address);
    }

    public void setDistributionTypeShopFilter(DistributionType type) {
        distributionTypeAdapter.selectDistributionTypeShopFilter(type);
    }

    /**
     * Builds the home view inside the parent's content frame and wires the toolbar, filter badge,
     * location title, spinner and recycler. The bottom navigation stays disabled until the coach
     * mark is marked shown. It relies on setup having created the coach-mark view model and the
     * spinner adapter, and it ends by creating the components whose data fills the list.
     */
    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = super.onCreateContentView(inflater, container, savedInstanceState);

        if (!coachMarkViewModel.isCoachMarkShown()) {
            setBottomNavEnabled(this, false);
        }

        FrameLayout frame = content.findViewById(R.id.fe_content);
        frame.addView(inflater.inflate(R.layout.fe_fragment_shop_list_home, container, false));
        addressToTitle = content.findViewById(R.id.fe_address_to_title);

        ImageView filterImageView = content.findViewById(R.id.fe_filter_image_view);
        filterImageView.setOnClickListener(this);

        filterBadge = content.findViewById(R.id.fe_applied_filters_number);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) filterBadge.getLayoutParams();

        Resources resources = getResources();

        appBarLayout = content.findViewById(R.id.fe_appbar_layout);
        locationFilterLayout = content.findViewById(R.id.fe_location_filter_layout);


        // ViewCompat skips elevation on platforms that lack it; the two pre-Lollipop branches
        // below add a top margin to the badge and show a separator.
        ViewCompat.setElevation(locationFilterLayout, (float) resources.getDimensionPixelOffset(R.dimen.fe_card_elevation));

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            params.setMargins(0, resources.getDimensionPixelSize(R.dimen.fe_activity_horizontal_margin), resources.getDimensionPixelSize(R.dimen.fe_activity_horizontal_margin), 0);
        } else {
            params.setMargins(0, 0, resources.getDimensionPixelSize(R.dimen.fe_activity_horizontal_margin), 0);
        }
        filterBadge.setLayoutParams(params);

        currentLocationTitle = content.findViewById(R.id.fe_location_title);
        currentLocationTitle.setOnClickListener(this);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //show the separator below the current location before Lollipop
            content.findViewById(R.id.fe_separator).setVisibility(View.VISIBLE);
        }

        toolbarTitleFlipper = toolbar.findViewById(R.id.fe_toolbar_title);

        toolbar.setNavigationOnClickListener((view) -> navigateBack(view));

        // Relies on the toolbar title views and currentLocationTitle bound above, since it fills
        // them from the selected group.
        configureGroupOptions(getSelectedGroup());

        distributionTypeSpinner = content.findViewById(R.id.fe_spinner_distribution_type);

        //make the drop-down as wide as the screen
        distributionTypeSpinner.setDropDownWidth(getMetrics().widthPixels);

        // The same adapter supplies the items and receives the selections; it was given the filter
        // view model in setup.
        distributionTypeSpinner.setAdapter(distributionTypeAdapter);
        distributionTypeSpinner.setOnItemSelectedListener(distributionTypeAdapter);

        distributionTypeSpinner.setOnDismissListener(this);

        componentRecyclerView = content.findViewById(R.id.fe_component_recycler_view);
        // Starts empty; items arrive through updateComponentItems once the components publish
        // data.
        componentRecyclerView.setAdapter(new GroupRecyclerAdapter<>(this, Collections.emptyList()));
        // Dividers use the home padding, and the list's top padding returns the same value.
        GroupItemDecoration divider = new GroupItemDecoration(getActivity(), getResources().getDimensionPixelOffset(R.dimen.fe_shop_list_home_padding)) {
            @Override
            public int getRecyclerViewTopPadding() {
                return ShopListHomeFragment.this.getResources()
                        .getDimensionPixelOffset(R.dimen.fe_shop_list_home_padding);
            }
        };

        componentRecyclerView.addItemDecoration(divider);

        swipeRefreshLayout = content.findViewById(R.id.fe_component_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        homeViewFlipper = content.findViewById(R.id.fe_home_view_flipper);

        // Placed after the recycler view is bound, because updateComponentItems writes to it
        // whenever component data arrives.
        createComponents();

        return content;
    }

    private void navigateBack(View view) {
        requireActivity().onBackPressed();
    }

    /**
     * The order of additions is the order of items in the recycler. The third argument marks
     * optional components: shop categories, the shop list and the empty state always show, and the
     * others hide while a shop type is chosen or the user is inside a group. The balance banner
     * instead checks whether a group is selected, even when no flag applies. The
     * display-first-group flag goes only to the group list.
     */
    void createComponents() {
        Bundle params = new Bundle();

        hideableComponents = new ArrayList<>();
        params.putBoolean(GroupListFragment.Params.getPARAM_DISPLAY_FIRST_GROUP(), true);
        hideableComponents.add(new HideableComponent(
                        new ShopCategoryFragment().init(this, new Bundle(), R.id.fe_shop_category_container)
                        , filterViewModel, false));

        hideableComponents.add(new HideableComponent(
                        new BalanceBannerFragment().init(this, new Bundle())
                        , filterViewModel, true) {
                    @Override
                    public boolean shouldHide() {
                        return filterViewModel.getShopType() != null || GroupManager.getInstance().isGroupSelected();
                    }
                }
        );
        hideableComponents.add(new HideableComponent(
                        new MarketingBannersFragment().init(this, new Bundle())
                        , filterViewModel, true));
        hideableComponents.add(new HideableComponent(
                        new CuratedListFragment().init(this, new Bundle())
                        , filterViewModel, true));
        hideableComponents.add(new HideableComponent(
                        new GroupListFragment().init(this, params)
                        , filterViewModel, true));
        hideableComponents.add(new HideableComponent(
                        new ShopListFragment().init(this, new Bundle())
                        , filterViewModel, false));
        hideableComponents.add(new HideableComponent(
                        new HomeEmptyStateFragment().init(this, new Bundle(), R.id.fe_shop_list_empty_state)
                        , filterViewModel, false));

        // A change in any component rebuilds the whole list; these observers are tied to this
        // fragment and are also removed in onDestroyView.
        for (HideableComponent hideableComponent : hideableComponents) {
            hideableComponent.component.getComponentItems().observe(this, data ->
                    onComponentDataChanged(data));
        }
    }

    /**
     * Only the metadata of the changed component is used; the items themselves are re-read from
     * every component.
     */
    private void onComponentDataChanged(ComponentData data) {
        ComponentMetadata metadata = null;
        if (data != null) {
            metadata = data.getMetadata();
        }
        updateComponentItems(metadata);
    }


    /**
     * Concatenates the current items of every component that is not hidden, in component order; a
     * component with no data yet contributes nothing. FullRefresh metadata redraws everything and
     * scrolls to the top. Any other metadata, null included, diffs the old list against the new
     * one, dispatches only the changes, and scrolls only if the callback asks for it.
     */
    private void updateComponentItems(ComponentMetadata metadata) {
        List<ComponentRecyclerItem<?>> oldList = componentItems;
        componentItems = new ArrayList<>();
        for (HideableComponent hideableComponent : hideableComponents) {
            if (!hideableComponent.shouldHide()) {
                ComponentData componentData = hideableComponent.component.getComponentItems().getValue();
                if (componentData != null) {
                    componentItems.addAll(componentData.getItems());
                }
            }
        }

        componentRecyclerView.setItems(componentItems, false);

        if (metadata instanceof ComponentMetadata.FullRefresh) {
            // a full refresh redraws the whole list
            Objects.requireNonNull(componentRecyclerView.getAdapter()).notifyDataSetChanged();
            componentRecyclerView.smoothScrollToPosition(0);
        } else {
            // apply diffs to the recycler view
            ListUpdateCallback listUpdateCallback = new ListUpdateCallback(componentRecyclerView.getAdapter());
            DiffUtil.calculateDiff(new ComponentDiffUtil(
                    Objects.requireNonNull(componentRecyclerView.getAdapter()),
                    oldList,
                    componentItems)
            )
            .dispatchUpdatesTo(listUpdateCallback);

            // smooth scroll to the top when the callback asks for it
            if (listUpdateCallback.scrollToTop) {
                componentRecyclerView.smoothScrollToPosition(0);
            }
        }

    }

    @Override
    public RecyclerView<ComponentRecyclerItem<?>> getRecyclerView() {
        return componentRecyclerView;
    }

    @Override
    public void onDistributionTypeChanged(DistributionType distributionType) {
        setDistributionTypeShopFilter(distributionType);
    }

    /**
     * Reports the request only when a city address is known. Latitude and longitude are added only
     * when that address has a location, while locality and postal code are always put, possibly as
     * null.
     */
    @Override
    public void onAreaRequested() {
        CityAddress address = filterViewModel.getCityAddress();
        if (address != null) {
            Bundle params = new Bundle();
            com.cyvivex.ordering.common.model.Location location = address.getLocation();
            if (location != null) {
                params.putDouble("lat", location.getLatitude());
                params.putDouble("long", location.getLongitude());
            }

            params.putString("locality", address.getLocality());
            params.putString("postal_code", address.getPostalCode());
            OrderingAnalyticsReporterService.sendAnalyticsEvent(getActivity(),
                    new AnalyticOptions(params),
                    "button_press",
                    "order_location_requested_btn");
        }
    }

    /**
     * The location title is disabled and shown activated only when the group locks its location
     * and offers no delivery addresses. For example, a locked group with two delivery addresses
     * keeps the title enabled, and a click on it opens the change-address screen.
     */
    protected void configureGroupOptions(Group group) {
        boolean enableGroupLocation;

        updateNavigationTitle(group);

        if (group.isLocationLocked() && !group.hasDeliveryAddresses()) {
            enableGroupLocation = false;
        } else {
            enableGroupLocation = true;
        }
        getCurrentLocationTitle().setEnabled(enableGroupLocation);
        getCurrentLocationTitle().setActivated(!enableGroupLocation);
        addressToTitle.setText(group.getLocationTitle());
        displayCurrentAddress();
    }

    /**
     * With no group selected, the plain title is shown with no navigation icon. With a group, the
     * group view shows its name and an up icon, and when a logo URL exists the logo view replaces
     * the name, with the app logo from settings also passed to the image loader.
     */
    private void updateNavigationTitle(Group group) {
        TextView groupName = toolbar.findViewById(R.id.fe_group_name);
        groupName.setText(group.getName());

        if (!isGroupSelected()) {
            toolbarTitleFlipper.setDisplayedChild(0);
            toolbar.setNavigationIcon(null);
        } else {
            ViewFlipper groupDisplayFlipper = toolbarTitleFlipper.findViewById(R.id.fe_group_display_flipper);
            String logoUrl = group.getLogoUrl();
            toolbarTitleFlipper.setDisplayedChild(1);
            groupDisplayFlipper.setDisplayedChild(1);
            updateNavigationIcon();
            if (logoUrl != null) {
                groupDisplayFlipper.setDisplayedChild(0);
                ImageView groupLogo = toolbarTitleFlipper.findViewById(R.id.fe_group_logo);
                ImageUtil.loadImage(requireContext(), logoUrl, groupLogo, null, FansOrdering.getApplicationSettings().getActionBarAppLogo());
            }
        }
    }

    /**
     * The filter button opens the filter screen with the manual location, its flag and the current
     * filter, and the result returns under REQUEST_CODE_FILTER. The location title opens the
     * find-location screen unless the group locks location; a locked group offers its delivery
     * addresses if it has any and otherwise does nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.fe_filter_image_view) {
            Intent intent = GenericActivity.createIntent(requireActivity(), FilterShopFragment.class);
            intent.putExtra(ACQUIRED_LOCATION_KEY, manualLocation);
            intent.putExtra(LOCATION_MANUALLY_FOUND_KEY, locationManuallyFound);
            intent.putExtra("com.cyvivex.ordering.FILTER", (Serializable) getFilterViewModel().getCurrentFilter().getValue());
            startActivityForResult(intent, REQUEST_CODE_FILTER);
        } else if (id == R.id.fe_location_title) {
            Group group = getSelectedGroup();
            if (!group.isLocationLocked()) {
                startFindLocationActivity();
            } else {
                if (group.hasDeliveryAddresses()) {
                    startChangeAddress(group);
                }
            }
        }
    }

    /**
     * Leaves group mode by completing a selection of the view model's default group, which
     * rebuilds the default filter and the toolbar.
     */
    public void exitMode() {
        onGroupSelectionComplete(getFilterViewModel().getDefaultGroup());
    }

    @Override
    protected void onHomeClicked() {
        if (isGroupSelected()) {
            exitMode();
        } else {
            super.onHomeClicked();
        }
    }

    /**
     * The body only hands control to the tracking aspect, giving it a closure that holds this
     * fragment and the join point built from the static part. Running the closure calls
     * launchFindLocation, which starts the screen. Any throwable from the aspect is rethrown
     * unchanged, checked or not.
     */
    @TrackEvent(a = "order_address_btn", c = "button_press")
    protected void startFindLocationActivity() {
        // the launch runs through the tracking aspect
        try {
            JoinPoint joinPoint = Factory.makeJP(startFindLocationPart, this, this);
            TrackerAspect trackerAspect = TrackerAspect.aspectOf();
            Object[] closureState = {this, joinPoint};
            trackerAspect.a(new ShopListHomeFragment$AjcClosure1(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys must match those read in setup.
        outState.putParcelable("manual-location-key", manualLocation);
        outState.putBoolean("manually-found-location-key", locationManuallyFound);
        outState.putBoolean("show-find-my-location", showFindMyLocation);
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds a checked, non-user-checkable root group that holds an optional accepting-orders
     * group and a group with one filter per distribution type of the selected group. For example,
     * types [delivery, pickup] with the accepting-orders setting on give a root with two children,
     * the second holding two filters with delivery checked. With no distribution types, the root
     * holds only the accepting-orders group, or nothing.
     */
    private ShopFilter createDefaultFilter() {
        String mTitleFiltersByDeliveryMethod = getString(R.string.fe_label_order_summary_delivery_method_header);
        String filtersTitle = getString(R.string.fe_label_shop_filter_title);

        List<ShopFilter> allFilters = new ArrayList<>();
        Context context = requireActivity();

        //ADD ACCEPTING ORDER FILTER
        if (((ClientApplicationSettings) FansOrdering.getApplicationSettings()).showAcceptingOrdersFilter()) {
            ShopFilter avaialale = AcceptingOrderShopFilter.getInstance(context);
            ShopFilter availableOrdersFilter = wrapFilters(avaialale);
            allFilters.add(availableOrdersFilter);
        }

        //ADD DISTRIBUTION TYPE FILTERS
        List<DistributionType> distributionTypes = getSelectedGroup().getDistributionTypes();
        if (distributionTypes.size() > 0) {
            ShopFilter[] distributionFilters = new ShopFilter[distributionTypes.size()];
            for (int index = 0; index < distributionTypes.size(); index++) {
                DistributionType distributionType = distributionTypes.get(index);

                distributionFilters[index] = new DistributionTypeShopFilter(distributionType,
                        context.getString(distributionType.getDisplayString()),
                        -1);
            }
            // The first type starts checked, so a default filter with any distribution types
            // always has one checked.
            distributionFilters[0].setChecked(true);
            ShopFilter distributionGroup = createFilterGroup(mTitleFiltersByDeliveryMethod, distributionFilters);
            allFilters.add(distributionGroup);
        }
        return createFilterGroup(filtersTitle, allFilters.toArray(new ShopFilter[0]));
    }

    /**
     * Puts a single filter under an untitled group that is checked and cannot be toggled by the
     * user.
     */
    private ShopFilter wrapFilters(ShopFilter filter) {
        return createFilterGroup(null, filter);
    }

    /**
     * Every group made here is checked and not user-checkable; a null title selects the untitled
     * constructor.
     */
    private ShopFilter createFilterGroup(String groupTitle, ShopFilter... filters) {
        ShopFilter filter;
        if (groupTitle == null) {
            filter = new ShopFilter(filters);
        } else {
            filter = new ShopFilter(groupTitle, filters);
        }
        filter.setChecked(true);
        filter.setUserCheckable(false);
        return filter;
    }


    /**
     * Removes the activity-owned observers from onViewCreated and the component observers before
     * dropping the view references. The filter observer and updateComponentItems use these fields
     * without null checks, which is why their observers are removed first.
     */
    @Override
    public void onDestroyView() {
        getFilterViewModel().getCurrentAddress().removeObserver(addressObserver);
        getFilterViewModel().getCurrentFilter().removeObserver(filterObserver);
        for (HideableComponent hideableComponent : hideableComponents) {
            hideableComponent.component.getComponentItems().removeObservers(this);
        }
        filterBadge = null;
        distributionTypeSpinner = null;
        addressToTitle = null;
        appBarLayout = null;
        locationFilterLayout = null;
        currentLocationTitle = null;
        toolbarTitleFlipper = null;
        if (locationPermissionDialog != null) {
            locationPermissionDialog.dismiss();
            locationPermissionDialog = null;
        }
        componentRecyclerView = null;
        hideableComponents = null;
        swipeRefreshLayout = null;
        homeViewFlipper = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Created in setup rather than with the view, so it is dropped only when the fragment
        // itself is destroyed.
        distributionTypeAdapter = null;
        super.onDestroy();
    }

    @Override
    public LocationRequest createLocationRequest() {
        return LocationRequest.create()
                .a(100)
                .c(10000L)
                .b(1)
                .a(0L)
                .b(0L);
    }

    /**
     * A manual location always wins; otherwise the parent's current location is used, which can be
     * null, as refreshLocation checks.
     */
    private Location getSearchLocation() {
        return manualLocation == null ? getCurrentLocation() : manualLocation;
    }

    @Override
    protected void showRequestPermissionRationale() {
        PermissionDialogFragment.showRequestPermissionRationale(this);
    }

    @Override
    protected void onLocationPermissionNotGrantedYet() {
        showLocationPermissionDialog();
    }

    /**
     * On the first call, the default coordinates from the client settings become the current
     * location, stamped with the present time, and the data is refreshed so the list can load
     * before a real location arrives. Later calls only show the dialog. The flag is cleared after
     * the first call in both cases.
     */
    private void showLocationPermissionDialog() {
        if (showFindMyLocation) {
            //show the default location from the settings until a location is acquired
            Location location = new Location("");

            ClientSettings clientSettings = (ClientSettings) FansOrdering.getApplicationSettings();
            double defaultLatitude = clientSettings.getDefaultLatitude();
            double defaultLongitude = clientSettings.getDefaultLongitude();
            location.setLatitude(defaultLatitude);
            location.setLongitude(defaultLongitude);
            location.setTime(new Date().getTime());
            setCurrentLocation(location);
            refreshFragmentData();
        }

        locationPermissionDialog = LocationPermissionDialogFragment
                .showLocationPermissionDialogFragment(this,
                        showFindMyLocation);

        //resets the show find my location to false
        showFindMyLocation = false;
    }

    /**
     * On the first attempt the permission dialog replaces the enable-location dialog; because that
     * call clears the flag, later attempts reach the superclass.
     */
    @Override
    protected void showEnableLocationDialog(com.google.android.gms.common.api.Status status) {
        if (showFindMyLocation) {
            //on the first attempt, show the permission dialog instead
            showLocationPermissionDialog();
        } else {
            super.showEnableLocationDialog(status);
        }
    }

    @Override
    protected void onLocationAcquisitionFailed() {
        //if location is not acquired, we tell the user that we need their location first
        if (manualLocation == null) {
            //AlertDialog activated only if activity is not null
            if (getActivity() != null)
                showLocationPermissionDialog();
        }
    }

    /* Takes the CityAddress returned by the find location screen, as well as whether the location was manually found or not */
    protected void onSearchLocationObtained(Intent data) {
        // A result without an address clears manualLocation, and the manually-found flag defaults
        // to false. The location-found flag is set in every case, and publishing the address runs
        // the address observer.
        CityAddress address = data.getParcelableExtra("address");
        manualLocation = address != null ? Util.convertLocationModel(address.getLocation()) : null;
        locationManuallyFound = data.getBooleanExtra("manually-found", false);
        foundLocationManuallyOrByGPS = true;
        getFilterViewModel().setCurrentAddress(address);
    }

    /**
     * Each known request code acts only on RESULT_OK with data. A welcome-screen result continues
     * the group selection, and a change-address result attaches the chosen address to the returned
     * group before completing the selection. A filter result replaces the current filter, and a
     * find-location result updates the location; these last two also dismiss any message on
     * screen, such as the error with a retry. Unknown codes go to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_START_CHECK_IN) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Group group = data.getParcelableExtra("com.cyvivex.ordering.client.GROUP");
                    handleGroupSelection(group);
                }
            }
        } else if (requestCode == REQUEST_CODE_CHECK_IN) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Address address = data.getParcelableExtra("com.cyvivex.ordering.PARAM_ADDRESS");
                    Group group = data.getParcelableExtra("com.cyvivex.ordering.client.GROUP");
                    group.setSelectedAddress(address);
                    onGroupSelectionComplete(group);
                }
            }
        } else if (requestCode == REQUEST_CODE_FILTER) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                getFilterViewModel().setCurrentFilter((ShopFilter) data.getSerializableExtra("com.cyvivex.ordering.FILTER"));
                if (isMessageShown()) {
                    dismissMessage();
                }
            }

        } else if (requestCode == REQUEST_CODE_ACQUIRE_LOCATION) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                onSearchLocationObtained(data);
                if (isMessageShown()) {
                    dismissMessage();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows the number of checked filters; the badge is hidden at zero and when there is no
     * filter.
     */
    void updateFilterBadge(ShopFilter filter) {
        int filterCount = filter == null ? 0 : filter.getCheckedCount();
        if (filterCount > 0) {
            filterBadge.setVisibility(View.VISIBLE);
            filterBadge.setCount(filterCount);
        } else {
            filterBadge.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean hasLocation() {
        // A manual location counts as having a location even when the device has none.
        return manualLocation != null || super.hasLocation();
    }

    /**
     * Publishes the location to the view model and passes the parent's current location to the
     * fraud manager.
     */
    @Override
    protected void onLocationAcquired(Location location) {
        getFilterViewModel().setCurrentLocation(new com.cyvivex.ordering.common.model.Location(location));
        foundLocationManuallyOrByGPS = true;

        FraudManager.INSTANCE.setLocation(requireActivity(), getCurrentLocation());
    }

    /**
     * Granting permission from the dialog continues with the parent's permission request; denying
     * it is handled like a failed acquisition.
     */
    @Override
    public void onPermissionGranted() {
        requestLocationPermission();
    }

    @Override
    public void onPermissionDenied() {
        onLocationAcquisitionFailed();
    }

    /**
     * A group address takes priority over the city address, and with neither the title is empty.
     * The marker is the generic location icon unless the location was picked manually; then a city
     * address supplies its own icon, while an icon id of -1 or a non-city address shows none.
     */
    protected void displayCurrentAddress() {
        Address address = getFilterViewModel().getGroupAddress();
        if (address == null) {
            address = filterViewModel.getCityAddress();
        }
        getCurrentLocationTitle().setText(address == null ? "" : address.formatOneLineAddressShort(getActivity()));

        //depending if use found the location manually or automatically by pressing pin/location icon
        //update the small marker icon on textview
        Drawable smallIcon = null;
        if (!locationManuallyFound) {
            smallIcon = ContextCompat.getDrawable(requireActivity(), R.drawable.fe_location);
        } else {
            if (address instanceof CityAddress) {
                int iconId = ((CityAddress) address).getSmallIcon();

                if (iconId != -1) {
                    smallIcon = ContextCompat.getDrawable(requireActivity(), iconId);
                }
            }
        }

        getCurrentLocationTitle().setCompoundDrawablesRelativeWithIntrinsicBounds(smallIcon, null, null, null);

    }

    @Override
    public void refresh(BottomNavRefreshInterface event) {
        // Deferred through postRunnable. A new-address event sets the distribution type before the
        // address, and a group event takes the normal group click path.
        postRunnable(() -> handleBottomNavRefresh(event));
    }

    private void handleBottomNavRefresh(BottomNavRefreshInterface event) {
        if (event instanceof ShowHomeWithNewAddressEvent) {
            ShowHomeWithNewAddressEvent newAddressEvent = (ShowHomeWithNewAddressEvent) event;
            setDistributionTypeShopFilter(newAddressEvent.getDistributionType());
            setManualAddress(newAddressEvent.getCityAddress());
        } else if (event instanceof GroupSelectedEvent) {
            onGroupClicked(((GroupSelectedEvent) event).getSelectedGroup());
        }
    }

    /**
     * Reads the up indicator from the app theme style, sets it as the toolbar navigation icon, and
     * recycles the typed array afterwards as the platform requires.
     */
    private void updateNavigationIcon() {
        TypedArray typedArray = requireActivity()
                .getTheme()
                .obtainStyledAttributes(R.style.FEAppTheme, new int[]{R.attr.homeAsUpIndicator});
        int image = typedArray.getResourceId(0x0, 0x0);
        Drawable upDrawable = ContextCompat.getDrawable(requireActivity(), image);
        toolbar.setNavigationIcon(upDrawable);
        typedArray.recycle();
    }

    /**
     * In group mode, back leaves the group and consumes the press; otherwise it returns false so
     * the host handles it.
     */
    @Override
    public boolean onBackPressed() {
        if (isGroupSelected()) {
            exitMode();
            return true;
        }

        return false;
    }

    /**
     * This screen loads nothing through the parent's API cycle: the call result and the parameters
     * are null, the result is ignored, and performManualLoading returns true.
     */
    @Override
    public Void doApiCall(Orderer api, Void[] params, AsyncTask task, int index) throws OrderingException {
        return null;
    }

    @Override
    public void processAPIResult(Void result, int index) {
    }

    @Override
    public Void[] getAPIParameters() {
        return null;
    }

    @Override
    protected boolean performManualLoading() {
        return true;
    }

    /**
     * Pairs a component with a flag that marks it as optional; equality and hash use only the
     * component id, so two wrappers with the same id are equal.
     */
    private static class HideableComponent {
        Component component;
        boolean hideWhenEmpty;
        private FilterViewModel filterViewModel;

        public HideableComponent(Component component, FilterViewModel filterViewModel, boolean hideWhenEmpty) {
            this.component = component;
            this.hideWhenEmpty = hideWhenEmpty;
            this.filterViewModel = filterViewModel;
        }

        /**
         * Hides only optional components, and only while a shop type is chosen or the user is
         * inside a group. For example, with hideWhenEmpty true and a shop type set, it returns
         * true whatever the group state.
         */
        public boolean shouldHide() {
            return hideWhenEmpty
                    && (filterViewModel.getShopType() != null
                    || GroupManager.getInstance().isInsideGroup());
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            HideableComponent that = (HideableComponent) o;

            return component.getComponentId() == that.component.getComponentId();
        }

        @Override
        public int hashCode() {
            return component.getComponentId();
        }
    }

    /**
     * Describes startFindLocationActivity as a method-execution join point, which the tracking
     * aspect receives when that method runs.
     */
    private static void initJoinPoints(){
        Factory factory = new Factory("ShopListHomeFragment.java", ShopListHomeFragment.class);
        startFindLocationPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "startFindLocationActivity", "com.cyvivex.ordering.client.fragment.ShopListHomeFragment", "", "", "", "void"),
                710);
    }

    private static JoinPoint.StaticPart startFindLocationPart;
    /**
     * Starts the find-location screen with the current search location; its result returns under
     * REQUEST_CODE_ACQUIRE_LOCATION and is handled by onSearchLocationObtained.
     */
    static final void launchFindLocation(ShopListHomeFragment shopListHomeFragment, JoinPoint joinPoint) {
        Intent intent = GenericActivity.createIntent(shopListHomeFragment.requireActivity(), FindLocationFragment.class);
        intent.putExtra("com.cyvivex.ordering.client.gps-location",
                (Parcelable) new com.cyvivex.ordering.common.model.Location(shopListHomeFragment.getSearchLocation()));
        shopListHomeFragment.startActivityForResult(intent, REQUEST_CODE_ACQUIRE_LOCATION);
    }

    // rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast is erased at run time, so the throwable propagates as it is and the method
        // never returns; the declared RuntimeException return type lets callers write throw.
        throw (T) thrown;
    }

}
