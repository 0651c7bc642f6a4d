/*
 * Shows one shop's details as a grouped list above a map. onCreate reads the shop from the
 * arguments, records the screen width and restores or seeds the expanded-group state.
 * onCreateContentView then builds the rows through createShopInfoItems and attaches the map
 * through setupMap. The row and holder classes are inner classes that read the fragment's shop,
 * expandedGroups and recyclerView directly, so they only work while the view exists. Tapping the
 * opening-hours title flips its entry in expandedGroups and rebuilds the whole list; tapping the
 * map, its marker or the location row opens the shop address in an external map app.
 */
package com.cyvivex.ordering.client.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvivex.core.activity.WebViewActivity;
import com.cyvivex.core.adapter.GroupItemDecoration;
import com.cyvivex.core.adapter.GroupRecyclerAdapter;
import com.cyvivex.core.adapter.GroupRecyclerViewHolder;
import com.cyvivex.core.adapter.RecyclerViewHolder;
import com.cyvivex.core.adapter.SimpleGroupRecyclerItem;
import com.cyvivex.core.fragment.BaseFragment;
import com.cyvivex.core.fragment.BottomNavFragment;
import com.cyvivex.core.model.Amount;
import com.cyvivex.core.util.SimpleTimeFormat;
import com.cyvivex.core.view.GroupRecyclerView;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.manager.DistributionManager;
import com.cyvivex.ordering.client.util.Util;
import com.cyvivex.ordering.common.model.Address;
import com.cyvivex.ordering.common.model.ContactDetails;
import com.cyvivex.ordering.common.model.DistributionType;
import com.cyvivex.ordering.common.model.Location;
import com.cyvivex.ordering.common.model.OpeningTime;
import com.cyvivex.ordering.common.model.OpeningTimeInformation;
import com.cyvivex.ordering.common.model.Shop;
import com.cyvivex.ordering.common.model.WeekDay;
import com.cyvivex.ordering.common.model.WeeklyBusinessHour;
import com.cyvivex.ordering.common.model.Zone;
import com.cyvivex.ordering.common.service.OrderingAnalyticsReporterService;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.Serializable;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Fragment for the Shop detail Information.
 */

