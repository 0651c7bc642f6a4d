/*
 * Fetches the first shop group for the current location and, when that group has no delivery
 * addresses, its first two shops, then publishes the result as home-screen component items through
 * LiveData. An error-free address update or any distribution type change calls
 * refreshFragmentData, whose request ends in doApiCall and then processAPIResult. The fragment's
 * own view is an empty placeholder. Rendering happens in ComponentItem, which binds a
 * NearestGroupContainer into ViewHolder and turns clicks into a group-selected event or a pushed
 * product list. mCurrentLocation is shared by the address observer, the request and the binding.
 */
package com.cyvivex.ordering.client.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.cyvivex.core.adapter.RecyclerViewHolder;
import com.cyvivex.core.fragment.BottomNavFragment;
import com.cyvivex.core.util.ImageUtil;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.component.TitleComponentItem;
import com.cyvivex.ordering.client.event.GroupSelectedEvent;
import com.cyvivex.ordering.client.manager.DistributionManager;
import com.cyvivex.ordering.client.model.Group;
import com.cyvivex.ordering.client.model.GroupType;
import com.cyvivex.ordering.client.model.ShopListOption;
import com.cyvivex.ordering.client.presentation.home.ComponentData;
import com.cyvivex.ordering.client.presentation.home.ComponentRecyclerItem;
import com.cyvivex.ordering.client.presentation.home.ComponentViewHolder;
import com.cyvivex.ordering.client.presentation.home.FragmentComponent;
import com.cyvivex.ordering.client.spi.Orderer;
import com.cyvivex.ordering.client.util.Util;
import com.cyvivex.ordering.client.viewmodel.FilterViewModel;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.model.CityAddress;
import com.cyvivex.ordering.common.model.DistributionType;
import com.cyvivex.ordering.common.model.Location;
import com.cyvivex.ordering.common.model.Referrer;
import com.cyvivex.ordering.common.model.Shop;
import com.cyvivex.ordering.common.model.ShopFilter;

import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;

public class GroupNearestFragment extends OrderingSingleRequestFragment<Void, GroupNearestFragment.NearestGroupContainer> implements BottomNavFragment, FragmentComponent {

    /**
     * Read by the host through getComponentItems. Each finished request replaces it with a new
     * ComponentData, which is empty when nothing was found.
     */
    private MutableLiveData<ComponentData> componentData = new MutableLiveData<>();
    /**
     * Stays null until an error-free address update arrives. While it is null, doApiCall makes no
     * request and returns null.
     */
    private Location mCurrentLocation;
    private FilterViewModel mFilterViewModel;

    /**
     * A refresh happens only when the wrapper is non-null, carries no exception and the view model
     * has a current location. Failed or incomplete updates keep the old location and the data
     * already shown.
     */
    private Observer<FilterViewModel.CityAddressDataWrapper> cityAddressObserver = new Observer<FilterViewModel.CityAddressDataWrapper>() {

        @Override
        public void onChanged(FilterViewModel.CityAddressDataWrapper cityAddressDataWrapper) {
            onCityAddressChanged(cityAddressDataWrapper);
        }

        public void onCityAddressChanged(FilterViewModel.CityAddressDataWrapper cityAddressDataWrapper) {
            if (cityAddressDataWrapper != null && cityAddressDataWrapper.exception == null) {
                if (mFilterViewModel != null && mFilterViewModel.getCurrentLocation() != null) {
                    mCurrentLocation = mFilterViewModel.getCurrentLocation();
                    refreshFragmentData();
                }
            }
        }
    };

    /**
     * Every emitted value triggers a refresh, including null or a repeat of the same type.
     */
    private Observer<DistributionType> distributionTypeObserver = new Observer<DistributionType>() {

        @Override
        public void onChanged(DistributionType distributionType) {
            onDistributionTypeChanged(distributionType);
        }

        public void onDistributionTypeChanged(DistributionType distributionType) {
            refreshFragmentData();
        }
    };

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = new View(getContext());

