/*
 * Builds a paged list of shop groups and publishes it as component items through a LiveData that a
 * parent host renders in its own RecyclerView. Changes to the address, the shop filter or the
 * selected group reset paging to page zero and reload. A scroll listener on the host's list
 * requests the next page of ten whenever the last item comes into view. Loaded pages are merged
 * into the groups list, and restored data triggers a second request for shop statuses that can
 * flip each shop's open state. Until real groups arrive, five placeholder groups are drawn as a
 * shimmering skeleton.
 */
package com.cyvivex.ordering.client.fragment;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.cyvivex.core.adapter.RecyclerViewHolder;
import com.cyvivex.core.analytics.spi.AnalyticOptions;
import com.cyvivex.core.fragment.BottomNavFragment;
import com.cyvivex.core.fragment.SingleRequestFragment;
import com.cyvivex.core.util.ImageUtil;
import com.cyvivex.core.util.UrlParam;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.component.TitleComponentItem;
import com.cyvivex.ordering.client.event.GroupSelectedEvent;
import com.cyvivex.ordering.client.event.ShopSelectedEvent;
import com.cyvivex.ordering.client.manager.DistributionManager;
import com.cyvivex.ordering.client.manager.GroupManager;
import com.cyvivex.ordering.client.model.City;
import com.cyvivex.ordering.client.model.Group;
import com.cyvivex.ordering.client.model.GroupType;
import com.cyvivex.ordering.client.model.RefreshShopStatus;
import com.cyvivex.ordering.client.model.ShopListOption;
import com.cyvivex.ordering.client.presentation.home.ComponentData;
import com.cyvivex.ordering.client.presentation.home.ComponentHost;
import com.cyvivex.ordering.client.presentation.home.ComponentMetadata;
import com.cyvivex.ordering.client.presentation.home.ComponentRecyclerItem;
import com.cyvivex.ordering.client.presentation.home.ComponentViewHolder;
import com.cyvivex.ordering.client.presentation.home.FragmentComponent;
import com.cyvivex.ordering.client.spi.Orderer;
import com.cyvivex.ordering.client.util.Util;
import com.cyvivex.ordering.client.viewmodel.FilterViewModel;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.model.Address;
import com.cyvivex.ordering.common.model.CityAddress;
import com.cyvivex.ordering.common.model.DistributionType;
import com.cyvivex.ordering.common.model.Filters;
import com.cyvivex.ordering.common.model.Location;
import com.cyvivex.ordering.common.model.Shop;
import com.cyvivex.ordering.common.model.ShopAvailability;
import com.cyvivex.ordering.common.model.ShopFilter;
import com.cyvivex.ordering.common.service.OrderingAnalyticsReporterService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The type arguments match the request methods below: getAPIParameters supplies Object parameters,
 * doApiCall returns List<Group>, and doSubmitData sends String shop ids and receives
 * RefreshShopStatus[].
 */
public class ShopListFragment extends OrderingDataSubmitterFragment<Object, List<Group>, String, RefreshShopStatus[]> implements BottomNavFragment, FragmentComponent {
    public static final String PARAM_PAGE_NUMBER = "com.cyvivex.ordering.PAGE_NUMBER";
    /**
     * Current list items that the host observes through getComponentItems; it is set to null in
     * onDestroy, after which scheduleRefresh and removeLoadingItem do nothing.
     */
    private MutableLiveData<ComponentData> componentData = new MutableLiveData<>();
    /**
     * True while a page request is in flight, so the scroll listener does not queue another one;
     * applyGroups and handleAPIException clear it.
     */
    private boolean loading;
    /**
     * Set once a page after the first comes back empty; it stops further paging until resetAndLoad
     * clears it.
     */
    private boolean reachedBottom;

    /**
     * Accumulated groups from every loaded page; while null or empty the fragment counts as
     * mocking and renders skeleton styling.
     */
    List<Group> groups;
    private FilterViewModel filterViewModel;
    private CityAddress cityAddress;
    ShopFilter shopFilter;
    private Group selectedGroup;
    private RecyclerView hostRecyclerView;
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Zero-based index of the last requested page; it rises on scroll and is rolled back when a
     * page fails or comes back empty.
     */
    protected int pageNumber;

    /**
     * The observers are held in fields so that onDestroyView can remove the same instances it
     * registered.
     */
    Observer<FilterViewModel.CityAddressDataWrapper> addressObserver = this::onCityAddressChanged;

    Observer<ShopFilter> filterObserver = this::onShopFilterChanged;

    Observer<Group> groupObserver = this::onGroupSelected;