public class ShopInformationFragment extends BaseFragment implements BottomNavFragment {
    /**
     * Log tag for the map setup and address-launch failures below.
     */
    private static final String TAG = "ShopInformationFragment";
    /**
     * Bundle key under which expandedGroups is saved in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String EXPANDABLE_GROUPS_KEY = "expandable-groups";

    /**
     * Assigned only inside onMapReady and null before that, so ShopMarker and moveCameraToMarker
     * must run only from that callback.
     */
    private GoogleMap googleMap;
    /**
     * Cleared in onDestroyView; title clicks and the padding helpers in ShopInformationItem
     * dereference it, so they rely on the view still existing.
     */
    private GroupRecyclerView<SimpleGroupRecyclerItem> recyclerView;
    /**
     * Screen width in pixels from onCreate, passed as both width and height of the camera area in
     * moveCameraToMarker.
     */
    private int screenWidth;
    /**
     * Stays null when the fragment is created without arguments; getToolbarTitle and
     * getShopLocation check for that case.
     */
    private Shop shop;
    /**
     * Keys are GroupType ordinals and values tell whether that group is expanded. A present key
     * makes the group's title show a toggle label, and an absent key hides it. Only OPENING_HOURS
     * is ever seeded, and it starts collapsed.
     */
    private Map<Integer, Boolean> expandedGroups;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Reads the shop under the same key the caller must use when building the arguments.
            shop = args.getParcelable("com.cyvivex.ordering.client.SHOP");
        }

        // Uses the activity's default display, so this needs the fragment to be attached, which
        // holds during onCreate.
        WindowManager wm = (WindowManager) (getActivity().getSystemService(Context.WINDOW_SERVICE));
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;

        // On recreation the saved map is restored, so an expanded opening-hours section stays
        // expanded after rotation. The unchecked cast matches what onSaveInstanceState stores.
        if (savedInstanceState != null) {
            expandedGroups = (Map<Integer, Boolean>) savedInstanceState.getSerializable(EXPANDABLE_GROUPS_KEY);
        } else {
            // Fresh state: opening hours collapsed, and no other group has a toggle.
            expandedGroups = new HashMap<>();
            expandedGroups.put(GroupType.OPENING_HOURS.ordinal(), false);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fe_fragment_shop_information, container, false);

        recyclerView = (GroupRecyclerView) view.findViewById(R.id.fe_shop_info_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Turns off nested scrolling for the list, so it does not dispatch nested scroll events to
        // a scrolling parent.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
        // The row order is fixed by createShopInfoItems, which must run after onCreate has set
        // shop and expandedGroups.
        recyclerView.setAdapter(new ShopListInfoAdapter(this, createShopInfoItems(shop)));

        // Group gaps use fe_space_mini, and the override returns 0 so no extra padding is added
        // below the list.
        GroupItemDecoration decoration = new GroupItemDecoration(getActivity(), getResources().getDimensionPixelOffset(R.dimen.fe_space_mini)) {
            @Override
            public int getRecyclerViewBottomPadding() {
                return 0;
            }
        };
        recyclerView.addItemDecoration(decoration);
        // The map is added as a child fragment after the list is in place; its content arrives
        // later through the async callback.
        setupMap(shop);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast holds because expandedGroups is always a HashMap, either created in onCreate or
        // restored from an earlier save of the same map.
        outState.putSerializable(EXPANDABLE_GROUPS_KEY, (Serializable) expandedGroups);
    }

    @Override
    public void onDestroyView() {
        // Cleared before the super call so the fragment holds no reference to the destroyed list.
        recyclerView = null;
        super.onDestroyView();
    }

    /**
     * Compares the shop-local weekday name with the given text, ignoring case. DAY_OF_WEEK runs
     * 1..7 from Sunday, and getWeekdays returns an 8-slot array with index 0 empty, so the value
     * indexes it directly. Example: a Tuesday in the shop's time zone gives 3, days[3] is
     * "Tuesday", so "Tuesday" matches. Names come from the default locale, so callers must pass
     * names from the same source, and any other text never matches.
     */
    private boolean isToday(final String weekDay) {
        Calendar calendar = Calendar.getInstance(shop.getTimeZone());
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] days = dfs.getWeekdays();
        return days[dayOfWeek].equalsIgnoreCase(weekDay);
    }

    /**
     * Builds the full row list in display order: phone, the useful-info title and its optional
     * rows, opening hours, then location. It runs again on every title toggle, so its output must
     * depend only on shop, DistributionManager and expandedGroups. Every row carries its GroupType
     * ordinal, which drives group boundaries and spacing.
     */
    private List<SimpleGroupRecyclerItem> createShopInfoItems(Shop shop) {
        List<SimpleGroupRecyclerItem> groupRecyclerItems = new ArrayList<>();

        //Phone Number
        groupRecyclerItems.add(new PhoneNumberItem(shop, GroupType.PHONE_NUMBER.ordinal()));

        //Useful Information
        groupRecyclerItems.add(new ShopInfoListTitleItem(getString(R.string.fe_label_shop_useful_info), GroupType.USEFUL_INFO.ordinal()));

        FragmentActivity activity = getActivity();
        //Pickup
        String pickUpTime = shop.getDistributionTimeRange(activity, DistributionType.PICK_UP, null);
        if (pickUpTime != null) {
            groupRecyclerItems.add(new ShopDetailsListItem(getString(R.string.fe_label_shop_service_pick_up), pickUpTime, GroupType.USEFUL_INFO.ordinal()));
        }

        // The preferred address from the shared DistributionManager selects both the delivery zone
        // and the minimum order below.
        DistributionManager distributionManager = DistributionManager.getInstance();
        Address address = distributionManager.getPreferredAddress(shop);

        // Delivery Zone
        Zone zone = shop.getDeliveryZone(address);
        // Without a delivery zone for that address, both the delivery time row and the delivery
        // fee row are left out.
        if (zone != null) {
            String timeRangeForDisplay = zone.getTimeRangeForDisplay();
            groupRecyclerItems.add(new ShopDetailsListItem(getString(R.string.fe_label_shop_service_delivery), timeRangeForDisplay, GroupType.USEFUL_INFO.ordinal()));
            groupRecyclerItems.add(new ShopDetailsListItem(getString(R.string.fe_label_shop_service_delivery_fees), zone.getDeliveryFeeForDisplay(activity), GroupType.USEFUL_INFO.ordinal()));
        }

        // Minimum Order
        DistributionType distributionType = distributionManager.getPreferredDistributionType(shop);
        // A minimum-order row needs a preferred distribution type and a positive amount. For
        // example, an amount that converts to 0.0 adds no row.
        if (distributionType != null) {
            Amount minimumOrderAmount = shop.getMinimumOrderAmount(distributionType, address);
            double minAmount = Util.amountToDouble(minimumOrderAmount);
            if (minAmount > 0) {
                String minimumOrderAmountStr = Util.formatPrice(getActivity(), minimumOrderAmount, "");
                groupRecyclerItems.add(new ShopDetailsListItem(getString(R.string.fe_label_shop_info_minimum_order), minimumOrderAmountStr, GroupType.USEFUL_INFO.ordinal()));
            }
        }

        // Terms and Conditions
        String informationUrl = shop.getInformationUrl();
        // Both null and empty URLs hide the terms row; the row's click handler reads the URL from
        // the shop again.
        if (informationUrl != null && informationUrl.length() > 0) {
            groupRecyclerItems.add(new ShopInfoTermsConditionsListItem(getString(R.string.fe_label_shop_delivery_terms_and_conditions), GroupType.USEFUL_INFO.ordinal()));
        }

        //Opening Hours
        groupRecyclerItems.addAll(createOpeningHoursItems(shop));

        //Location
        groupRecyclerItems.add(new ShopInfoListTitleItem(getString(R.string.fe_label_shop_info_location), GroupType.LOCATION.ordinal()));
        // The visible text is the formatted contact address; tapping it goes through
        // showAddressOnMap.
        groupRecyclerItems.add(new LocationLinkListItem(shop.getFormattedContactAddress(getActivity()), GroupType.LOCATION.ordinal()));

        return groupRecyclerItems;
    }

    /**
     * The title row is always added, even when the shop has no weekly hours. The loop runs i =
     * 1..7 to match getWeekdays. When the group is collapsed, only the row whose name isToday
     * accepts is kept; when expanded, all seven are kept. A missing entry or a null formatted
     * range becomes the short "closed" label.
     */
    private List<SimpleGroupRecyclerItem> createOpeningHoursItems(Shop shop) {
        List<SimpleGroupRecyclerItem> groupRecyclerItems = new ArrayList<>();

        groupRecyclerItems.add(new ShopInfoListTitleItem(getString(R.string.fe_label_shop_info_opening_hours), GroupType.OPENING_HOURS.ordinal()));

        WeeklyBusinessHour weeklyBusinessHour = shop.getWeeklyBusinessHour();
        if (weeklyBusinessHour != null) {
            Map<WeekDay, OpeningTimeInformation> businessHours = weeklyBusinessHour.getBusinessHours();

            if (businessHours != null) {
                DateFormatSymbols dfs = new DateFormatSymbols();
                String[] days = dfs.getWeekdays();
                for (int i = 1; i < 8; i++) {
                    // Normalizes the case, e.g. "monday" or "MONDAY" becomes "Monday", so titles
                    // look alike and still match in isToday.
                    String day = days[i].toLowerCase();
                    day = day.substring(0, 1).toUpperCase() + day.substring(1);
                    if (expandedGroups.get(GroupType.OPENING_HOURS.ordinal()) || isToday(day)) {
                        // Pairs the name at getWeekdays index i with the WeekDay constant at
                        // position i - 1. This requires WeekDay to declare its days in the same
                        // order, starting on the same day.
                        WeekDay fitWeekDay = WeekDay.values()[i - 1];
                        if (businessHours.get(fitWeekDay) != null) {
                            String timeRange = formatOpeningTime(businessHours.get(fitWeekDay));
                            if (timeRange != null) {
                                groupRecyclerItems.add(new ShopDetailsListItem(day, timeRange, GroupType.OPENING_HOURS.ordinal()));
                            } else {
                                groupRecyclerItems.add(new ShopDetailsListItem(day, getString(R.string.fe_label_shop_closed_short), GroupType.OPENING_HOURS.ordinal()));
                            }
                        } else {
                            groupRecyclerItems.add(new ShopDetailsListItem(day, getString(R.string.fe_label_shop_closed_short), GroupType.OPENING_HOURS.ordinal()));
                        }
                    }
                }
            }
        }
        return groupRecyclerItems;
    }

    /**
     * Builds two calendars for today in the shop's time zone, both set to the opening hour and
     * minute, and advances the second by the opening duration in minutes. A range past midnight
     * rolls into the next day, e.g. 22:00 plus 180 minutes ends at 01:00. Returns null when the
     * information or its opening time is missing, which callers show as closed.
     */
    private String formatOpeningTime(OpeningTimeInformation openingTimeInformation) {
        String formattedDate = null;

        if (null != openingTimeInformation) {
            OpeningTime openingTime = openingTimeInformation.getOpeningTime();
            if (null != openingTime) {
                int hourOfDay = openingTime.getHour();
                int minute = openingTime.getMinute();
                TimeZone timeZone = shop.getTimeZone();
                Calendar calendar = Calendar.getInstance(timeZone);
                Calendar calendar2 = Calendar.getInstance(timeZone);
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                calendar2.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar2.set(Calendar.MINUTE, minute);
                calendar2.add(Calendar.MINUTE, openingTimeInformation.getOpeningDuration());

                Date startDate = calendar.getTime();
                Date endDate = calendar2.getTime();

                if (startDate != null && endDate != null) {
                    // Both ends are formatted in the shop's time zone, matching how the calendars
                    // were built.
                    formattedDate = Util.getTimeRangeString(getActivity(), startDate, endDate, new SimpleTimeFormat(timeZone));
                }
            }
        }
        return formattedDate;
    }

    /**
     * Creates a map fragment, adds it as a child, then requests the map asynchronously. The
     * callback sets googleMap, wires the tap handlers and places the single shop marker.
     */
    private void setupMap(final Shop shop) {
        SupportMapFragment mapFragment = SupportMapFragment.newInstance(new GoogleMapOptions());

        OnMapReadyCallback callback = new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                // Keeps the delivered map so ShopMarker and moveCameraToMarker, which read the
                // field, act on it.
                if (googleMap != map) {
                    googleMap = map;
                }
                googleMap.b(16.0F);

                UiSettings settings = googleMap.getUiSettings();
                if (settings != null) {
                    settings.c(false);
                    settings.d(false);
                }

                // Returning true consumes the marker tap, so the map's default marker handling
                // does not run; only the address launch happens.
                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        showAddressOnMap(shop);
                        return true;
                    }
                });
                // A tap anywhere on the map also opens the address, so the whole map acts as a
                // button.
                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        showAddressOnMap(shop);
                    }
                });

                // Creating the ShopMarker adds the marker right away when the shop has a location.
                // With no location the marker stays null and the camera is not moved.
                moveCameraToMarker(new ShopMarker(getShopLocation(shop)));
            }
        };

        // A NullPointerException while creating this MapView is logged and ignored, so the map
        // fragment is still added below.
        try {
            MapView mapView = new MapView(getActivity());
            mapView.a(null);
        } catch (NullPointerException e) {
            Log.e(TAG, "Got null pointer exception from google map, continue...", e);
        }
        addChildFragment(R.id.fe_shop_address_map_container, mapFragment, true);
        // Requested after the fragment is added; the callback runs later on the main thread.
        mapFragment.getMapAsync(callback);
    }

    /**
     * Builds bounds from the marker's position alone, so the bounds shrink to that one point. The
     * explicit width and height form of newLatLngBounds is given screenWidth for both, with the
     * padding resource around the edges. It returns early without touching the camera when there
     * is no marker.
     */
    private void moveCameraToMarker(ShopMarker shopMarker) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        boolean hasLocation = false;
        Marker marker = shopMarker.marker;
        if (marker != null) {
            LatLng position = marker.getPosition();
            builder.include(position);
            hasLocation = true;
        }

        if (!hasLocation) {
            //Don't move the camera if no locations
            return;
        }

        LatLngBounds bounds = builder.build();
        int padding = getResources().getDimensionPixelOffset(R.dimen.fe_ordering_sdk_map_orders_padding);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, screenWidth, screenWidth, padding);
        googleMap.a(cameraUpdate);
    }

    /**
     * Null-safe accessor; a null result leaves ShopMarker without a marker.
     */
    private Location getShopLocation(final Shop shop) {
        if (shop != null) {
            return shop.getLocation();
        } else {
            return null;
        }
    }

    /**
     * Holds at most one map marker for the shop location. The constructor calls refresh at once,
     * so it must be created after googleMap is set.
     */
    private class ShopMarker {
        private Marker marker;
        private Location location;

        ShopMarker(Location location) {
            this.location = location;
            refresh();
        }

        /**
         * Builds the icon bitmap on every call. The marker is added only the first time and only
         * when a location exists, and later calls just swap its icon.
         */
        void refresh() {
            BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(Util.generateMarkerBitmap(getActivity(), R.drawable.fe_map_marker_selected_small, ""));

            if (marker == null && location != null) {
                marker = addMarker(googleMap, icon);
            }

            if (marker != null) {
                marker.setIcon(icon);
            }
        }

        /**
         * Places the marker at the location's latitude and longitude with the given icon.
         */
        private Marker addMarker(GoogleMap googleMap, BitmapDescriptor icon) {
            return googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(location.getLatitude(), location.getLongitude()))
                    .icon(icon)
            );
        }
    }

    /**
     * Does nothing unless the shop has contact details with an address. The analytics event is
     * sent before the launch. ActivityNotFoundException is logged as a warning, so a device with
     * no app to handle the request does not crash.
     */
    private void showAddressOnMap(final Shop shop) {
        ContactDetails contactDetails = shop.getContactDetails();
        if (contactDetails != null) {
            Address address = contactDetails.getAddress();
            if (address != null) {
                OrderingAnalyticsReporterService.sendAnalyticsEvent(getActivity(), null, "button_press", "order_shop_info_map_btn");

                try {
                    address.showOnMap(getActivity());
                } catch (ActivityNotFoundException e) {
                    Log.w(TAG, "Unable to find Activity", e);
                }
            }
        }
    }

    /**
     * Opens the shop's information URL in a web view titled with the terms label; the URL is read
     * when tapped, not when the row is built.
     */
    private class ShopInfoTermsConditionsListItem extends ShopInfoLinkItem {
        ShopInfoTermsConditionsListItem(final String termsAndConditions, int groupId) {
            super(termsAndConditions, groupId);
        }

        @Override
        public void onClick(View view) {
            String informationUrl = shop.getInformationUrl();
            WebViewActivity.startWebViewActivity(getActivity(), informationUrl, getString(R.string.fe_label_terms_conditions));
        }
    }

    /**
     * Location row whose tap behaves like a map tap.
     */
    private class LocationLinkListItem extends ShopInfoLinkItem {
        LocationLinkListItem(final String location, int groupId) {
            super(location, groupId);
        }

        @Override
        public void onClick(View view) {
            showAddressOnMap(shop);
        }
    }

    /**
     * Shared link row with small top and bottom base spacing. The item itself is the click
     * listener, and each subclass supplies onClick.
     */
    private abstract class ShopInfoLinkItem extends ShopInformationItem<ExternalLinkViewHolder> implements View.OnClickListener {

        private String linkTitle;

        ShopInfoLinkItem(final String linkTitle, int groupId) {
            super(groupId);
            this.linkTitle = linkTitle;
        }

        @Override
        public int getType() {
            return R.layout.fe_layout_shop_details_link;
        }

        @Override
        protected int getBaseTopSpacing() {
            return getResources().getDimensionPixelOffset(R.dimen.fe_space_small);
        }

        @Override
        protected int getBaseBottomSpacing() {
            return getResources().getDimensionPixelOffset(R.dimen.fe_space_small);
        }

        @Override
        public void onBindViewHolder(ExternalLinkViewHolder holder) {
            bindLink(holder);
        }

        public void bindLink(ExternalLinkViewHolder itemView) {
            // The base binding runs first, then this row's listener and text are set on the
            // holder.
            super.onBindViewHolder(itemView);

            itemView.itemView.setOnClickListener(this);
            itemView.linkText.setText(linkTitle);
        }
    }

    /**
     * Name and value row used both for useful-info entries and for opening-hours days.
     */
    private class ShopDetailsListItem extends ShopInformationItem<ShopInfoDetailsItemViewHolder> {
        private String value;
        private String title;

        ShopDetailsListItem(final String title, final String value, int groupId) {
            super(groupId);
            this.title = title;
            this.value = value;
        }

        @Override
        public int getType() {
            return R.layout.fe_layout_shop_details_item;
        }

        @Override
        public void onBindViewHolder(ShopInfoDetailsItemViewHolder holder) {
            bindDetails(holder);
        }

        public void bindDetails(ShopInfoDetailsItemViewHolder itemView) {
            super.onBindViewHolder(itemView);

            itemView.nameText.setText(title);
            itemView.valueText.setText(value);

            // Bolds the row when its title is today's weekday name. Setting NORMAL in the other
            // branch means a reused view never keeps a bold style from before. The value text
            // takes the name's typeface as its base.
            if (isToday(title)) {
                itemView.nameText.setTypeface(itemView.nameText.getTypeface(), Typeface.BOLD);
                itemView.valueText.setTypeface(itemView.nameText.getTypeface(), Typeface.BOLD);
            } else {
                itemView.nameText.setTypeface(itemView.nameText.getTypeface(), Typeface.NORMAL);
                itemView.valueText.setTypeface(itemView.nameText.getTypeface(), Typeface.NORMAL);
            }
            // Marks the holder as not recyclable, so RecyclerView does not reuse it for other
            // positions.
            itemView.setIsRecyclable(false);
        }
    }

    /**
     * Group title row. A toggle label appears only for groups that have a key in expandedGroups,
     * reading "show less" when expanded and "show more" when collapsed.
     */
    private class ShopInfoListTitleItem extends ShopInformationItem<ShopInfoTitleViewHolder> implements View.OnClickListener {
        private String title;

        ShopInfoListTitleItem(final String title, int groupId) {
            super(groupId);
            this.title = title;
        }

        @Override
        public int getType() {
            return R.layout.fe_layout_shop_info_title_item;
        }

        @Override
        protected int getBaseTopSpacing() {
            return getResources().getDimensionPixelOffset(R.dimen.fe_space_small);
        }

        @Override
        protected int getBaseBottomSpacing() {
            return getResources().getDimensionPixelOffset(R.dimen.fe_space_small);
        }

        @Override
        public void onBindViewHolder(ShopInfoTitleViewHolder holder) {
            bindTitle(holder);
        }

        public void bindTitle(ShopInfoTitleViewHolder itemView) {
            super.onBindViewHolder(itemView);

            itemView.titleText.setText(title);

            int groupId = getGroupId();
            Boolean expanded = expandedGroups.get(groupId);
            if (expanded != null) {
                itemView.toggleText.setVisibility(View.VISIBLE);
                itemView.toggleText.setText(expanded ? getString(R.string.fe_button_show_less) : getString(R.string.fe_button_show_more));
            } else {
                itemView.toggleText.setVisibility(View.GONE);
            }

            itemView.itemView.setOnClickListener(this);
        }

        /**
         * Titles of groups without a key ignore the tap. Otherwise the flag flips and the whole
         * list is rebuilt through setItems, which adds or removes the extra opening-hours days.
         */
        @Override
        public void onClick(View view) {
            int groupId = getGroupId();
            if (expandedGroups.containsKey(groupId)) {
                boolean expanded = expandedGroups.get(groupId);
                expandedGroups.put(groupId, !expanded);
                recyclerView.setItems(createShopInfoItems(shop));
            }
        }
    }

    /**
     * The click listener is set once in the constructor and reads the fragment's shop when tapped.
     * A shop without contact details neither logs an event nor dials.
     */
    private class PhoneNumberViewHolder extends GroupRecyclerViewHolder implements View.OnClickListener {
        private TextView phoneText;

        PhoneNumberViewHolder(View itemView) {
            super(itemView);
            phoneText = (TextView) itemView.findViewById(R.id.fe_phone_number_text);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (shop != null) {
                ContactDetails contactDetails = shop.getContactDetails();
                if (contactDetails != null) {
                    OrderingAnalyticsReporterService.sendAnalyticsEvent(getActivity(), null, "button_press", "order_shop_info_phone_btn");
                    startPhoneApplication(contactDetails.getPhoneNumber());
                }
            }
        }
    }

    /**
     * Phone row with fixed regular padding in place of the group-based spacing, and a transparent
     * background. It uses the shop passed in, not the fragment field.
     */
    private class PhoneNumberItem extends ShopInformationItem<PhoneNumberViewHolder> {
        private Shop shop;

        PhoneNumberItem(Shop shop, int groupId) {
            super(groupId);
            this.shop = shop;
        }

        @Override
        public int getType() {
            return R.layout.fe_layout_shop_info_phone_button;
        }

        @Override
        public int getTopPadding() {
            return getResources().getDimensionPixelOffset(R.dimen.fe_space_regular);
        }

        @Override
        public int getBottomPadding() {
            return getResources().getDimensionPixelOffset(R.dimen.fe_space_regular);
        }

        @Override
        public int getBackgroundColor() {
            return android.R.color.transparent;
        }

        @Override
        public void onBindViewHolder(PhoneNumberViewHolder holder) {
            bindPhone(holder);
        }

        public void bindPhone(PhoneNumberViewHolder itemView) {
            super.onBindViewHolder(itemView);

            ContactDetails contactDetails = shop.getContactDetails();
            if (contactDetails != null) {
                String phoneNumber = contactDetails.getPhoneNumber();
                // When there is no number, no text is set and the layout's own text stays.
                if (phoneNumber != null) {
                    itemView.phoneText.setText(phoneNumber);
                }
            }
        }
    }

    /**
     * Padding is the base spacing plus an extra small space at group edges. Example: the first row
     * of a group with the default mini base gets small plus mini on top. An unbound holder reports
     * NO_POSITION and gets only the base.
     */
    private abstract class ShopInformationItem<H extends GroupRecyclerViewHolder> extends SimpleGroupRecyclerItem<H> {
        public ShopInformationItem(int groupId) {
            super(groupId);
        }

        @Override
        public int getTopPadding() {
            return getFirstItemTopSpacing() + getBaseTopSpacing();
        }

        @Override
        public int getBottomPadding() {
            return getLastItemBottomSpacing() + getBaseBottomSpacing();
        }

        private int getFirstItemTopSpacing() {
            int padding = 0;
            int position = getViewHolder().getAdapterPosition();
            // The extra top space is added only when the list reports this position as the start
            // of a group.
            if (position != RecyclerView.NO_POSITION && recyclerView.isFirstItemInGroup(position)) {
                padding = getResources().getDimensionPixelOffset(R.dimen.fe_space_small);
            }
            return padding;
        }

        private int getLastItemBottomSpacing() {
            int padding = 0;
            int position = getViewHolder().getAdapterPosition();
            // The extra bottom space is added only when the list reports this position as the end
            // of a group.
            if (position != RecyclerView.NO_POSITION && recyclerView.isLastItemInGroup(position)) {
                padding = getResources().getDimensionPixelOffset(R.dimen.fe_space_small);
            }
            return padding;
        }

        /**
         * The default base is mini; link and title rows override both sides with small.
         */
        protected int getBaseTopSpacing() {
            return getResources().getDimensionPixelOffset(R.dimen.fe_space_mini);
        }

        protected int getBaseBottomSpacing() {
            return getResources().getDimensionPixelOffset(R.dimen.fe_space_mini);
        }
    }

    /**
     * Looks up the title and toggle views once, when the holder is created.
     */
    private class ShopInfoTitleViewHolder extends GroupRecyclerViewHolder {
        private TextView titleText;
        private TextView toggleText;

        ShopInfoTitleViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.fe_list_title);
            toggleText = (TextView) itemView.findViewById(R.id.fe_button_toggle_expansion);
        }
    }

    /**
     * Name and value views are looked up once per holder and written on every bind.
     */
    private class ShopInfoDetailsItemViewHolder extends GroupRecyclerViewHolder {
        private TextView nameText;
        private TextView valueText;

        ShopInfoDetailsItemViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.fe_list_item_name);
            valueText = (TextView) itemView.findViewById(R.id.fe_list_item_value);
        }
    }

    /**
     * The terms row and the location row both use this view id for their link text.
     */
    private class ExternalLinkViewHolder extends GroupRecyclerViewHolder {
        private TextView linkText;

        ExternalLinkViewHolder(View itemView) {
            super(itemView);
            linkText = (TextView) itemView.findViewById(R.id.fe_terms_and_conditions);
        }
    }

    /**
     * Ordinals serve as row group ids and as expandedGroups keys, including the keys in saved
     * state. Reordering the constants changes both.
     */
    private enum GroupType {
        PHONE_NUMBER,
        USEFUL_INFO,
        OPENING_HOURS,
        LOCATION
    }

    /**
     * Adapter for the grouped rows. It changes only the last-in-group answer for the final
     * position of the whole list.
     */
    private class ShopListInfoAdapter extends GroupRecyclerAdapter<SimpleGroupRecyclerItem> {

        public ShopListInfoAdapter(BaseFragment fragment, final List<SimpleGroupRecyclerItem> groupRecyclerItems) {
            super(fragment, groupRecyclerItems);
        }

        @Override
        public boolean isLastItemInGroup(int position) {
            boolean isLastItem = false;
            // Every position but the last is passed to the base adapter. For example, in a 12-row
            // list position 11 returns false, and positions 0..10 return whatever the base adapter
            // answers.
            if (position != getItemCount() - 1) {
                return super.isLastItemInGroup(position);
            }
            return isLastItem;
        }
    }

    /**
     * Shows the shop's name, or the base title when no shop was passed in.
     */
    @Override
    public String getToolbarTitle() {
        if (shop != null) {
            return shop.getName();
        }
        return super.getToolbarTitle();
    }
}