        // Scoped to the activity, so filter and address state are the same objects other fragments
        // of that activity see.
        mFilterViewModel = ViewModelProviders.of(requireActivity()).get(FilterViewModel.class);
        // The fragment is the lifecycle owner. LiveData delivers its latest value when the
        // observer becomes active, so an address stored earlier can start the first fetch.
        mFilterViewModel.getCurrentAddress().observe(this, cityAddressObserver);

        // Registered here and removed in onDestroyView, pairing the two calls to the view's
        // lifetime.
        DistributionManager.getInstance().addDistributionTypeObserver(this, distributionTypeObserver);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // mFilterViewModel must have been set by onCreateContentView, otherwise this line throws
        // NullPointerException.
        mFilterViewModel.getCurrentAddress().removeObserver(cityAddressObserver);
        DistributionManager.getInstance().removeDistributionTypeObserver(distributionTypeObserver);

        super.onDestroyView();
    }

    @Override
    public NearestGroupContainer doApiCall(Orderer orderer, Void[] params, AsyncTask asyncTask, int page) throws OrderingException {
        if (mCurrentLocation != null) {
            ShopFilter filter = mFilterViewModel.getCurrentFilter().getValue();
            CityAddress cityAddress = mFilterViewModel.getCityAddress();
            // Copying the location filters into a HashSet drops duplicate entries before the
            // request.
            List<Group> groups = orderer.fetchShopGroups(filter, new HashSet<>(Util.getLocationFilters(mCurrentLocation, cityAddress)), 0, 1, ShopListOption.GROUPS_ONLY);

            if (!groups.isEmpty()) {
                Group groupSummary = groups.get(0);
                NearestGroupContainer container = new NearestGroupContainer(groupSummary);

                // Shop previews are fetched only for groups without delivery addresses. Otherwise
                // both shops stay null and bindView hides the shop row.
                if (!groupSummary.hasDeliveryAddresses()) {
                    List<Group> shops = orderer.fetchShopGroups(filter, groupSummary.getUrlParams(mCurrentLocation, cityAddress), 0, 2, ShopListOption.SHOPS_ONLY);
                    // The two shops are set together or not at all. For example, a reply with one
                    // shop, or with a null entry, leaves both null, so no preview is shown.
                    if (shops.size() >= 2) {
                        Group shop1 = shops.get(0);
                        Group shop2 = shops.get(1);
                        if (shop1 != null && shop2 != null) {
                            container.firstShop = shop1.getShop();
                            container.secondShop = shop2.getShop();
                        }
                    }
                }

                return container;
            }
        }

        // A null result makes processAPIResult publish an empty list, which removes the title and
        // the card.
        return null;
    }

    @Override
    public void processAPIResult(NearestGroupContainer result, int totalCount) {
        Vector<ComponentRecyclerItem<?>> componentItems = new Vector<>();
        if (result != null) {
            // The title item appears only when there is a result, so the heading never shows
            // without its card.
            componentItems.add(new TitleComponentItem(getComponentId(), getString(R.string.fe_closest_group_title), false) {

                @Override
                public int getBottomPadding() {
                    return getResources().getDimensionPixelOffset(R.dimen.fe_space_small);
                }

                @Override
                public int getTopPadding() {
                    return getResources().getDimensionPixelOffset(R.dimen.fe_space_regular);
                }

                @Override
                public int getDefaultPadding() {
                    return getResources().getDimensionPixelOffset(R.dimen.fe_space_regular);
                }
            });
            componentItems.add(new ComponentItem(getComponentId(), result));
        }
        // LiveData.setValue must run on the main thread.
        componentData.setValue(new ComponentData(componentItems));
    }

    @Override
    public Void[] getAPIParameters() {
        // No request parameters are needed; doApiCall reads its inputs from fields and the view
        // model.
        return null;
    }

    @Override
    public void onRefresh() {
        refreshFragmentData();
    }

    /**
     * Nothing is restored from a saved result, so content only appears after a new fetch.
     */
    @Override
    protected void restoreData(NearestGroupContainer nearestGroupContainer) {
    }

    @Override
    public MutableLiveData<ComponentData> getComponentItems() {
        return componentData;
    }

    /**
     * Renders one card for a NearestGroupContainer; the layout resource id doubles as the view
     * type.
     */
    private class ComponentItem extends ComponentRecyclerItem<ViewHolder> {

        NearestGroupContainer container;

        public ComponentItem(int componentId, NearestGroupContainer container) {
            super(componentId, false);
            this.container = container;
        }

        @Override
        public int getType() {
            return R.layout.fe_fragment_nearest_group;
        }

        /**
         * Relies on NearestGroupContainer.equals, which needs both shop ids on both sides. For
         * example, two items for the same group with no shops compare unequal, so the card is
         * treated as changed and rebound.
         */
        @Override
        public boolean areContentsTheSameAs(ComponentRecyclerItem other) {
            if (other instanceof ComponentItem) {
                ComponentItem otherComponentItem = (ComponentItem) other;
                return otherComponentItem.container.equals(container);
            }
            return false;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder) {
            bindView(holder);
        }

        public void bindView(ViewHolder holder) {
            super.onBindViewHolder(holder);

            // The card and the link share this listener, so both post the same GroupSelectedEvent.
            View.OnClickListener viewClickedListener = view -> onEnterGroupClicked(view);
            ImageUtil.loadImage(getContext(), container.group.getImageUrl(), holder.image);

            holder.cardView.setOnClickListener(viewClickedListener);

            GroupType groupType = container.group.getGroupType();

            if (groupType != null) {
                holder.type.setText(getString(groupType.getDisplayString()));
            }

            String groupName = container.group.getName();

            if (groupName != null) {
                holder.name.setText(groupName);
                holder.link.setText(getString(R.string.fe_enter_group_button, groupName));
                holder.link.setOnClickListener(viewClickedListener);
            }

            Location groupLocation = container.group.getLocation();

            // distanceTo gives metres as a float, which formatDistance turns into display text.
            // The distance is skipped when either location is missing.
            if (groupLocation != null && mCurrentLocation != null) {
                android.location.Location currentLocation = Util.convertLocationModel(mCurrentLocation);
                android.location.Location businessLocation = Util.convertLocationModel(groupLocation);
                float distance = businessLocation.distanceTo(currentLocation);
                holder.distanceText.setText(Util.formatDistance(getContext(), distance));
                holder.distanceText.invalidate();
            }

            Shop firstShop = container.firstShop;
            Shop secondShop = container.secondShop;

            // The shop row is shown only when both shops are present; the constraint Group hides
            // or shows all of its views at once.
            if (firstShop != null && secondShop != null) {
                ImageUtil.loadImage(getContext(), firstShop.getImageUrl(), holder.shopImage1);
                holder.shopText1.setText(firstShop.getName());
                holder.shopLayout1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openShopProducts(firstShop);
                    }
                });

                ImageUtil.loadImage(getContext(), secondShop.getImageUrl(), holder.shopImage2);
                holder.shopText2.setText(secondShop.getName());
                holder.shopLayout2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openShopProducts(secondShop);
                    }
                });

                holder.shopsGroup.setVisibility(View.VISIBLE);
            } else {
                holder.shopsGroup.setVisibility(View.GONE);
            }
        }

        private void onEnterGroupClicked(View v) {
            EventBus.getDefault().post(new GroupSelectedEvent(container.group));
        }

        /**
         * A shop without an id opens nothing. Otherwise the bundle carries a new Shop built from
         * the given one, its id, and a Referrer holding the group id.
         */
        private void openShopProducts(Shop shop) {
            String shopId = shop.getId();
            if (shopId != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("com.cyvivex.ordering.client.SHOP", new Shop(shop));
                bundle.putString("com.cyvivex.ordering.client.SHOP_ID", shopId);
                bundle.putParcelable("com.fanstertainment.ordering.client.REFERRER", new Referrer(container.group.getId()));
                // Pushed with the outer fragment as origin, since this inner item is not itself a
                // fragment.
                pushFragment(GroupNearestFragment.this, new ProductItemListFragment(), bundle);
            }
        }
    }

    /**
     * Parcelable result of doApiCall: the group plus two optional preview shops, which are either
     * both set or both null.
     */
    public static class NearestGroupContainer implements Parcelable {

        protected Group group;
        protected Shop firstShop;
        protected Shop secondShop;

        public NearestGroupContainer(Group group, Shop shop1, Shop shop2) {
            this.group = group;
            this.firstShop = shop1;
            this.secondShop = shop2;
        }

        public NearestGroupContainer(Group group) {
            this(group, null, null);
        }

        /**
         * Returns true only when the groups are equal and both shop pairs exist with equal
         * non-null ids. A container without shops is therefore not equal even to itself.
         */
        @Override
        public boolean equals(Object obj) {
            boolean ret = false;

            if (obj instanceof NearestGroupContainer) {
                NearestGroupContainer other = (NearestGroupContainer) obj;
                if (other.group != null && other.group.equals(group)) {
                    // shops are compared by id; both must be present
                    if (other.firstShop != null && firstShop != null && other.firstShop.getId() != null && other.firstShop.getId().equals(firstShop.getId())) {
                        if (other.secondShop != null && secondShop != null && other.secondShop.getId() != null && other.secondShop.getId().equals(secondShop.getId())) {
                            ret = true;
                        }
                    }
                }
            }

            return ret;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes group, first shop, then second shop; the Parcel constructor must read them back
         * in this exact order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(group, flags);
            dest.writeParcelable(firstShop, flags);
            dest.writeParcelable(secondShop, flags);
        }

        protected NearestGroupContainer(Parcel in) {
            group = in.readParcelable(Group.class.getClassLoader());
            firstShop = in.readParcelable(Shop.class.getClassLoader());
            secondShop = in.readParcelable(Shop.class.getClassLoader());
        }


        /**
         * Parcelable requires this static CREATOR to rebuild instances and arrays from a Parcel.
         */
        public static final Parcelable.Creator<NearestGroupContainer> CREATOR = new Creator<NearestGroupContainer>() {

            @Override
            public NearestGroupContainer createFromParcel(Parcel source) {
                return new NearestGroupContainer(source);
            }

            @Override
            public NearestGroupContainer[] newArray(int size) {
                return new NearestGroupContainer[size];
            }
        };
    }

    /**
     * Looks up every view once when the holder is created, so binding only sets values and
     * listeners.
     */
    public static class ViewHolder extends ComponentViewHolder {

        View cardView;
        /**
         * The ConstraintLayout Group that bindView toggles to show or hide both shop previews
         * together.
         */
        androidx.constraintlayout.widget.Group shopsGroup;
        ImageView image;
        TextView type;
        TextView name;
        TextView distanceText;
        TextView shopCountNumber;
        TextView shopCountLabel;
        TextView link;

        ConstraintLayout shopLayout1, shopLayout2;
        ImageView shopImage1, shopImage2;
        TextView shopText1, shopText2;

        public ViewHolder(View v) {
            super(v);

            cardView = v.findViewById(R.id.fe_group_card);
            shopsGroup = v.findViewById(R.id.fe_group_shops);

            image = v.findViewById(R.id.fe_group_image);
            shopCountNumber = v.findViewById(R.id.fe_group_count_shop_number);
            shopCountLabel = v.findViewById(R.id.fe_group_count_shop_label);
            type = v.findViewById(R.id.fe_group_type);
            name = v.findViewById(R.id.fe_group_name);
            distanceText = v.findViewById(R.id.fe_group_distance_text);

            shopLayout1 = v.findViewById(R.id.fe_group_shop_layout_1);
            shopImage1 = v.findViewById(R.id.fe_group_shop_image_1);
            shopText1 = v.findViewById(R.id.fe_group_shop_text_1);

            shopLayout2 = v.findViewById(R.id.fe_group_shop_layout_2);
            shopImage2 = v.findViewById(R.id.fe_group_shop_image_2);
            shopText2 = v.findViewById(R.id.fe_group_shop_text_2);

            link = v.findViewById(R.id.fe_group_link);
        }

    }
}