    /**
     * A null wrapper or one carrying an exception is ignored; a reload happens only when the
     * address really differs from the stored one.
     */
    private void onCityAddressChanged(FilterViewModel.CityAddressDataWrapper cityAddressDataWrapper) {
        if (cityAddressDataWrapper != null && cityAddressDataWrapper.exception == null) {
            if (!Util.nullableEquals(cityAddressDataWrapper.cityAddress, cityAddress)) {
                cityAddress = cityAddressDataWrapper.cityAddress;
                reloadFragmentData();
            }
        }
    }

    private void onShopFilterChanged(ShopFilter shopFilter) {
        // The new filter is stored and the list reloaded only when Filters.isCheckedChanged
        // reports a difference, so repeated equal filters cost no request.
        if (Filters.isCheckedChanged(shopFilter, this.shopFilter)) {
            this.shopFilter = shopFilter;
            reloadFragmentData();
        }
    }

    private void onGroupSelected(Group group) {
        if (group == null) {
            return;
        }

        // When selectedGroup is still null this is true, and the short-circuit below keeps
        // selectedGroup.getSelectedAddress() from being called on null.
        boolean selectedGroupChanged = !Util.nullableEquals(selectedGroup, group);

        // A reload also happens for the same group when only its selected address changed.
        if (selectedGroupChanged || !Util.nullableEquals(selectedGroup.getSelectedAddress(), group.getSelectedAddress())) {
            selectedGroup = group;
            reloadFragmentData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSavingStateAllowed(SingleRequestFragment.SaveMode.FALSE);
        // Paging starts at page zero unless a saved state below restores the page and the
        // reached-bottom flag.
        pageNumber = 0;
        groups = new ArrayList<>();
        FragmentActivity activity = requireActivity();
        activity.setTitle("");

        if (savedInstanceState != null) {
            pageNumber = savedInstanceState.getInt(PARAM_PAGE_NUMBER);
            reachedBottom = savedInstanceState.getBoolean("reached-bottom");
        }

        // groups was just replaced by an empty list, so this branch always takes the five
        // placeholder groups and the first items are a skeleton.
        List<Group> list = groups;

        if (list == null || list.isEmpty()) {
            list = createMockingGroupList();
        }

        // The ViewModel is scoped to the activity, so the address and filter state are shared with
        // other fragments of that activity.
        filterViewModel = ViewModelProviders.of(activity).get(FilterViewModel.class);
        componentData.setValue(new ComponentData(createGroupListItems(list)));
    }

    /**
     * Blank or null values are replaced by a run of spaces on the skeleton background color,
     * giving the view width so it appears as a placeholder bar; real text gets a transparent
     * background.
     */
    public static void setText(Context context, TextView textView, String value) {
        int background;

        if (value == null || value.trim().length() == 0) {
            value = "                  ";
            background = R.color.fe_ordering_sdk_skeleton_textview_background;
        } else {
            background = android.R.color.transparent;
        }

        textView.setText(value);
        textView.setBackgroundColor(ContextCompat.getColor(context, background));
    }

    /**
     * Decides skeleton versus real styling for every row: icons forced visible, shimmer kept
     * running and placeholder colors used.
     */
    public boolean isMocking() {
        return groups == null || groups.isEmpty();
    }

    /**
     * Each placeholder is a City holding a Shop whose open, pickup, delivery and order-later
     * checks all return true, so rows built from it take the paths those checks allow.
     */
    public static List<Group> createMockingGroupList() {
        int count = 5;
        List<Group> list = new ArrayList<>(count);

        for (int i = 0; i < count; i++) {
            String id = String.valueOf(i);
            Group group = new City(id);

            Shop shop = new Shop(id) {
                @Override
                public boolean isOrderLaterEnabled() {
                    return true;
                }

                @Override
                public boolean isOpenShop() {
                    return true;
                }

                @Override
                public boolean canPickup() {
                    return true;
                }

                @Override
                public boolean canDeliverTo(Address address) {
                    return true;
                }
            };

            group.setShop(shop);
            list.add(group);
        }

        return list;
    }

    @Override
    public void onRefresh() {
        reloadFragmentData();
    }

    @Override
    protected boolean skipApiCallOnServiceConnected() {
        // for shop list, never load until the location is received
        return getCurrentLocation() == null;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fe_fragment_shop_list, parent, false);

        // Observers use the fragment as lifecycle owner and are removed again in onDestroyView, so
        // each created view registers them once.
        filterViewModel.getCurrentAddress().observe(this, addressObserver);
        filterViewModel.getCurrentFilter().observe(this, filterObserver);
        GroupManager.getInstance().getSelectedGroupLiveData().observe(this, groupObserver);

        Fragment fragment = getParentFragment();

        // Paging only works inside a ComponentHost parent, because the scrolling list belongs to
        // that parent and not to this fragment's own view.
        if (fragment instanceof ComponentHost) {
            RecyclerView recyclerView = ((ComponentHost) fragment).getRecyclerView();

            hostRecyclerView = recyclerView;
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                    if (layoutManager != null) {
                        // Only forward scrolling can trigger a page load.
                        boolean inBottom = dy > 0 || dx > 0;

                        if (inBottom) {
                            if (!loading && !reachedBottom) {
                                // Adding two and comparing with the count fires only when the last
                                // item is visible: with 12 items, last visible position 10 gives
                                // 12 > 12, false; position 11 gives 13 > 12, true.
                                int lastItem = layoutManager.findLastVisibleItemPosition() + 2;
                                int itemCount = layoutManager.getItemCount();

                                if (lastItem > itemCount) {
                                    // loading is set before the request so further scroll events
                                    // are ignored until the result or error arrives.
                                    loading = true;
                                    pageNumber++;
                                    scheduleRefresh();
                                }
                            }
                        }
                    }
                }
            };
            recyclerView.addOnScrollListener(scrollListener);
        }

        return view;
    }

    /**
     * Returns null once onDestroy has cleared the ViewModel, which callers treat as no location.
     */
    Location getCurrentLocation() {
        return filterViewModel != null ? filterViewModel.getCurrentLocation() : null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys are the ones onCreate reads back to restore paging.
        outState.putInt(PARAM_PAGE_NUMBER, pageNumber);
        outState.putBoolean("reached-bottom", reachedBottom);
        super.onSaveInstanceState(outState);
    }

    protected List<ComponentRecyclerItem<?>> createGroupListItems(List<Group> list) {
        int shopCount = list.size();
        Set<ComponentRecyclerItem<?>> items = new LinkedHashSet<>();
        // A shop type filter in effect suppresses the "all shops" header.
        ShopFilter filter = filterViewModel.getShopType();

        // The header appears only with no filter, outside a group and with at least one group;
        // rows drawn without a header get a transparent background.
        boolean addHeader = filter == null &&
                !GroupManager.getInstance().isInsideGroup() &&
                !list.isEmpty();

        if (addHeader) {
            items.add(new TitleComponentItem(getComponentId(), getString(R.string.fe_all_shops_label), true) {
                @Override
                public int getTopPadding() {
                    return getResources().getDimensionPixelOffset(R.dimen.fe_shop_list_home_padding);
                }

                @Override
                public int getBottomPadding() {
                    return getResources().getDimensionPixelOffset(R.dimen.fe_shop_list_home_padding);
                }

                @Override
                public int getDefaultPadding() {
                    return getResources().getDimensionPixelOffset(R.dimen.fe_space_medium);
                }
            });
        }

        // The LinkedHashSet keeps insertion order and drops rows whose group equals an earlier
        // one, because GroupListItem equality is by group.
        for (int i = 0; i < shopCount; i++) {
            Group group = list.get(i);
            items.add(new GroupListItem(this, getComponentId(), group, !addHeader));
        }

        return new ArrayList<>(items);
    }

    /**
     * Appends one spinner row to the current items, republishes them and starts the next page
     * request through refreshFragmentData.
     */
    private void scheduleRefresh() {
        ComponentData value = componentData.getValue();

        if (value != null) {
            List<ComponentRecyclerItem<?>> items = value.getItems();
            int size = items.size();

            if (size != 0) {
                ComponentRecyclerItem last = items.get(size - 1);

                // A spinner is already last, so a request is treated as pending and no second one
                // is started.
                if (last instanceof LoadingListItem) {
                    // already have a loading, ignore
                    return;
                }
            }

            // The same item list gets the spinner, and a new ComponentData wrapper is set so
            // observers are notified.
            items.add(new LoadingListItem(getComponentId()));
            componentData.setValue(new ComponentData(items));
            refreshFragmentData();
        }
    }

    /**
     * Removes the spinner only when it is the last item; other lists are left untouched.
     */
    private void removeLoadingItem() {
        ComponentData value = componentData.getValue();

        if (value != null) {
            List<ComponentRecyclerItem<?>> items = value.getItems();
            int index = items.size() - 1;

            if (index >= 0 && items.get(index) instanceof LoadingListItem) {
                items.remove(index);
                componentData.setValue(new ComponentData(items));
            }
        }
    }

    @Override
    public Object[] getAPIParameters() {
        // Order matters: doApiCall reads the location from index 0 and casts index 1 to
        // ShopFilter.
        return new Object[]{
                getCurrentLocation(),
                filterViewModel.getCurrentFilter().getValue()
        };
    }

    @Override
    public List<Group> doApiCall(Orderer orderer, Object[] params, AsyncTask asyncTask, int requestId) throws OrderingException {
        List<Group> merged = new ArrayList<>();

        // For later pages the result starts with the groups already loaded, so the returned list
        // is the whole accumulated list and not just the new page.
        if (pageNumber > 0) {
            merged.addAll(groups);
        }

        // Without a location no fetch is made and the result is only the previously loaded groups,
        // or an empty list on page zero.
        Location location = (Location) params[0];

        if (location != null) {
            // Query parameters come from the globally selected group for this location and the
            // ViewModel's group address, and the page size is fixed at 10.
            Set<UrlParam> queryParams = new HashSet<>(GroupManager.getInstance().getSelectedGroup().getUrlParams(location, filterViewModel.getGroupAddress()));
            List<Group> list = orderer.fetchShopGroups((ShopFilter) params[1], queryParams, pageNumber, 10, ShopListOption.SHOPS_ONLY);

            // An empty page after the first means the end: e.g. on page 2 with 20 groups loaded,
            // pageNumber goes back to 1, reachedBottom is set and the 20 groups are returned
            // unchanged.
            if (list.size() == 0 && pageNumber > 0) {
                pageNumber--;
                reachedBottom = true;
            }

            // Null entries in the fetched page are dropped.
            for (Group group : list) {
                if (group != null) {
                    merged.add(group);
                }
            }
        }

        return merged;
    }

    @Override
    protected void restoreData(List<Group> data) {
        applyGroups(data, false);
        String[] shopIds = collectShopIds(data);

        // Nothing is submitted when the data holds no shop containers with an id.
        if (shopIds.length > 0) {
            submitData(shopIds);
        }
    }

    @Override
    public void processAPIResult(List<Group> list, int requestId) {
        applyGroups(list, true);
    }

    /**
     * Clears the in-flight flag and any message, then either drops only the spinner or stores the
     * results and rebuilds the items.
     */
    private void applyGroups(List<Group> results, boolean refreshListItems) {
        loading = false;
        dismissMessage();

        // Once reachedBottom is set by an empty page, the merged result equals the current groups,
        // so only the spinner is removed; restored data always replaces the groups.
        if (reachedBottom && refreshListItems) {
            removeLoadingItem();
        } else {
            groups = results;
            updateListItems(refreshListItems);
        }
    }


    @Override
    public void onPostAPICall(int requestId) {
        super.onPostAPICall(requestId);
        setLoading(false);
    }

    @Override
    public void handleAPIException(OrderingException e, int requestId) {
        // The spinner is removed and the page rolled back so the next scroll retries the same
        // page; page zero is never decremented.
        loading = false;
        removeLoadingItem();

        if (pageNumber > 0) {
            pageNumber--;
        }

        super.handleAPIException(e, requestId);
    }

    private void updateListItems(boolean fullRefresh) {
        // Only a first-page load carries the full-refresh flag; appended pages and restored data
        // are published without it.
        componentData.setValue(new ComponentData(createGroupListItems(groups), fullRefresh && pageNumber == 0 ? ComponentMetadata.FullRefresh.INSTANCE : null));
    }

    @Override
    protected RefreshShopStatus[] doSubmitData(Orderer orderer, String[] data, int requestId) throws OrderingException {
        // Sends the shop ids collected by collectShopIds and returns their fresh statuses.
        return orderer.getShopsStatus(data);
    }

    @Override
    protected void processSubmissionResult(RefreshShopStatus[] result, int requestId) {
        // A null status array leaves the list untouched.
        if (result != null) {
            applyShopStatuses(result);
        }
    }

    @Override
    protected void handleSubmissionException(OrderingException e, int requestId) {

    }

    @Override
    protected boolean performManualLoading() {
        return true;
    }

    public int getGroupCount() {
        // Returns zero after onDestroy has cleared the groups.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public MutableLiveData<ComponentData> getComponentItems() {
        return componentData;
    }

    /**
     * Holder for the spinner row, stretched to the full list width with wrap-content height.
     */
    private static class LoadShopsSpinnerViewHolder extends ComponentViewHolder {
        LoadShopsSpinnerViewHolder(View itemView) {
            super(itemView);
            setFullWidthLayout();
        }

        private void setFullWidthLayout() {
            ViewGroup.LayoutParams frameLayout = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            itemView.setLayoutParams(frameLayout);
        }
    }

    /**
     * Looks up every row view once per holder; bindView and updateStatusViews reset their
     * visibility on each bind because holders are reused.
     */
    static class GroupItemViewHolder extends ComponentViewHolder {
        private TextView nameView;
        TextView categoryView;
        private TextView additionalInfoView;
        private ImageView deliveryIcon;
        private ImageView pickupIcon;
        private ImageView preOrderIcon;
        ImageView shopImage;
        private TextView closedLabel;
        private FrameLayout closedOverlay;
        private TextView preorderLabel;
        private FrameLayout preorderOverlay;
        private TextView groupTagView;

        GroupItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.fe_shop_name);
            categoryView = itemView.findViewById(R.id.fe_shop_category);
            additionalInfoView = itemView.findViewById(R.id.fe_shop_additional_info);
            deliveryIcon = itemView.findViewById(R.id.fe_shop_delivery);
            pickupIcon = itemView.findViewById(R.id.fe_shop_pickup);
            preOrderIcon = itemView.findViewById(R.id.fe_shop_pre_order);
            shopImage = itemView.findViewById(R.id.fe_shop_image);
            closedLabel = itemView.findViewById(R.id.fe_shop_closed_label);
            closedOverlay = itemView.findViewById(R.id.fe_shop_list_closed_overlay);
            preorderLabel = itemView.findViewById(R.id.fe_shop_preorder_label);
            preorderOverlay = itemView.findViewById(R.id.fe_shop_list_preorder_overlay);
            groupTagView = itemView.findViewById(R.id.fe_group_tag);
        }

        @Override
        public void onRecycled() {
            // The image view is handed to Util.clearImageLoading before the base recycling runs.
            Util.clearImageLoading(shopImage);
            super.onRecycled();
        }
    }

    /**
     * One row per group; equality and hashCode depend only on the group, which lets
     * createGroupListItems drop duplicates and lets isItemTheSameAs match rows across updates.
     */
    private class GroupListItem extends ComponentRecyclerItem<GroupItemViewHolder> implements View.OnClickListener {
        public Group group;
        private ShopListFragment fragment;
        /**
         * True when the list has no header, so rows then use a transparent background instead of
         * the base color.
         */
        private boolean transparentBackground;

        GroupListItem(ShopListFragment fragment, int componentId, Group group, boolean transparentBackground) {
            super(componentId, true);
            this.group = group;
            this.fragment = fragment;
            this.transparentBackground = transparentBackground;
        }

        @Override
        public int getBackgroundColor() {
            return transparentBackground ? android.R.color.transparent : super.getBackgroundColor();
        }

        @Override
        public int getDefaultPadding() {
            return getResources().getDimensionPixelOffset(R.dimen.fe_space_medium);
        }

        @Override
        public int getTopPadding() {
            return 0;
        }

        @Override
        public int getBottomPadding() {
            return getResources().getDimensionPixelOffset(R.dimen.fe_space_regular);
        }

        @Override
        public int getType() {
            return R.layout.fe_layout_shop_item_list_full;
        }

        @Override
        public void onBindViewHolder(GroupItemViewHolder holder) {
            bindView(holder);
        }

        /**
         * Every view that depends on the group type is reset first, because a reused holder may
         * still show values from another group.
         */
        public void bindView(GroupItemViewHolder viewHolder) {
            super.onBindViewHolder(viewHolder);
            GroupItemViewHolder holder = getViewHolder();
            viewHolder.itemView.setOnClickListener(this);

            updateStatusViews(holder, group);
            holder.categoryView.setVisibility(View.GONE);
            holder.groupTagView.setVisibility(View.GONE);
            setText(fragment.getActivity(), holder.nameView, group.getName());
            holder.additionalInfoView.setText(null);
            Location location = fragment.getCurrentLocation();

            // Shop containers show their joined filter names and an extra line chosen from the
            // selected group's display option for the selected distribution type; other groups
            // show distance and a type tag.
            if (group.isShopContainer()) {
                Shop shop = group.getShop();
                // A shop without filters yields an empty string, which setText draws as a
                // placeholder bar.
                setText(fragment.getActivity(), holder.categoryView, joinFilterNames(shop.getShopFilters()));
                holder.categoryView.setVisibility(View.VISIBLE);

                switch (GroupManager.getInstance().getSelectedGroup().getAdditionalDisplayOption(DistributionManager.getInstance().getSelectedDistributionType())) {
                    case ADDRESS:
                        Address address = shop.getPickupAddress();

                        if (address != null) {
                            holder.additionalInfoView.setText(address.formatOneLineAddress(holder.itemView.getContext()));
                        }

                        break;
                    case NOTHING:
                        holder.additionalInfoView.setText(null);
                        break;
                    // Distance is only shown when a location is known; otherwise the line stays
                    // cleared.
                    case DISTANCE:
                        if (location != null) {
                            setText(fragment.getActivity(), holder.additionalInfoView, group.getDistanceTo(fragment.getActivity(), location));
                        }

                        break;
                }
            } else {
                if (location != null) {
                    setText(fragment.getActivity(), holder.additionalInfoView, group.getDistanceTo(fragment.getActivity(), location));
                }

                holder.groupTagView.setVisibility(View.VISIBLE);
                // The tag text stays null when the group has no type or its type has no display
                // string resource.
                String text = null;
                GroupType groupType = group.getGroupType();

                if (groupType != null) {
                    int resId = groupType.getDisplayString();

                    if (resId != 0) {
                        text = fragment.getString(resId);
                    }
                }

                holder.groupTagView.setText(text);
            }
        }

        @Override
        public void onViewAttachedToWindow(GroupItemViewHolder holder) {
            startLoading(holder);
        }

        /**
         * Starts the image load on attach; placeholder rows keep shimmering, while real rows get
         * the dimmed image style at once.
         */
        public void startLoading(final GroupItemViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            Context context = fragment.requireContext();

            ImageUtil.loadImage(context, group.getImageUrl(), holder.shopImage, view -> onImageLoaded(holder,view), -1);

            if (fragment.isMocking()) {
                ShimmerFrameLayout shimmerLayout = findShimmerLayout(holder.itemView);

                if (shimmerLayout != null) {
                    shimmerLayout.showShimmer(true);
                }
            } else {
                applyDimmedStyle(holder);
            }
        }

        /**
         * Shimmer is stopped only for real data, so placeholder rows keep shimmering after their
         * image arrives.
         */
        private void onImageLoaded(GroupItemViewHolder holder, ImageView view) {
            if (!fragment.isMocking()) {
                stopShimmer(holder);
            }
        }

        private ShimmerFrameLayout findShimmerLayout(View view) {
            View layout = view.findViewById(R.id.fe_shop_list_item_frame_layout);
            return layout instanceof ShimmerFrameLayout ? (ShimmerFrameLayout) layout : null;
        }

        @Override
        public void onViewDetachedFromWindow(GroupItemViewHolder holder) {
            stopLoading(holder);
        }

        /**
         * On detach the shimmer is hidden and the dimmed style applied, leaving a reused holder
         * without a running shimmer.
         */
        public void stopLoading(GroupItemViewHolder holder) {
            stopShimmer(holder);
            super.onViewDetachedFromWindow(holder);
        }

        private void stopShimmer(GroupItemViewHolder holder) {
            ShimmerFrameLayout shimmerLayout = findShimmerLayout(holder.itemView);

            if (shimmerLayout != null) {
                shimmerLayout.hideShimmer();
            }

            applyDimmedStyle(holder);
        }

        /**
         * Lightens the image with the dark color at 0.8 alpha and makes the three text backgrounds
         * transparent, overriding any skeleton background set by setText.
         */
        private void applyDimmedStyle(GroupItemViewHolder holder) {
            holder.shopImage.setColorFilter(ContextCompat.getColor(holder.itemView.getContext(), R.color.fe_color_dark), PorterDuff.Mode.LIGHTEN);
            holder.shopImage.setAlpha(0.8f);
            holder.nameView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), android.R.color.transparent));
            holder.categoryView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), android.R.color.transparent));
            holder.additionalInfoView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), android.R.color.transparent));
        }

        @Override
        public boolean isItemTheSameAs(ComponentRecyclerItem item) {
            if (getClass().equals(item.getClass())) {
                GroupListItem other = (GroupListItem) item;
                return group.equals(other.group);
            }

            return false;
        }

        /**
         * Every label, overlay and icon is hidden first; only shop containers with a preferred
         * distribution type get any of them shown again.
         */
        private void updateStatusViews(GroupItemViewHolder holder, Group group) {
            holder.closedLabel.setVisibility(View.GONE);
            holder.closedOverlay.setVisibility(View.GONE);
            holder.preorderLabel.setVisibility(View.GONE);
            holder.preorderOverlay.setVisibility(View.GONE);
            holder.deliveryIcon.setVisibility(View.GONE);
            holder.pickupIcon.setVisibility(View.GONE);
            holder.preOrderIcon.setVisibility(View.GONE);

            if (group.isShopContainer()) {
                Shop shop = group.getShop();
                FragmentActivity activity = fragment.getActivity();
                DistributionManager distributionManager = DistributionManager.getInstance();
                DistributionType selectedDistribution = distributionManager.getPreferredDistributionType(shop);

                if (selectedDistribution != null) {
                    Address preferredAddress = distributionManager.getPreferredAddress(shop);
                    // A shop that does not support the currently selected distribution type counts
                    // as closed; otherwise availability is checked for its preferred type and
                    // address.
                    ShopAvailability availability = shop.supportsDistributionType(distributionManager.getSelectedDistributionType()) ?
                            shop.getOpeningAvailabilityForAddress(selectedDistribution, preferredAddress) :
                            ShopAvailability.Closed.INSTANCE;

                    if (availability instanceof ShopAvailability.Open) {
                        updateIconViews(holder, shop);
                    } else if (availability instanceof ShopAvailability.TakingPreorders) {
                        Date date = shop.getFirstAvailablePreorderTime(selectedDistribution, preferredAddress);

                        if (date != null) {
                            showPreorderLabel(activity, holder, shop, date);
                        } else {
                            showClosedLabel(holder);
                        }
                    } else {
                        showClosedLabel(holder);
                    }
                }
            }
        }

        private void updateIconViews(GroupItemViewHolder holder, Shop shop) {
            FragmentActivity activity = fragment.requireActivity();
            DistributionManager distributionManager = DistributionManager.getInstance();
            Address preferredAddress = distributionManager.getPreferredAddress(shop);

            setVisibleIf(holder.deliveryIcon, shop.isDeliveryAvailable(preferredAddress));
            setVisibleIf(holder.pickupIcon, shop.supportsPickup());
            setVisibleIf(holder.preOrderIcon, shop.isAcceptingPreOrders(distributionManager.getPreferredDistributionType(shop), preferredAddress));

            // While mocking, the icons are painted in the skeleton color; real rows clear the
            // filter and background.
            for (ImageView imageView : new ImageView[]{holder.pickupIcon, holder.deliveryIcon, holder.preOrderIcon}) {
                if (fragment.isMocking()) {
                    imageView.setColorFilter(ContextCompat.getColor(activity, R.color.fe_ordering_sdk_skeleton_imageview_background));
                    imageView.setBackgroundColor(ContextCompat.getColor(activity, R.color.fe_ordering_sdk_skeleton_imageview_background));
                } else {
                    imageView.clearColorFilter();
                    imageView.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.transparent));
                }
            }
        }

        private void setVisibleIf(View view, boolean visible) {
            // While mocking every icon is forced visible so the skeleton shows a full set.
            view.setVisibility(visible || fragment.isMocking() ? View.VISIBLE : View.GONE);
        }

        private void showClosedLabel(GroupItemViewHolder holder) {
            holder.closedLabel.setVisibility(View.VISIBLE);
            holder.closedOverlay.setVisibility(View.VISIBLE);
        }

        private void showPreorderLabel(Context context, GroupItemViewHolder holder, Shop shop, Date dateTime) {
            holder.preorderLabel.setVisibility(View.VISIBLE);
            holder.preorderOverlay.setVisibility(View.VISIBLE);
            // The time is formatted in the shop's own time zone before it is placed in the label.
            String timeString = Util.formatDateTimeStringForShop(context, dateTime, shop.getTimeZone(), true);
            holder.preorderLabel.setText(context.getString(R.string.fe_label_shop_status_closed_preorder_available_new, timeString));
        }

        /**
         * Joins the filter names with the comma string resource; e.g. two filters named A and B
         * give A, separator, B, and a null array gives an empty string.
         */
        private String joinFilterNames(ShopFilter[] types) {
            StringBuilder builder = new StringBuilder();

            if (types != null) {
                for (ShopFilter shopType : types) {
                    if (builder.length() > 0) {
                        builder.append(fragment.getString(R.string.fe_label_append_filter_comma));
                    }

                    builder.append(shopType.getName());
                }
            }

            return builder.toString();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            GroupListItem item = (GroupListItem) o;

            return group.equals(item.group);
        }

        @Override
        public int hashCode() {
            return group.hashCode();
        }

        @Override
        public void onClick(View v) {
            // Shop containers open the shop's product list; any other group is posted as a
            // GroupSelectedEvent on the default EventBus.
            if (group.isShopContainer()) {
                openShop(group);
            } else {
                EventBus.getDefault().post(new GroupSelectedEvent(group));
            }
        }
    }

    /**
     * Spinner row appended during paging; all instances are equal and share one hash, so a set of
     * items can hold at most one.
     */
    private static class LoadingListItem extends ComponentRecyclerItem<LoadShopsSpinnerViewHolder> {

        public LoadingListItem(int componentId) {
            super(componentId, false);
        }

        @Override
        public int getType() {
            return R.layout.fe_list_loading_view;
        }

        @Override
        public boolean equals(Object o) {
            return this == o || !(o == null || getClass() != o.getClass());
        }

        @Override
        public int hashCode() {
            return getClass().hashCode();
        }
    }

    /**
     * Sends a "cell_select" analytics event carrying the shop id under "sid".
     */
    private void reportCellSelected(String shopId) {
        Bundle params = new Bundle();
        params.putString("sid", shopId);
        OrderingAnalyticsReporterService.sendAnalyticsEvent(getContext(),
                new AnalyticOptions(params), "cell_select", "order_shop_list_cell");
    }

    private void openShop(Group group) {
        // The shop is copied into a new Shop before use, and nothing is opened when the copy has
        // no id.
        Shop shop = new Shop(group.getShop(), false);
        String shopId = shop.getId();

        if (shopId != null) {
            reportCellSelected(shopId);
            Bundle arguments = new Bundle();
            arguments.putParcelable("com.cyvivex.ordering.client.SHOP", shop);
            arguments.putString("com.cyvivex.ordering.client.SHOP_ID", shopId);
            // The copied shop and its id travel as arguments to the product list fragment.
            pushFragment(this, new ProductItemListFragment(), arguments);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onEvent(ShopSelectedEvent event) {
        openShop(event.getSelectedShop());
    }

    @Override
    public void onDestroyView() {
        // The ViewModel may already be null, so its observers are removed only when it is still
        // set.
        if (filterViewModel != null) {
            filterViewModel.getCurrentAddress().removeObserver(addressObserver);
            filterViewModel.getCurrentFilter().removeObserver(filterObserver);
        }

        GroupManager.getInstance().getSelectedGroupLiveData().removeObserver(groupObserver);

        // The scroll listener sits on the parent's RecyclerView, which can outlive this view, so
        // it is detached here to stop it calling into this fragment.
        if (hostRecyclerView != null && scrollListener != null) {
            hostRecyclerView.removeOnScrollListener(scrollListener);
        }

        hostRecyclerView = null;
        scrollListener = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Clearing the items to null lets the host drop this fragment's rows and turns later
        // spinner updates into no-ops.
        filterViewModel = null;
        groups = null;
        componentData.setValue(null);
        super.onDestroy();
    }

    public void reloadFragmentData() {
        // The reset is deferred through runAfterResumed, so changes observed while not resumed
        // reload once the fragment resumes.
        runAfterResumed(this::resetAndLoad);
    }

    /**
     * Paging restarts from page zero; loading is set even when no location is known, which keeps
     * the scroll listener from paging until a later load finishes.
     */
    private void resetAndLoad() {
        pageNumber = 0;
        reachedBottom = false;
        loading = true;

        if (getCurrentLocation() != null) {
            setLoading(true);
            refreshFragmentData();
        }
    }

    /**
     * Only shop containers with a non-null id are included.
     */
    private String[] collectShopIds(List<Group> data) {
        List<String> ids = new ArrayList<>();

        for (Group group : data) {
            if (group.isShopContainer()) {
                String id = group.getId();

                if (id != null) {
                    ids.add(id);
                }
            }
        }

        return ids.toArray(new String[0]);
    }

    private void applyShopStatuses(RefreshShopStatus[] items) {
        // Statuses are indexed by id; a later status with the same id replaces an earlier one.
        Map<String, RefreshShopStatus> map = new HashMap<>();

        for (RefreshShopStatus item : items) {
            String id = item.getId();

            if (id != null) {
                map.put(id, item);
            }
        }

        boolean changed = false;

        for (Group group : groups) {
            String id = group.getId();

            if (group.isShopContainer() && id != null) {
                Shop shop = group.getShop();
                RefreshShopStatus item = map.get(id);

                if (item != null) {
                    boolean open = item.isOpen();

                    // A shop is updated only when its open flag differs, and its status text
                    // changes along with it.
                    if (open != shop.isOpenShop()) {
                        shop.setOpenShop(open);
                        shop.setShopStatus(item.getStatus());
                        changed = true;
                    }
                }
            }
        }

        // Items are rebuilt with the full-refresh flag only when at least one shop changed.
        if (changed) {
            componentData.setValue(new ComponentData(createGroupListItems(groups), ComponentMetadata.FullRefresh.INSTANCE));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is bounded to the started state, matching the unregister in onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
