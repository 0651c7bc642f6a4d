/*
 * Shows one shop's menu: a header with name, address, image, distribution details and filter tags
 * above a grouped recycler list of categories and products, laid out as a list or a grid, with
 * search, category filtering, a coupons row and per-product cart counts. The request overrides
 * build a ShopAndProductSearchResponse for shopId, and processAPIResult hands it to
 * ProductItemListViewModel, whose observers rebuild the list in onShopChanged. Picking a product
 * runs submitData, so doSubmitData records it among recent searches before processSubmissionResult
 * opens its details. Cart changes arrive over EventBus into the view model, which every bound
 * product row observes.
 */
package com.cyvivex.ordering.client.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cyvivex.core.activity.GenericActivity;
import com.cyvivex.core.adapter.AbstractGroupRecyclerItem;
import com.cyvivex.core.adapter.GroupItemDecoration;
import com.cyvivex.core.adapter.GroupRecyclerAdapter;
import com.cyvivex.core.adapter.GroupRecyclerViewHolder;
import com.cyvivex.core.analytics.model.AnalyticsEvent;
import com.cyvivex.core.analytics.spi.AnalyticOptions;
import com.cyvivex.core.enums.AuthenticationMode;
import com.cyvivex.core.exception.FormattingException;
import com.cyvivex.core.exception.SerializationException;
import com.cyvivex.core.fragment.BottomNavFragment;
import com.cyvivex.core.fragment.OnBackPressableFragment;
import com.cyvivex.core.fragment.SingleRequestFragment;
import com.cyvivex.core.model.Amount;
import com.cyvivex.core.model.DecimalValue;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.core.spi.JSONAPISerializer;
import com.cyvivex.core.util.BundleUtils;
import com.cyvivex.core.util.ImageUtil;
import com.cyvivex.core.view.GroupRecyclerView;
import com.cyvivex.coupons.fragment.CouponFetcherFragment;
import com.cyvivex.coupons.model.Coupon;
import com.cyvivex.coupons.model.CouponRequestType;
import com.cyvivex.coupons.spi.CouponFetcherListener;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.activity.CouponModalActivity;
import com.cyvivex.ordering.client.api.Cart;
import com.cyvivex.ordering.client.event.CartChangeEvent;
import com.cyvivex.ordering.client.event.CurrentAddressChangedEvent;
import com.cyvivex.ordering.client.exception.ShopNotFoundException;
import com.cyvivex.ordering.client.impl.CartImpl;
import com.cyvivex.ordering.client.impl.ClientSerializer;
import com.cyvivex.ordering.client.manager.DistributionManager;
import com.cyvivex.ordering.client.manager.GroupManager;
import com.cyvivex.ordering.client.spi.ClientOrderingException;
import com.cyvivex.ordering.client.spi.ClientSettings;
import com.cyvivex.ordering.client.spi.Orderer;
import com.cyvivex.ordering.client.util.Util;
import com.cyvivex.ordering.client.view.BadgeView;
import com.cyvivex.ordering.common.api.UserManager;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.model.Address;
import com.cyvivex.ordering.common.model.AppliedSale;
import com.cyvivex.ordering.common.model.DistributionType;
import com.cyvivex.ordering.common.model.PricingInformation;
import com.cyvivex.ordering.common.model.Product;
import com.cyvivex.ordering.common.model.ProductCategory;
import com.cyvivex.ordering.common.model.ProductViewTemplate;
import com.cyvivex.ordering.common.model.Sale;
import com.cyvivex.ordering.common.model.SearchSuggestion;
import com.cyvivex.ordering.common.model.Shop;
import com.cyvivex.ordering.common.model.ShopAvailability;
import com.cyvivex.ordering.common.model.ShopFilter;
import com.cyvivex.ordering.common.model.Zone;
import com.cyvivex.ordering.common.service.OrderingAnalyticsReporterService;
import com.cyvivex.wallet.fragment.WalletFragment;

import icepick.State;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Type arguments: the request takes String parameters (only shopId), the response is a
 * ShopAndProductSearchResponse, and a submission takes and returns the Product chosen from search.
 * The fragment is itself the click listener for the search field and the filters label, and it
 * also handles back presses and coupon callbacks.
 */
public class ProductItemListFragment extends OrderingDataSubmitterFragment<String, ProductItemListFragment.ShopAndProductSearchResponse, Product, Product> implements View.OnClickListener, BottomNavFragment, OnBackPressableFragment, CouponFetcherListener, SearchFragment {

    /**
     * Cap for the quantity shown on a product row: onChanged shows 100 or more as THREE_DOTS,
     * while 99 still shows as the number.
     */
    public static final int PRODUCT_MAX_QUANTITY = 99;
    public static final String THREE_DOTS = "...";

    private TextView shopNameHeader;
    private TextView shopAddress;
    private FrameLayout cartOrderFrame;
    private ImageView headerImage;
    private ViewGroup searchResultLayout;

    private GroupRecyclerView<ProductListItem> productRecyclerView;
    private View loadingView;
    private TextView filtersLabel;
    private EditText searchEditText;

    /**
     * Read from the arguments in onCreate. It is the single API parameter, the key of the coupon
     * request and the shop id sent with analytics.
     */
    private String shopId;
    private View contentView3;

    private View extraSpaceView;

    private View searchLayout;
    private TextView closedLabel;

    /**
     * Taken from the client settings. When true, the shop list holds one header row per non-empty
     * category, and tapping a header drills into that category. When false, every category's
     * products are listed inline under its header.
     */
    private boolean useCategoryTemplate;

    /**
     * Non-null while the user has drilled into one category. It survives recreation through the
     * saved state and keys the recent-search storage in doApiCall, loadCachedData and
     * doSubmitData. handleBackButton clears it before anything else.
     */
    private ProductCategory selectedCategory;
    /**
     * GRID only when the shop's template is exactly GRID; a null shop, a null template or any
     * other template gives LIST. It chooses the layout manager and decides which row classes
     * addCategoryProducts creates.
     */
    private RecyclerViewType viewType;

    /**
     * Kept across recreation by the Icepick state helper under the key "filter". processAPIResult
     * builds it if it is still null, and it is replaced through the view model when the filter
     * screen returns. getSelectedFilterCategories reads its checked entries.
     */
    @State ProductCategory filter;

    private UserManager userManager;

    private NestedScrollView scrollView;
    private SearchFragmentHelper searchHelper;
    private Shop shop;
    private ProductItemListViewModel viewModel;
    /**
     * Set once a product has been submitted from search. If the product details screen then
     * returns cancelled, onActivityResult clears it and refreshes once, so the recent searches
     * reload.
     */
    private boolean updateRecentSearches;
    /**
     * Coupon count from the last fetch, saved in the instance state. Above zero, it makes
     * buildProductListItems and updateCouponItem put a CouponAvailableItem at the top, and that
     * row's badge shows this number.
     */
    private int couponCount;

    /**
     * Receives every new shop value from the view model and rebuilds the screen for it through
     * onShopChanged.
     */
    private Observer<Shop> shopObserver = new Observer<Shop>() {
        @Override
        public void onChanged(Shop shop) {
            onShopObtained(shop);
        }

        public void onShopObtained(Shop shop) {
            onShopChanged(shop);
        }
    };
    /**
     * Passes the resolved recent search results to the search helper, with null as the second
     * argument, when a helper exists.
     */
    private Observer<ProductSearchResult[]> searchResultsObserver = new Observer<ProductSearchResult[]>() {
        @Override
        public void onChanged(ProductSearchResult[] productSearchResults) {
            onSearchResultsObtained(productSearchResults);
        }

        public void onSearchResultsObtained(ProductSearchResult[] productSearchResults) {
            if (searchHelper != null) {
                searchHelper.recentSearchResultsObtained(productSearchResults, null);
            }
        }
    };

    /**
     * Stores each new filter on the fragment. Only once fragment data has loaded does it rebuild
     * the whole list for that data's shop and update the filters label. The rebuild is what
     * applies the filter, because buildProductListItems reads it through
     * getSelectedFilterCategories.
     */
    private Observer<ProductCategory> filterObserver = new Observer<ProductCategory>() {
        @Override
        public void onChanged(ProductCategory productCategory) {
            onFilterChanged(productCategory);
        }

        public void onFilterChanged(ProductCategory filter) {
            ProductItemListFragment.this.filter = filter;
            ShopAndProductSearchResponse fragmentData = getFragmentData();
            if (fragmentData != null) {
                onShopChanged(fragmentData.shop);
                updateFilterLabel();
            }
        }
    };
    private Toolbar toolbar;

    /**
     * A change of distribution type can change whether the shop counts as open and which fee,
     * distance and time range the header shows, so both are recomputed for the current shop.
     */
    private Observer<DistributionType> distributionObserver = new Observer<DistributionType>() {
        @Override
        public void onChanged(DistributionType distributionType) {
            onDistributionTypeChanged(distributionType);
        }

        public void onDistributionTypeChanged(DistributionType distributionType) {
            updateClosedLabel();
            bindShopDetails(ProductItemListFragment.this.shop);
        }

    };
    /**
     * With a non-empty search query, the tap is handled like a chosen suggestion, leaving search
     * mode first if it is still active, so the product goes through submitData and lands in the
     * recent searches. With no query, it opens the details directly.
     */
    private OnItemClick itemClickListener = new OnItemClick() {
        @Override
        public void onProductClicked(Product product) {
            if (!TextUtils.isEmpty((searchHelper.getSearchQuery()))) {
                if (searchHelper.isSearchActive()) {
                    searchHelper.exitSearchMode();
                }
                onSuggestionItemClicked(new ProductSearchResult(selectedCategory, product));
            } else {
                openProductDetails(product);
            }
        }
    };

    private interface OnItemClick {
        void onProductClicked(Product product);
    }

    /**
     * Recomputes the toolbar opacity on every scroll of the page's NestedScrollView.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            updateHeaderAlpha(scrollView);
        }
    };
    private TextView toolbarShopName;

    /**
     * onAttach runs before onCreate, and onCreate already calls searchHelper, so the helper is
     * created here. The null check keeps the same helper, and its state, if the fragment is
     * attached again.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (searchHelper == null) {
            searchHelper = new SearchFragmentHelper(this, false);
        }
        searchHelper.onAttach(activity);
    }

    /**
     * The observers use the fragment as lifecycle owner, so LiveData pauses delivery while the
     * fragment is stopped and delivers the latest value once it is active again. This is called
     * from a post on the scroll view after the content view exists, because the first delivery
     * reaches onShopChanged, which touches bound views.
     */
    public void setAndObserveViewModel() {
        viewModel.getShop().observe(this, shopObserver);
        viewModel.getProductSearchResults().observe(this, searchResultsObserver);
        viewModel.getCurrentFilter().observe(this, filterObserver);
        DistributionManager.getInstance().addDistributionTypeObserver(this, distributionObserver);
    }

    /**
     * Called from onDestroyView. Removing every cart observer owned by this fragment also detaches
     * the ProductItem rows, which register themselves on each bind.
     */
    public void removeObserveViewModel() {
        viewModel.getShop().removeObserver(shopObserver);
        viewModel.getProductSearchResults().removeObserver(searchResultsObserver);
        viewModel.getCurrentFilter().removeObserver(filterObserver);
        viewModel.getCart().removeObservers(this);
        DistributionManager.getInstance().removeDistributionTypeObserver(distributionObserver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helper restores its own search state before the arguments and saved fields are read.
        searchHelper.onCreate(savedInstanceState);
        setSavingStateAllowed(SingleRequestFragment.SaveMode.FALSE);
        Bundle args = getArguments();

        // The arguments are required. They carry the shop id and, optionally, a Shop to show
        // before the request returns.
        shopId = args.getString("com.cyvivex.ordering.client.SHOP_ID");
        shop = args.getParcelable("com.cyvivex.ordering.client.SHOP");
        updateRecentSearches = false;
        // Written by onSaveInstanceState under the same keys. On a fresh start the category is
        // null, the flag is false and the coupon count is zero.
        if (savedInstanceState != null) {
            selectedCategory = (ProductCategory) savedInstanceState.getSerializable("selected-category");
            updateRecentSearches = savedInstanceState.getBoolean("update-recent-searches-key");
            couponCount = savedInstanceState.getInt("coupon-count-key");
        }
        useCategoryTemplate = ((ClientSettings) FansOrdering.getApplicationSettings()).useProductCategoryTemplate();

        // A null shop falls back to the LIST template here. onShopChanged reconfigures the layout
        // manager when a loaded shop's template differs from that of a previously known shop.
        ProductViewTemplate productViewTemplate = shop != null ? shop.getProductViewTemplate() : ProductViewTemplate.LIST;
        this.viewType = (productViewTemplate != null && productViewTemplate == ProductViewTemplate.GRID) ? RecyclerViewType.GRID : RecyclerViewType.LIST;
        setHasOptionsMenu(true);
        // Scoped to this fragment, so the shop, filter, search results and cart it holds outlive
        // the view and are delivered again to observers when a new view observes them.
        viewModel = ViewModelProviders.of(this).get(ProductItemListViewModel.class);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        searchHelper.onSaveInstanceState(outState);
        // Mirrors the keys read back in onCreate.
        outState.putSerializable("selected-category", selectedCategory);
        outState.putBoolean("update-recent-searches-key", updateRecentSearches);
        outState.putInt("coupon-count-key", couponCount);
    }

    /**
     * Does nothing until fragment data has loaded. After that it logs the analytics event and
     * pushes the shop information screen with a Shop built from the loaded shop.
     */
    private void openShopInformation() {
        ShopAndProductSearchResponse fragmentData = getFragmentData();
        if (fragmentData != null) {
            Bundle bundle = new Bundle();
            Shop shopCopy = new Shop(fragmentData.getShop());
            OrderingAnalyticsReporterService.sendAnalyticsEvent(getActivity(), null, "button_press", "order_shop_information_btn");
            bundle.putParcelable("com.cyvivex.ordering.client.SHOP", shopCopy);
            pushFragment(this, new ShopInformationFragment(), bundle);
        }
    }

    /**
     * Screen-change event that carries the shop id under "sid".
     */
    @Override
    protected AnalyticsEvent getAnalyticsEvent() {
        Bundle bundle = new Bundle();
        bundle.putString("sid", this.shopId);
        return new AnalyticsEvent("screen_change", "order_shop_page_screen", new AnalyticOptions(bundle));
    }

    /**
     * Only looks up views. Callers must run it right after inflating and before any method that
     * touches these fields.
     */
    private void bindViews(View v) {
        shopNameHeader = (TextView) v.findViewById(R.id.fe_shop_name_header);
        shopAddress = (TextView) v.findViewById(R.id.fe_shop_address);
        extraSpaceView = v.findViewById(R.id.fe_extra_space_view);
        cartOrderFrame = (FrameLayout) v.findViewById(R.id.fe_fragment_cart_order);
        headerImage = (ImageView) v.findViewById(R.id.fe_shop_header_image);
        loadingView = v.findViewById(R.id.fe_product_loading_view);
        searchResultLayout = (ViewGroup) v.findViewById(R.id.fe_product_search_result_layout);
        productRecyclerView = (GroupRecyclerView<ProductListItem>) v.findViewById(R.id.product_item_recycler_view);
        searchLayout = v.findViewById(R.id.fe_product_search_layout);
        closedLabel = (TextView) v.findViewById(R.id.fe_shop_closed_label);
        scrollView = v.findViewById(R.id.fe_product_list_scroll_view);
        toolbar = v.findViewById(R.id.fe_collapsed_toolbar);
        toolbarShopName = v.findViewById(R.id.fe_shop_name_toolbar);
    }

    /**
     * Builds the content view in a fixed order. It binds the views, inserts the search helper's
     * view into searchResultLayout, and sets up the empty grouped adapter, the divider decoration
     * and the layout manager. It then configures the toolbar search, shows skeleton rows and binds
     * any shop from the arguments. Observation of the view model is deferred with a post, so its
     * first delivery finds all of this ready.
     */
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        Activity activity = getActivity();
        contentView3 = inflater.inflate(R.layout.fe_fragment_product_item_list, parent, false);
        bindViews(contentView3);

        // The helper inflates its search results UI into searchResultLayout, which enterSearchMode
        // shows and exitSearchUi hides.
        View searchView = getSearchFragmentHelper().onCreateContentView(inflater, searchResultLayout, savedInstanceState);

        searchResultLayout.addView(searchView);

        // The recycler sits inside the NestedScrollView, so the outer view scrolls the whole page,
        // header included, and its scroll changes drive updateHeaderAlpha.
        ViewCompat.setNestedScrollingEnabled(productRecyclerView, false);

        bindSearchViews(searchLayout);

        // Starts empty. showSkeleton fills it right after, and setProductListItems replaces those
        // rows when real data arrives.
        productRecyclerView.setAdapter(new GroupRecyclerAdapter<>(this, new ArrayList<>()));
        int iconSpacing = getResources().getDimensionPixelOffset(R.dimen.fe_space_mini);
        GroupItemDecoration dividerItemDecoration = new GroupItemDecoration(activity, iconSpacing);
        productRecyclerView.addItemDecoration(dividerItemDecoration);
        configureLayoutManager(viewType);

        scheduleRefresh();
        showSkeleton();
        bindShopDetails(shop);

        // The cart frame's height is known only after layout, so the spacer is sized from it in a
        // post.
        cartOrderFrame.post(() -> resizeExtraSpace());

        contentView3.findViewById(R.id.fe_button_shop_info).setOnClickListener(view -> onShopInfoClicked(view));
        contentView3.findViewById(R.id.fe_button_back).setOnClickListener(view -> onBackClicked(activity, view));
        // Removed again in onDestroyView.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        scrollView.post(() -> startObservingViewModel());
        return contentView3;

    }

    private void onShopInfoClicked(View view) {
        openShopInformation();
    }

    private static void onBackClicked(Activity activity, View view) {
        activity.onBackPressed();
    }

    private void startObservingViewModel() {
        setAndObserveViewModel();
    }

    /**
     * Sets up the toolbar. The search menu item stays hidden, and search is entered through the
     * read-only search field instead. The item's SearchView is styled with the action bar text
     * colour and handed to the search helper. If the helper reports that search is already active,
     * the screen switches straight to search mode.
     */
    private void scheduleRefresh() {
        toolbar.inflateMenu(R.menu.fe_menu_search);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(ProductItemListFragment.this);
            }
        });
        MenuItem item = toolbar.getMenu().findItem(R.id.fe_action_search);
        item.setVisible(false);
        SearchView searchView = (SearchView) item.getActionView();
        // Lets the expanded SearchView take the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        searchView.setIconifiedByDefault(false);
        // MULTIPLY tints the search plate background with the action bar text colour.
        searchView.findViewById(androidx.appcompat.R.id.search_plate).getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.fe_color_action_bar_text), android.graphics.PorterDuff.Mode.MULTIPLY);

        EditText searchText = (EditText) searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchText.setTextColor(ContextCompat.getColor(getActivity(), R.color.fe_color_action_bar_text));

        tintSearchIcon(searchView, androidx.appcompat.R.id.search_close_btn, R.drawable.fe_close_black, R.color.fe_color_action_bar_text);
        tintSearchIcon(searchView, androidx.appcompat.R.id.search_mag_icon, R.drawable.fe_search_dark, R.color.fe_color_action_bar_text);
        searchHelper.onCreateOptionsMenu(item);
        searchHelper.setSearchHint(getString(R.string.fe_label_product_search_placeholder));
        if (searchHelper.isSearchActive()) {
            enterSearchMode();
        }
    }

    /**
     * Fades the toolbar in as the page scrolls, but only when the page can scroll at least half
     * the header image height. Example: a 400px header gives a threshold of 200; scrollY 100 gives
     * alpha 0.5, and scrollY 300 is capped at 1. If content height minus viewport height is under
     * 200, alpha stays 0. In search mode nothing changes, since the header is collapsed there.
     */
    private void updateHeaderAlpha(NestedScrollView scrollView) {
        if (!searchHelper.isSearchActive()) {
            float scrollY = scrollView.getScrollY();
            float threshold = headerImage.getHeight() / 2f;
            float alpha;
            if (scrollView.getChildAt(0).getHeight() - scrollView.getHeight() >= threshold) {
                alpha = Math.min(1, scrollY / threshold);
                setToolbarAlpha(alpha);
            } else {
                alpha = 0;
                setToolbarAlpha(alpha);
            }
        }
    }


    /**
     * Fills the still-empty list with placeholders: one category skeleton and ten product
     * skeletons, all in group 0. The skeleton columns alternate LEFT, RIGHT, LEFT and so on, and
     * they are drawn as list or grid rows according to viewType. The list built from real data
     * replaces them.
     */
    private void showSkeleton() {
        GridColumn column;

        List<ProductListItem> listItems = this.productRecyclerView.getItems();
        listItems.add(new CategorySkeletonItem(0));
        column = GridColumn.LEFT;
        for (int i = 0; i < 10; i++) {
            listItems.add(viewType == RecyclerViewType.LIST ? new ProductViewSkeletonItem(column, 0) : new ProductGridSkeletonItem(column, 0));
            column = column == GridColumn.LEFT ? GridColumn.RIGHT : GridColumn.LEFT;
        }
        setProductListItems(listItems);
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * Observers are removed first, while the view model and views are still reachable. The view
     * references are then dropped because the fragment instance can outlive its view.
     */
    public void onDestroyView() {
        removeObserveViewModel();
        productRecyclerView = null;
        cartOrderFrame = null;
        searchLayout = null;
        closedLabel = null;
        filtersLabel = null;
        searchEditText = null;
        userManager = null;
        searchResultLayout = null;
        searchHelper.onDestroyView();
        loadingView = null;
        scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        headerImage = null;
        shopNameHeader = null;
        shopAddress = null;
        extraSpaceView = null;
        contentView3 = null;
        super.onDestroyView();
    }

    public void onDestroyOptionsMenu() {
        searchHelper.onDestroyOptionsMenu();
        super.onDestroyOptionsMenu();
    }

    public void onDetach() {
        searchHelper.onDetach();
        super.onDetach();
    }

    /**
     * Shared by two views. The read-only search field enters search mode. The filters label opens
     * the filter screen with the current filter, and the chosen filter comes back in
     * onActivityResult under request code 47004.
     */
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.fe_product_search_edit_text) {
            enterSearchMode();
        }

        if (id == R.id.fe_product_filters) {
            Intent intent = GenericActivity.createIntent(getActivity(), ProductFilterFragment.class);
            intent.putExtra("com.cyvivex.ordering.FILTER", filter);
            startActivityForResult(intent, 47004);
        }
    }

    public void expandHeader() {
        setHeaderCollapsed(false);
    }

    public void collapseHeader() {
        setHeaderCollapsed(true);
    }

    /**
     * Collapses the header and swaps the product list, search bar and closed label for the search
     * results view, then the helper enters search mode.
     */
    private void enterSearchMode() {
        collapseHeader();
        searchResultLayout.setVisibility(View.VISIBLE);
        productRecyclerView.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
        closedLabel.setVisibility(View.GONE);
        searchHelper.enterSearchMode();
    }

    /**
     * The count is the number of coupons returned; updateCouponItem shows the row only when that
     * number is above zero.
     */
    @Override
    public void onCouponsObtained(Coupon[] coupons) {
        couponCount = coupons.length;
        updateCouponItem();
    }

    /**
     * Zero stops new coupon rows from being added. updateCouponItem never removes a row, so an
     * existing one disappears only when the list is next rebuilt.
     */
    @Override
    public void onCouponsNotObtained() {
        couponCount = 0;
        updateCouponItem();
    }

    /**
     * Inserts the coupon row at the top only if the list already has rows and its first row is not
     * a coupon row, so repeated fetches never add a second one. Its group id is the current row
     * count, for example 12 for a 12-row list. The list then scrolls to the top to show it.
     */
    private void updateCouponItem() {
        if (couponCount > 0 && productRecyclerView.getItemCount() > 0) {
            if (!(productRecyclerView.getItem(0) instanceof CouponAvailableItem)) {
                productRecyclerView.addItem(0, new CouponAvailableItem(productRecyclerView.getItems().size()));
                productRecyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * Collapsed means an opaque toolbar and no header group; expanded means a fully transparent
     * toolbar and a visible header.
     */
    private void setHeaderCollapsed(boolean collapsed) {
        float alpha = collapsed ? 1f : 0f;
        setToolbarAlpha(alpha);
        findViewById(R.id.fe_header_group).setVisibility(collapsed ? View.GONE : View.VISIBLE);
    }

    /**
     * Blends transparent with the action bar background colour by alpha: 0 gives transparent, 1
     * gives the full colour and 0.5 a half-transparent mix. The shop name in the toolbar fades by
     * the same alpha.
     */
    private void setToolbarAlpha(float alpha) {
        Context context = getContext();
        toolbar.setBackgroundDrawable(new ColorDrawable(ColorUtils.blendARGB(Color.TRANSPARENT, ContextCompat.getColor(context, R.color.fe_color_action_bar_background), alpha)));
        if (toolbarShopName != null) toolbarShopName.setAlpha(alpha);
    }

    /**
     * The null check covers the posted call running after onDestroyView has cleared the view
     * fields.
     */
    private void resizeExtraSpace() {
        if (extraSpaceView != null) {
            ViewGroup.LayoutParams lp = extraSpaceView.getLayoutParams();
            lp.height = cartOrderFrame.getHeight();
            extraSpaceView.setLayoutParams(lp);
        }
    }

    public SearchFragmentHelper getSearchFragmentHelper() {
        return searchHelper;
    }

    /**
     * Replaces the SearchView icon with the given drawable and tints it with SRC_ATOP, so the
     * drawable keeps its shape and alpha but takes the single colour.
     */
    private void tintSearchIcon(SearchView searchView, int iconId, int iconRes, int colorRes) {
        ImageView icon = (ImageView) searchView.findViewById(iconId);
        icon.setImageResource(iconRes);
        icon.setColorFilter(ContextCompat.getColor(getActivity(), colorRes), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Sets the status banner from the shop's state. It does nothing while shop is null, and it
     * hides the banner during search or before fragment data loads. A pickup-only error for the
     * preferred type and address shows the delivery-unavailable text. Otherwise the shop counts as
     * Closed if it does not support the selected distribution type; if it does, its availability
     * for the preferred type and address is used. Open hides the banner, and TakingPreorders shows
     * the first preorder time or the closed text. Anything else shows the coming-back-soon text.
     */
    private void updateClosedLabel() {
        if (shop != null) {
            if (searchHelper.isSearchActive()) {
                closedLabel.setVisibility(View.GONE);
                return;
            }
            if (getFragmentData() != null) {
                FragmentActivity activity = getActivity();
                DistributionManager distributionManager = DistributionManager.getInstance();
                // The preferred type and address drive the availability lookup, while support is
                // checked against the type the user has selected, which can differ.
                DistributionType distributionType = distributionManager.getPreferredDistributionType(shop);
                Address address = distributionManager.getPreferredAddress(shop);
                DistributionType selectedDistributionType = distributionManager.getSelectedDistributionType();

                closedLabel.setVisibility(View.VISIBLE);
                if (shop.shouldDisplayPickUpOnlyError(distributionType, address, false)) {
                    closedLabel.setText(R.string.fe_label_shop_delivery_unavailable_try_pickup);
                } else {
                    ShopAvailability availability = !shop.supportsDistributionType(selectedDistributionType) ? ShopAvailability.Closed.INSTANCE : shop.getOpeningAvailabilityForAddress(distributionType, address);
                    if (availability instanceof ShopAvailability.Open) {
                        closedLabel.setVisibility(View.GONE);
                    } else {
                        if (availability instanceof ShopAvailability.TakingPreorders) {
                            Date firstPreorderTime = shop.getFirstAvailablePreorderTime(distributionType, address);
                            if (firstPreorderTime != null) {
                                // Formatted in the shop's time zone, not the device's.
                                String time = Util.formatDateTimeStringForShop(activity, firstPreorderTime, shop.getTimeZone(), true);
                                closedLabel.setText(getString(R.string.fe_label_shop_preorder_only_time, time));
                            } else {
                                closedLabel.setText(R.string.fe_label_shop_status_closed_new);
                            }
                        } else {
                            String shopStatus = getString(R.string.fe_label_shop_coming_back_soon_new);
                            closedLabel.setText(shopStatus);
                        }
                    }
                }
            } else closedLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the full shop list. The coupon row comes first only when coupons exist and there is
     * no query. Selected filter categories limit which categories appear, and an empty selection
     * shows them all. Null categories and categories without products are skipped. With the
     * category template, each category becomes a header row whose group id is its position.
     * Otherwise addCategoryProducts adds its matching products under a header. Example: with three
     * categories, one of them checked, and no coupons, only that category's rows are built.
     */
    private List<ProductListItem> buildProductListItems(Shop shop, String query) {

        List<ProductListItem> productListItems = new ArrayList();
        if (couponCount > 0 && TextUtils.isEmpty(query)) {
            productListItems.add(new CouponAvailableItem(productListItems.size()));
        }
        ProductCategory[] selectedFilterCategories = getSelectedFilterCategories();
        // null stands for no filter, so every category passes the check below.
        List<ProductCategory> selectedFilterCategoryList = selectedFilterCategories.length > 0 ? Arrays.asList(selectedFilterCategories) : null;
        ProductCategory[] categories = shop.getProductCategories();
        if (categories != null) {
            for (ProductCategory category : categories) {
                if (category == null) continue;
                if ((selectedFilterCategoryList == null || selectedFilterCategoryList.contains(category)) && category != null) {
                    Product[] products = category.getProducts();
                    if (products != null && products.length > 0) {
                        if (useCategoryTemplate)
                            productListItems.add(new CategoryItem(category, productListItems.size()));
                        else addCategoryProducts(query, productListItems, category, products);
                    }
                }
            }
        }
        return productListItems;
    }

    /**
     * With a null query every product matches, and the coupon row can appear.
     */
    private List<ProductListItem> buildShopListItems(Shop shop) {
        return buildProductListItems(shop, null);
    }

    /**
     * Appends one category's matching products. A product matches when query is null, when its
     * lowercased name or description contains query, or when one of its search tags does; query
     * itself is used as passed. The first match adds the header, if a category is given, and the
     * header's position becomes the group id of the rows that follow. Grid rows alternate columns:
     * the first row after a non-product row is LEFT, and each later one flips. Example: A LEFT, B
     * RIGHT, C LEFT leaves the last column LEFT, so a DummyProductItem fills the empty right cell.
     */
    private void addCategoryProducts(String query, List<ProductListItem> productListItems, ProductCategory category, Product[] products) {
        FragmentActivity activity = getActivity();
        // Colours are resolved once per call and passed to every row.
        int normalPriceColor = ContextCompat.getColor(activity, R.color.fe_color02);
        int soldOutPriceColor = ContextCompat.getColor(activity, R.color.fe_color_grey_medium);
        int alertTextColor = ContextCompat.getColor(activity, R.color.fe_color_link);

        if (products != null && products.length > 0) {
            boolean categoryAdded = false;
            int categoryIndex = 0;
            // Starts as RIGHT, so a block with no matching product gets no filler row. In list
            // mode the rows carry a null column, so no filler is added there either.
            GridColumn column = GridColumn.RIGHT;
            for (Product item : products) {
                if (item != null) {
                    String name = item.getName();
                    String description = item.getDescription();
                    if (query == null || name != null && name.toLowerCase().contains(query) || description != null && description.toLowerCase().contains(query) || matchesSearch(query, item)) {

                        if (category != null && !categoryAdded) {
                            categoryIndex = productListItems.size();

                            productListItems.add(new CategoryItem(category, categoryIndex));
                            categoryAdded = true;
                        }
                        if (viewType == RecyclerViewType.GRID) {
                            ProductListItem previousItem = productListItems.isEmpty() ? null : productListItems.get(productListItems.size() - 1);
                            if (!(previousItem instanceof ProductItem)) {
                                productListItems.add(new ProductGridItem(viewModel, item, GridColumn.LEFT, item.isProductSoldOut(), normalPriceColor, alertTextColor, soldOutPriceColor, categoryIndex, itemClickListener));
                            } else if (previousItem instanceof ProductItem) {
                                ProductItem itemNew = (ProductItem) previousItem;
                                productListItems.add(new ProductGridItem(viewModel, item, itemNew.column == GridColumn.LEFT ? GridColumn.RIGHT : GridColumn.LEFT, item.isProductSoldOut(), normalPriceColor, alertTextColor, soldOutPriceColor, categoryIndex, itemClickListener));

                            }
                        } else {
                            productListItems.add(new ProductLineItem(item, null, item.isProductSoldOut(), normalPriceColor, alertTextColor, soldOutPriceColor, categoryIndex, itemClickListener));
                        }
                        // The row just added is always a ProductItem, so the cast holds. Its
                        // column decides whether a filler is needed after the loop.
                        column = ((ProductItem) productListItems.get(productListItems.size() - 1)).column;
                    }
                }
            }
            if (column == GridColumn.LEFT) {
                productListItems.add(new DummyProductItem(categoryIndex));
            }
            // The separator is added even when no product matched, as long as the list is
            // non-empty and does not already end with one; in that case its group id stays 0.
            int itemCount = productListItems.size();
            if (itemCount > 0 && !(productListItems.get(itemCount - 1) instanceof CategorySeparatorThinItem)) {
                productListItems.add(new CategorySeparatorThinItem(categoryIndex));
            }
        }

    }

    private List<ProductListItem> buildCategoryListItems(ProductCategory category) {
        return buildFilteredCategoryItems(category, null);
    }

    /**
     * Used while drilled into one category. No category is passed, so no header row is added and
     * every row has group id 0.
     */
    private List<ProductListItem> buildFilteredCategoryItems(ProductCategory category, String query) {
        ArrayList<ProductListItem> categoryListItems = new ArrayList<>();
        if (category != null) {
            addCategoryProducts(query, categoryListItems, null, category.getProducts());
        }
        return categoryListItems;
    }

    /**
     * Each tag is lowercased before the contains check. An empty or null query, or a product
     * without tags, returns false.
     */
    private boolean matchesSearch(String query, Product product) {
        String[] searchTags = product.getSearchTags();
        if (!TextUtils.isEmpty(query) && searchTags != null) {
            for (String tag : searchTags) {
                if (tag.toLowerCase().contains(query)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A single parameter, read back as strings[0] by doApiCall and loadCachedData.
     */
    @Override
    public String[] getAPIParameters() {
        return new String[]{shopId};
    }

    /**
     * The VIP code comes from the shop field known before the call, if any. The local shop below
     * shadows that field and holds the freshly fetched shop. A null result is thrown as a
     * ClientOrderingException, so callers get an exception rather than a response without a shop.
     * Recent search ids are looked up for the current selectedCategory and resolved against the
     * new shop.
     */
    @Override
    public ShopAndProductSearchResponse doApiCall(Orderer orderer, String[] strings, AsyncTask task, int i) throws OrderingException {
        String vipCode = shop != null ? GroupManager.getInstance().getVipCode(shop) : null;
        Shop shop = orderer.getShop(strings[0], vipCode);
        if (shop != null)
            return buildSearchResponse(shop, orderer.getRecentProductSearchResultsIds(shop, selectedCategory));
        else
            throw new ClientOrderingException("Receive Shop As null data");
    }

    /**
     * Runs once the API provider exists. It keeps the user manager for coupons and wallet, and
     * hands the cart to the view model. If the view model holds no shop yet, it seeds it with any
     * fragment data already loaded. It then pushes the current filter so filterObserver sees it.
     */
    @Override
    public void onAPIProviderObtained(Orderer orderer) {
        super.onAPIProviderObtained(orderer);

        userManager = orderer.getUserManager();
        Cart cart = orderer.getCart();
        viewModel.setCart(cart);
        if (viewModel.getShop().getValue() == null) {
            viewModel.setShopAndProductSearchResponse(getFragmentData());
        }
        viewModel.setCurrentFilter(filter);
    }

    @Override
    public void onStart() {
        // Registered here and unregistered in onStop, so cart and address events arrive only while
        // the fragment is started.
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coupons are fetched on every resume, but only after the API provider is available,
        // because fetchCoupons needs userManager.
        runAfterAPIObtained(() -> fetchCoupons());
        updateHeaderAlpha(contentView3.findViewById(R.id.fe_product_list_scroll_view));
    }

    private void fetchCoupons() {
        CouponFetcherFragment.start(this, CouponRequestType.SHOP, shopId, userManager.getLoggedInUser());
    }

    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Restored data is followed by a refresh request.
     */
    protected void restoreData(ShopAndProductSearchResponse data) {
        super.restoreData(data);
        refreshFragmentData();
    }

    /**
     * On the first result the default filter is built: a root category labelled with the filter
     * title, holding one category labelled with the categories title that lists the shop's
     * filterable categories. Later results keep the existing filter, including its checked
     * entries. The response then goes to the view model, which notifies the shop and
     * search-results observers when the values differ from those it holds.
     */
    @Override
    public void processAPIResult(ShopAndProductSearchResponse response, int requestId) {
        if (filter == null) {
            filter = new ProductCategory(getString(R.string.fe_label_product_filter),
                    new ProductCategory[]{new ProductCategory(getString(R.string.fe_label_categories),
                            response.shop.getProductCategoriesForFilter())});
        }
        viewModel.setShopAndProductSearchResponse(response);
    }

    /**
     * Rebinds everything for a new shop. The layout manager is replaced only when the new template
     * differs from that of the previous shop field, so a null field keeps the viewType chosen in
     * onCreate. The shop field is then taken from the fragment data. The filters label is hidden
     * for zero or one category and shown otherwise, including when the categories are null.
     * Finally the list and the closed label are rebuilt.
     */
    private void onShopChanged(Shop newShop) {
        loadingView.setClickable(false);
        searchEditText.setOnClickListener(this);

        if (shop != null && shop.getProductViewTemplate() != newShop.getProductViewTemplate()) {
            ProductViewTemplate productViewTemplate = newShop.getProductViewTemplate();
            this.viewType = (productViewTemplate != null && productViewTemplate == ProductViewTemplate.GRID) ? RecyclerViewType.GRID : RecyclerViewType.LIST;
            configureLayoutManager(viewType);
        }
        bindShopDetails(newShop);
        if (getFragmentData() != null) {
            shop = (getFragmentData()).shop;
        }
        ProductCategory[] productCategories = newShop.getProductCategories();
        if (filtersLabel != null) {
            if (productCategories != null && productCategories.length <= 1) {
                filtersLabel.setVisibility(View.GONE);
            } else {
                filtersLabel.setVisibility(View.VISIBLE);
            }
        }
        bindProductList(newShop);
        updateClosedLabel();
    }

    /**
     * A shop that cannot be found shows a message whose OK button closes this screen; every other
     * error goes to the default handling.
     */
    public void handleAPIException(final OrderingException exception, int requestId) {
        if (exception instanceof ShopNotFoundException) {
            showMessage(getString(R.string.fe_label_shop_currently_unavailable), getString(R.string.fe_button_ok), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish(ProductItemListFragment.this);
                }
            });
        } else super.handleAPIException(exception, requestId);
    }

    /**
     * A null shop leaves the header untouched, as in onCreateContentView when the arguments held
     * no shop.
     */
    private void bindShopDetails(Shop shop) {
        if (shop != null) {
            bindShopHeader(shop);
            loadShopImage(shop);
            bindDistributionInfo(shop);
            bindShopFilters(shop);
        }
    }

    /**
     * The name goes into both the header and the collapsed toolbar. The address is the pickup
     * address on one line, or empty text when there is none.
     */
    private void bindShopHeader(Shop shop) {
        String shopName = shop.getName();
        shopNameHeader.setText(shopName);
        TextView toolbarName = (TextView) contentView3.findViewById(R.id.fe_shop_name_toolbar);
        if (toolbarName != null) toolbarName.setText(shopName);
        Address location = shop.getPickupAddress();
        String formattedAddress = location != null ? location.formatOneLineAddress(getActivity()) : null;
        shopAddress.setText(formattedAddress);

    }
    /**
     * URL of the last requested header image, used to skip reloading the same image on each
     * rebind.
     */
    private String imageUrl;

    /**
     * A null URL shows the placeholder. Otherwise the image loads only when the URL differs,
     * ignoring case, from the last one, or when the view has no drawable yet.
     */
    private void loadShopImage(Shop shop) {
        String url = shop.getImageUrl();

        if (url == null) {
            int placeHolderId = FansOrdering.getApplicationSettings().getPlaceHolderImage();
            headerImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), placeHolderId));
        } else if (imageUrl == null || !imageUrl.equalsIgnoreCase(url) || headerImage.getDrawable() == null) {
            Context context = requireContext();
            imageUrl = url;
            ImageUtil.loadImage(context, imageUrl, headerImage);

        }
    }

    /**
     * Builds one line: the distribution type, then for delivery the fee and time range, or for
     * other types the distance and time range, joined by a bullet. The line is hidden for delivery
     * when getDeliveryZone finds no zone for the address, and when there is no preferred type.
     */
    private void bindDistributionInfo(Shop shop) {
        TextView distributionInfoTextView = contentView3.findViewById(R.id.fe_distribution_information);
        DistributionManager distributionManager = DistributionManager.getInstance();
        DistributionType distributionType = distributionManager.getPreferredDistributionType(shop);
        Address address = distributionManager.getPreferredAddress(shop);

        if (distributionType != null) {
            List<String> infoStringList = new ArrayList<>();
            Zone zone = shop.getDeliveryZone(address);
            if (distributionType.isDelivery()) {
                if (zone == null) {
                    distributionInfoTextView.setVisibility(View.GONE);
                    return;
                } else {
                    infoStringList.add(zone.getDeliveryFeeForDisplay(getActivity()));
                }
            } else {
                infoStringList.add(shop.getDistanceTo(getActivity(), address));
            }

            infoStringList.add(shop.getDistributionTimeRange(getActivity(), distributionType, address));

            distributionInfoTextView.setVisibility(View.VISIBLE);
            String distributionTypeValue = getString(distributionType.getDisplayString());
            String shopInfoString = getString(R.string.fe_label_shop_distribution_information_format, distributionTypeValue, new Util().nullableJoin(" \u2022 ", infoStringList.toArray(new String[0])));
            distributionInfoTextView.setText(shopInfoString);
        } else {
            distributionInfoTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Cleared first because it runs on every shop change. Highlighted shop filters come before the
     * plain sub filters.
     */
    private void bindShopFilters(Shop shop) {
        LinearLayout shopFilters = (LinearLayout) contentView3.findViewById(R.id.fe_shop_types_layout);
        shopFilters.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        addFilterTags(inflater, shopFilters, shop.getShopFilters(), true);
        addFilterTags(inflater, shopFilters, shop.getSubFilters(), false);
    }

    /**
     * Null entries are skipped.
     */
    private void addFilterTags(LayoutInflater inflater, LinearLayout shopFilters, ShopFilter[] shopFilterTags, boolean shouldHighlightTags) {
        for (ShopFilter tag : shopFilterTags) {
            if (tag != null) {
                shopFilters.addView(createFilterTag(inflater, shopFilters, tag, shouldHighlightTags));
            }
        }
    }

    /**
     * Inflated without attaching, so the layout params set here apply. Highlighted and plain tags
     * use different text colours.
     */
    private TextView createFilterTag(LayoutInflater inflater, LinearLayout shopFilters, ShopFilter tag, boolean shouldHighlightTags) {
        FragmentActivity activity = getActivity();
        TextView filterTag = (TextView) inflater.inflate(R.layout.fe_layout_tag, shopFilters, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMarginEnd(getResources().getDimensionPixelOffset(R.dimen.fe_space_small));
        filterTag.setLayoutParams(layoutParams);
        filterTag.setTextColor(ContextCompat.getColor(activity, shouldHighlightTags ? R.color.fe_color02 : R.color.fe_color_light));
        filterTag.setBackground(createTagBackground(shouldHighlightTags));
        filterTag.setText(tag.getName());
        return filterTag;
    }

    /**
     * Rounded rectangle with the mini spacing as its corner radius. Highlighted tags get the grey
     * colour. Others get colour 01 mixed halfway with white, since blendARGB with ratio 0.5 takes
     * the midpoint of each channel.
     */
    public Drawable createTagBackground(boolean isFilterType) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(getResources().getDimensionPixelOffset(R.dimen.fe_space_mini));
        drawable.setColor(isFilterType ? ContextCompat.getColor(getActivity(), R.color.fe_color_grey) : ColorUtils.blendARGB(ContextCompat.getColor(getActivity(), R.color.fe_color01), Color.rgb(255, 255, 255), 0.5f));
        return drawable;
    }

    /**
     * When drilled into a category, the list shows only its products and the toolbar shows its
     * name; otherwise the full shop list is shown.
     */
    private void bindProductList(Shop shop) {
        if (selectedCategory == null) {
            List<ProductListItem> listItems = buildShopListItems(shop);
            setProductListItems(listItems);
        } else {
            List<ProductListItem> categoryListItems = buildCategoryListItems(selectedCategory);
            setProductListItems(categoryListItems);
            toolbar.setTitle(selectedCategory.getName());
        }
    }

    /**
     * Returns null when no shop is cached; otherwise builds the same response shape as doApiCall
     * from the cached shop.
     */
    public ShopAndProductSearchResponse loadCachedData(Orderer orderer, String[] strings) throws OrderingException {
        Shop cachedShop = orderer.getCachedShop(strings[0]);
        if (cachedShop == null) {
            return null;
        }
        return buildSearchResponse(cachedShop, orderer.getRecentProductSearchResultsIds(cachedShop, selectedCategory));
    }

    /**
     * Indexes every product by id together with its category, then resolves the recent search ids
     * in order, dropping ids the shop no longer has. If an id appears in more than one category,
     * the last one seen wins. Example: ids [p3, x, p1], where x is unknown, give results for p3
     * then p1.
     */
    private ShopAndProductSearchResponse buildSearchResponse(Shop shop, String[] searchResultsIds) {
        Map<String, Product> idsToProductsMap = new ArrayMap<>();
        Map<String, ProductCategory> idsToCategoryMap = new ArrayMap<>();
        ProductCategory[] categories = shop.getProductCategories();
        if (categories != null) {
            for (ProductCategory category : categories) {
                if (category == null) continue;
                Product[] products = category.getProducts();
                if (products != null) {
                    for (Product product : products) {
                        if (product != null) {
                            String productId = product.getId();
                            idsToProductsMap.put(productId, product);
                            idsToCategoryMap.put(productId, category);
                        }
                    }
                }
            }
        }
        List<ProductSearchResult> searchResults = new ArrayList<>();
        if (searchResultsIds != null) {
            for (String id : searchResultsIds) {
                if (idsToProductsMap.containsKey(id)) {
                    searchResults.add(new ProductSearchResult(idsToCategoryMap.get(id), idsToProductsMap.get(id)));
                }
            }
        }
        return new ShopAndProductSearchResponse(shop, searchResults.toArray(new ProductSearchResult[searchResults.size()]));
    }

    /**
     * Records the chosen product at the front of the recent search ids. A new id shifts the rest
     * one place and drops the last: [a,b,c,d,e] plus x gives [x,a,b,c,d]. An id already present
     * leaves the order unchanged. With no stored ids, a five-slot array holds only the product. A
     * ClientOrderingException while storing is only logged, so the product is still returned and
     * its details open.
     */
    protected Product doSubmitData(Orderer orderer, Product[] items, int requestId) throws OrderingException {
        Product product = items[0];
        String[] searchResultsIds = orderer.getRecentProductSearchResultsIds(getFragmentData().shop, selectedCategory);
        final String productId = product.getId();
        if (searchResultsIds != null) {
            boolean foundProductId = false;
            for (int i = 0; i < searchResultsIds.length && !foundProductId; i++) {
                foundProductId = productId.equals(searchResultsIds[i]);
            }
            if (!foundProductId) {
                System.arraycopy(searchResultsIds, 0, searchResultsIds, 1, searchResultsIds.length - 1);
                searchResultsIds[0] = productId;
            }
        } else {
            searchResultsIds = new String[5];
            searchResultsIds[0] = productId;
        }
        try {
            orderer.updateRecentProductSearchResults(getFragmentData().shop, selectedCategory, searchResultsIds);
        } catch (ClientOrderingException e) {
            Log.e("Error", "Catch error to avoid propagation");
        }
        return product;
    }

    /**
     * Flags that recent searches changed, rebuilds the full list, leaves the search UI and opens
     * the product's details, which report back under request code 47001.
     */
    protected void processSubmissionResult(Product product, int requestId) {
        updateRecentSearches = true;
        setProductListItems(buildShopListItems(getFragmentData().shop));
        exitSearchUi();
        openProductDetails(product);
        super.processSubmissionResult(product, requestId);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Product details: OK always refreshes. Cancelled refreshes only if a search submission
        // set the flag, which is cleared so the refresh happens once.
        if (requestCode == 47001) {
            if (resultCode == Activity.RESULT_OK) refreshFragmentData();
            else if (resultCode == Activity.RESULT_CANCELED) {
                if (updateRecentSearches) {
                    updateRecentSearches = false;
                    refreshFragmentData();
                }
            }
        }

        // Filter screen: the returned filter goes through the view model, and filterObserver
        // applies it.
        if (requestCode == 47004) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ProductCategory updatedFilter = (ProductCategory) data.getSerializableExtra("com.cyvivex.ordering.FILTER");
                viewModel.setCurrentFilter(updatedFilter);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Example: no checked categories keep the plain filters text; one gives the singular text with
     * 1; three give the plural text with 3.
     */
    private void updateFilterLabel() {
        String filterLabel = getString(R.string.fe_button_product_filters);
        ProductCategory[] selectedSubCategories = getSelectedFilterCategories();
        if (selectedSubCategories.length != 0) {
            int categoriesLength = selectedSubCategories.length;
            if (categoriesLength > 1) {
                filterLabel = getString(R.string.fe_button_filter_applied_plural_with_number, categoriesLength);
            } else {
                filterLabel = getString(R.string.fe_button_filter_applied_single_with_number, categoriesLength);
            }
        }
        filtersLabel.setText(filterLabel);
    }

    /**
     * Collects the checked entries of the filter's param filters. With no filter the result is
     * empty, which callers treat as no filtering.
     */
    private ProductCategory[] getSelectedFilterCategories() {
        List<ProductCategory> selectedSubCategories = new ArrayList<ProductCategory>();
        List<ProductCategory> subCategories = filter == null ? new ArrayList<>() : new ArrayList<>(filter.getParamFilters());
        for (ProductCategory category : subCategories) {
            if (category.isChecked()) {
                selectedSubCategories.add(category);
            }
        }
        return selectedSubCategories.toArray(new ProductCategory[selectedSubCategories.size()]);
    }

    /**
     * Request code 47002 opens the profile. Request code 47003 opens the wallet with the logged-in
     * user once the API provider, and with it userManager, is ready. Other codes do nothing.
     */
    public void onAuthenticationSuccess(int requestCode, AuthenticationMode mode) {
        if (requestCode == 47002) {
            startActivity(GenericActivity.createIntent(getActivity(), ProfileFragment.class));
        } else if (requestCode == 47003) {
            runAfterAPIObtained(new Runnable() {
                public void run() {
                    Bundle arguments = new Bundle();
                    arguments.putParcelable("com.cyvivex.wallet.API_USER_INFORMATION", userManager.getLoggedInUser());
                    Intent intent = GenericActivity.createIntent(getActivity(), WalletFragment.class, arguments);
                    startActivityForResult(intent, 47003);
                }
            });
        }
    }

    public void onLogout(int inRequestId) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CartChangeEvent event) {
        // The view model stores its own round-tripped cart, and every bound product row observing
        // it updates its count.
        viewModel.setCart(event.getCart());
    }

    // refreshes the shop status and details when the current address changes
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CurrentAddressChangedEvent event) {
        updateClosedLabel();
        bindShopDetails(shop);
    }

    /**
     * Passes the product, the VIP code for the shop and the shop as a serialized byte array, plus
     * any referrer found in this fragment's arguments. The result comes back under request code
     * 47001.
     */
    private void openProductDetails(Product product) {
        Shop shopCopy = new Shop(shop);
        Bundle args = new Bundle();
        args.putParcelable("com.cyvivex.ordering.PRODUCT", product);
        args.putString("com.cyvivex.ordering.VIP_CODE", GroupManager.getInstance().getVipCode(shop));
        args.putByteArray("com.cyvivex.ordering.SHOP", Util.serializeObjectToByteArray(shopCopy));

        Bundle extras = getArguments();

        if (extras != null && extras.containsKey("com.fanstertainment.ordering.client.REFERRER")) {
            Parcelable referrer = extras.getParcelable("com.fanstertainment.ordering.client.REFERRER");
            args.putParcelable("com.fanstertainment.ordering.client.REFERRER", referrer);
        }

        pushFragmentForResult(this, new ProductDetailsFragment(), args, 47001);
    }

    /**
     * setKeyListener(null) makes the field non-editable, so a tap only reaches onClick and enters
     * search mode. The filters label starts hidden until onShopChanged knows the category count.
     */
    private void bindSearchViews(View contentView) {
        filtersLabel = (TextView) contentView.findViewById(R.id.fe_product_filters);
        filtersLabel.setOnClickListener(this);
        filtersLabel.setVisibility(View.GONE);
        searchEditText = (EditText) contentView.findViewById(R.id.fe_product_search_edit_text);
        searchEditText.setKeyListener(null);
    }

    /**
     * Back is handled in order: first leave the drilled-in category and rebuild the full list,
     * else leave search mode; either case consumes the press. Otherwise the scroll listeners are
     * cleared, and false lets the press through.
     */
    public boolean handleBackButton() {

        if (selectedCategory != null) {

            toolbar.setTitle("");
            selectedCategory = null;
            setProductListItems(buildShopListItems(getFragmentData().shop));
            refreshFragmentData();
            return true;
        } else if (searchHelper.isSearchActive()) {
            searchHelper.exitSearchMode();
            exitSearchUi();
            return true;
        } else {
            productRecyclerView.clearOnScrollListeners();
            return false;
        }
    }

    /**
     * Rebuilds the list with only matching rows, limited to the drilled-in category when the
     * category template is on. It then walks the rows and turns each product into a suggestion
     * tagged with the nearest preceding category header. Without headers, as in the drill-in list,
     * the category is null. Example: [Drinks header, Cola, Tea, filler, separator] gives (Drinks,
     * Cola) and (Drinks, Tea). An empty result hides the list, and the helper gets the not-found
     * text with the query.
     */
    public void obtainSearchSuggestions(String query) {
        if (useCategoryTemplate && selectedCategory != null) {
            setProductListItems(buildFilteredCategoryItems(selectedCategory, query));
        } else {
            setProductListItems(buildProductListItems(getFragmentData().shop, query));
        }

        List<SearchSuggestion> suggestions = new ArrayList<>();
        ProductCategory category = null;
        List<ProductListItem> items = productRecyclerView.getItems();
        for (ProductListItem item : items) {
            if (item instanceof CategoryItem) {
                category = ((CategoryItem) item).category;
            }

            if (item instanceof ProductItem) {
                suggestions.add(new ProductSearchResult(category, ((ProductItem) item).product));
            }
        }
        productRecyclerView.setVisibility(suggestions.isEmpty() ? View.GONE : View.VISIBLE);
        SearchSuggestion[] searchSuggestions = suggestions.toArray(new SearchSuggestion[suggestions.size()]);
        String notFoundMessage = getString(R.string.fe_label_product_search_not_found, query);
        searchHelper.searchSuggestionsObtained(searchSuggestions, notFoundMessage);
    }

    /**
     * Cart observers of the outgoing product rows are removed first. They are owned by the
     * fragment, so without this, replaced rows would keep receiving cart updates until the view is
     * destroyed.
     */
    public void setProductListItems(List<ProductListItem> results) {
        for (ProductListItem item : productRecyclerView.getItems()) {
            if (item instanceof ProductItem) {
                viewModel.getCart().removeObserver((ProductItem) item);
            }
        }
        productRecyclerView.setItems(results);
    }

    /**
     * The suggestion is cast to ProductSearchResult, and its product is submitted alone;
     * doSubmitData and processSubmissionResult handle that submission.
     */
    public void onSuggestionItemClicked(SearchSuggestion selectedItem) {
        ProductSearchResult productResult = (ProductSearchResult) selectedItem;
        submitData(new Product[]{productResult.product});
    }

    /**
     * Refreshes the fragment data, whose recent search results reach the helper through
     * searchResultsObserver.
     */
    public void obtainRecentSearchResults() {
        refreshFragmentData();
    }

    public void onRecentSearchResultClicked(RecentSearchResult selectedItem) {
        onSuggestionItemClicked((SearchSuggestion) selectedItem);
        exitSearchUi();
    }

    public void onSearchCancelled() {
        exitSearchUi();
    }

    public void onSearchQueryTooShort(String query) {
        // While search results are showing, a too-short query hides the product list.
        if (searchResultLayout.getVisibility() == View.VISIBLE) {
            productRecyclerView.setVisibility(View.GONE);
        }
    }

    public boolean onBackPressed() {
        return handleBackButton();
    }

    /**
     * Reverses enterSearchMode. It shows the list again, rebuilt without a query, and scrolls to
     * the top. It restores the search bar and the closed label, ends search in the helper and
     * expands the header with a transparent toolbar.
     */
    private void exitSearchUi() {
        toolbar.invalidate();
        searchResultLayout.setVisibility(View.GONE);
        productRecyclerView.setVisibility(View.VISIBLE);
        ShopAndProductSearchResponse data = getFragmentData();
        if (data != null) {
            setProductListItems(buildShopListItems(data.shop));
        }

        productRecyclerView.scrollToPosition(0);
        searchLayout.setVisibility(View.VISIBLE);
        updateClosedLabel();
        searchHelper.exitSearchMode();
        expandHeader();
    }

    /**
     * LIST uses a LinearLayoutManager, and GRID uses a GridLayoutManager whose column count comes
     * from resources. In the grid, each row asks its item for a span size: headers, separators,
     * the coupon row and the category skeleton return 2, and the rest use their base class value.
     * The lookup returns 0 once onDestroyView has cleared the recycler.
     */
    private void configureLayoutManager(RecyclerViewType viewType) {

        int[] textSizeAttr = new int[]{android.R.attr.layout_height,};

        Activity activity = getActivity();
        TypedArray styledAttributes = activity.obtainStyledAttributes(R.style.fe_line, textSizeAttr);

        if (viewType == RecyclerViewType.LIST) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            productRecyclerView.setLayoutManager(layoutManager);
        } else if (viewType == RecyclerViewType.GRID) {
            GridLayoutManager layoutManager = new GridLayoutManager(activity, getResources().getInteger(R.integer.fe_product_list_grid_columns));
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return productRecyclerView != null ? productRecyclerView.getItem(position).getSpanSize() : 0;
                }
            });
            productRecyclerView.setLayoutManager(layoutManager);
        }

        styledAttributes.recycle();
    }

    /**
     * Returns false so the default toolbar is not shown; this screen inflates and drives its own
     * toolbar.
     */
    public boolean doShowDefaultToolbar() {
        return false;
    }

    /**
     * Grid column of a row; list product rows are created with null.
     */
    private enum GridColumn {
        LEFT,
        RIGHT
    }

    public enum RecyclerViewType {
        GRID,
        LIST
    }

    /**
     * Base row for one product, in list or grid form. It keeps the product, its sold-out flag and
     * its price colours, and forwards taps to the click listener. As a cart observer, it shows how
     * many of the product the cart holds. The list layout is bound here, and subclasses with
     * another layout bind their own views.
     */
    public abstract class ProductItem<H extends ProductViewHolder> extends ProductSkeletonItem<H> implements View.OnClickListener, Observer<Cart> {
        protected Product product;
        private boolean soldOut;
        private int normalPriceColor;
        private int soldOutPriceColor;
        protected OnItemClick onItemClickListener;
        private final ProductItemListViewModel viewModel;

        protected ProductItemListViewModel getViewModel() {
            return viewModel;
        }

        public ProductItem(ProductItemListViewModel viewModel, Product product, GridColumn column, boolean soldOut, int normalPriceColor, int alertTextColor, int soldOutPriceColor, int categoryIndex, OnItemClick onItemClickListener) {
            super(column, categoryIndex);
            this.viewModel = viewModel;
            this.product = product;
            this.soldOut = soldOut;
            this.normalPriceColor = normalPriceColor;
            this.soldOutPriceColor = soldOutPriceColor;
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public int getType() {
            return R.layout.fe_layout_product_item;
        }

        @Override
        public int getTopPadding() {
            return getResources().getDimensionPixelOffset(R.dimen.fe_space_small);
        }

        @Override
        public int getBottomPadding() {
            return getResources().getDimensionPixelOffset(R.dimen.fe_space_small);
        }

        @Override
        public void onBindViewHolder(H holder) {
            super.onBindViewHolder(holder);
            // Observes with the fragment as owner on every bind; these are removed when the list is
            // replaced and all together in removeObserveViewModel.
            viewModel.getCart().observe(ProductItemListFragment.this, this);
            // Only the list layout continues. ProductGridItem has its own layout; it keeps the
            // cart observer registered above and binds its views itself.
            if (getType() != R.layout.fe_layout_product_item) return;
            holder.itemView.setOnClickListener(this);
            // Sale views are hidden here, and the price size and strike-through are reset below,
            // because a recycled holder may still carry a previous product's sale state.
            holder.salesOffView.setVisibility(View.GONE);
            holder.saleNameView.setVisibility(View.GONE);
            holder.salesPriceView.setVisibility(View.GONE);
            holder.priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.itemView.getResources().getDimension(R.dimen.fe_text_size_body1));
            if (TextUtils.isEmpty(product.getDescription())) {
                holder.descriptionView.setVisibility(View.GONE);
            } else {
                holder.descriptionView.setVisibility(View.VISIBLE);
            }
            // Clears only the strike-through bit and keeps the other paint flags.
            holder.priceView.setPaintFlags(holder.priceView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            if (soldOut) {
                holder.priceView.setTextColor(soldOutPriceColor);
                holder.priceView.setText(R.string.fe_label_sold_out);
            } else {
                holder.priceView.setTextColor(normalPriceColor);
                holder.priceView.setText(Util.formatPrice(holder.itemView.getContext(), product.getPriceAmount(), ""));
                checkForSaleAndUpdateUI(product, null, holder.priceView, holder.salesPriceView, holder.salesOffView, holder.saleNameView, RecyclerViewType.LIST);
            }
            holder.descriptionView.setText(product.getDescription());
            holder.nameView.setText(product.getName());
        }

        /**
         * Shows sale pricing from the first applied sale. LIST: shows the sale name, a text with
         * the whole-number percentage (15.75 becomes 15) and the expiry date in the shop's or the
         * device's time zone, the sale subtotal, and the original subtotal struck through at
         * caption size. GRID: strikes through the original subtotal and colours the current price
         * with the alert colour. After the next layout it hides the original price if the current
         * price is wider than half the container, for example 160px against 300px. The sale badge
         * is toggled only when a container is given.
         */
        public void checkForSaleAndUpdateUI(Product product, View mainContainerView, TextView originalPriceView, TextView salesPriceView, TextView salesOffView, TextView saleNameView, RecyclerViewType recyclerViewType) {
            AppliedSale[] sales = product.getAppliedSales();
            Context context = originalPriceView.getContext();
            FrameLayout saleFlagBadge = mainContainerView == null ? null : (FrameLayout) mainContainerView.findViewById(R.id.fe_sale_flag_badge);
            if (sales != null && sales.length > 0) {
                if (saleFlagBadge != null) saleFlagBadge.setVisibility(View.VISIBLE);
                PricingInformation pricingInformation = product.getPricingInformation();
                if (pricingInformation != null) {
                    if (recyclerViewType == RecyclerViewType.LIST) {
                        salesOffView.setVisibility(View.VISIBLE);
                        if (saleNameView != null) saleNameView.setVisibility(View.VISIBLE);
                        if (salesPriceView != null) salesPriceView.setVisibility(View.VISIBLE);
                        AppliedSale appliedSale = sales[0];
                        Sale sale = appliedSale.getSale();
                        if (sale != null) {
                            String name = sale.getCampaignName();
                            if (saleNameView != null) saleNameView.setText(name);
                            DecimalValue value = sale.getPercentageValue();
                            int percentageValue = (int) value.getValue();
                            Date expiryTime = sale.getExpiryTime();
                            Shop shop = viewModel.getShop().getValue();
                            SimpleDateFormat format = com.cyvivex.ordering.client.util.Util.getLocalizedSimpleDateFormat(context.getString(R.string.fe_date_format_short_with_suffix), shop == null ? TimeZone.getDefault() : shop.getTimeZone());
                            String expiryDate = format.format(expiryTime);
                            String percentageSale = context.getString(R.string.fe_label_percentage_sale_expiration, String.valueOf(percentageValue), expiryDate);
                            salesOffView.setText(percentageSale);
                            Amount salePriceAmount = pricingInformation.getSubTotalAmount(true);
                            if (salesPriceView != null)
                                salesPriceView.setText(Util.formatPrice(context, salePriceAmount, ""));
                            Amount originalPriceAmount = pricingInformation.getSubTotalAmount(false);
                            if (originalPriceAmount != null)
                                originalPriceView.setText(Util.formatPrice(context, originalPriceAmount, ""));
                            originalPriceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.fe_text_size_caption));
                            originalPriceView.setPaintFlags(originalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                    } else {
                        Amount originalPriceAmount = pricingInformation.getSubTotalAmount(false);
                        originalPriceView.setText(Util.formatPrice(context, originalPriceAmount, ""));
                        originalPriceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.fe_text_size_caption));
                        originalPriceView.setPaintFlags(originalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        salesPriceView.setTextColor(ContextCompat.getColor(context, R.color.fe_color_alert));
                        if (mainContainerView != null) {
                            mainContainerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                        // Removed on the first call, so the check runs once per
                                        // bind.
                                        mainContainerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                        if (originalPriceView.getWidth() > 0 && ( mainContainerView.getWidth() / 2 <  salesPriceView.getWidth())) {
                                            originalPriceView.setVisibility(View.GONE);
                                        } else {
                                            originalPriceView.setVisibility(View.VISIBLE);
                                        }
                                }
                            });
                        }
                    }
                }
            } else if (saleFlagBadge != null) {
                saleFlagBadge.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            onItemClickListener.onProductClicked(product);
        }

        /**
         * Shows the cart quantity only when the cart belongs to the shop on screen; otherwise the
         * quantity counts as 0. Example: 3 shows "3", 0 hides the count, and 120 shows "..."
         * because it exceeds PRODUCT_MAX_QUANTITY. Nothing happens for a null cart or a row with
         * no bound holder.
         */
        @Override
        public void onChanged(Cart cart) {
            @SuppressWarnings("unchecked") ProductViewHolder holder = (ProductViewHolder) getViewHolder();
            if (cart == null || holder == null) return;
            int productQuantity = 0;
            Shop currentShopValue = viewModel.getShop().getValue();
            String currentShopId = currentShopValue == null ? null : currentShopValue.getId();
            String cartShopId = cart.getShop() == null ? null : cart.getShop().getId();
            if (com.cyvivex.core.util.Util.nullableEquals(currentShopId, cartShopId)) {
                productQuantity = cart.getQuantityOfProduct(product.getId());
            }
            if (productQuantity > 0) {
                holder.productCount.setVisibility(View.VISIBLE);
            } else {
                holder.productCount.setVisibility(View.GONE);
            }
            holder.productCount.setText(String.valueOf(productQuantity > PRODUCT_MAX_QUANTITY ? THREE_DOTS : productQuantity));
        }
    }

    /**
     * Adds the grid column to a row; both real product rows and placeholders use it.
     */
    private static abstract class ProductSkeletonItem<H extends ProductListHolder> extends ProductListItem<H> {

        GridColumn column;

        private ProductSkeletonItem(GridColumn column, int groupId) {
            super(groupId);
            this.column = column;
        }

        @Override
        public void onBindViewHolder(H holder) {
            super.onBindViewHolder(holder);
        }

    }

    /**
     * Base for every row. It stores the group id passed in, and addCategoryProducts uses the
     * category header's position as that id for every row of the category.
     */
    public abstract static class ProductListItem<H extends ProductListHolder> extends AbstractGroupRecyclerItem<H> {

        private int groupId;

        ProductListItem(int groupId) {
            this.groupId = groupId;
        }

        public int getGroupId() {
            return groupId;
        }

        public int getBackgroundColor() {
            return R.color.fe_color_light;
        }
    }

    private static class ProductListHolder extends GroupRecyclerViewHolder {

        ProductListHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Category header holder. A tap drills into the category only when the category template is
     * on: the title, the list and selectedCategory change, and the data is refreshed. Position -1
     * means the row is no longer in the adapter, so the tap is ignored.
     */
    private class CategoryViewHolder extends ProductListHolder implements View.OnClickListener {

        private TextView titleView;

        CategoryViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            titleView = itemView.findViewById(R.id.fe_product_item_header_category);
        }

        @Override
        public void onClick(View view) {
            int i = getAdapterPosition();
            if (i == -1) return;
            if (useCategoryTemplate) {
                ProductCategory category = ((CategoryItem) productRecyclerView.getItem(i)).category;
                toolbar.setTitle(category.getName());
                selectedCategory = category;
                setProductListItems(buildCategoryListItems(category));
                refreshFragmentData();
            }
        }
    }

    /**
     * Placeholder category header shown before data arrives; like the real header, it spans 2.
     */
    private class CategorySkeletonItem extends ProductListItem<ProductListHolder> {

        @Override
        public void onBindViewHolder(ProductListHolder holder) {
            super.onBindViewHolder(holder);
        }

        private CategorySkeletonItem(int groupId) {
            super(groupId);
        }

        @Override
        public int getType() {
            return R.layout.fe_layout_product_category_skeleton;
        }

        @Override
        public int getTopPadding() {
            return 0;
        }

        @Override
        public int getBottomPadding() {
            return getResources().getDimensionPixelOffset(R.dimen.fe_space_small);
        }

        @Override
        public int getSpanSize() {
            return 2;
        }
    }

    /**
     * Header row for one category. Its layout depends on the category template, and taps act only
     * when that template is on.
     */
    private class CategoryItem extends ProductListItem<CategoryViewHolder> {

        private CategoryItem(ProductCategory category, int categoryIndex) {
            super(categoryIndex);
            this.category = category;
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder) {
            super.onBindViewHolder(holder);
            holder.titleView.setText(category.getName());
        }

        @Override
        public int getType() {
            if (useCategoryTemplate) {
                return R.layout.fe_layout_product_category;
            } else {
                return R.layout.fe_layout_product_category_default_template;
            }
        }

        @Override
        public int getBottomPadding() {
            return getResources().getDimensionPixelOffset(R.dimen.fe_space_mini);
        }

        @Override
        public int getSpanSize() {
            return 2;
        }

        ProductCategory category;
    }

    /**
     * Thin separator that closes each category block in addCategoryProducts.
     */
    private static class CategorySeparatorThinItem extends ProductListItem<ProductListHolder> {

        private CategorySeparatorThinItem(int groupId) {
            super(groupId);
        }

        @Override
        public void onBindViewHolder(ProductListHolder holder) {
            super.onBindViewHolder(holder);
        }

        @Override
        public int getType() {
            return R.layout.fe_layout_category_thin_separator;
        }

        @Override
        public int getTopPadding() {
            return 0;
        }

        @Override
        public int getBottomPadding() {
            return getResources().getDimensionPixelOffset(R.dimen.fe_space_small);
        }

        @Override
        public int getSpanSize() {
            return 2;
        }
    }

    /**
     * Filler row added after an odd number of grid products in a category so the right-hand cell
     * is taken; it has no left margin.
     */
    private static class DummyProductItem extends ProductListItem<ProductListHolder> {

        private DummyProductItem(int groupId) {
            super(groupId);
        }

        @Override
        public int getType() {
            return 0;
        }

        @Override
        public int getLeftMargin() {
            return 0;
        }
    }

    /**
     * Looks up all product views once per holder. ProductItem binds them, and onChanged reads
     * productCount.
     */
    public static class ProductViewHolder extends ProductListHolder {
        TextView priceView;
        TextView nameView;
        public TextView productCount;
        TextView descriptionView;
        TextView salesOffView;
        TextView salesPriceView;
        TextView saleNameView;
        public ProductViewHolder(View itemView) {
            super(itemView);

            priceView = itemView.findViewById(R.id.fe_product_price);
            nameView = itemView.findViewById(R.id.fe_product_name);
            productCount = itemView.findViewById(R.id.fe_cart_item_count_text);
            descriptionView = itemView.findViewById(R.id.fe_product_description);
            salesOffView = itemView.findViewById(R.id.fe_sales_off);
            salesPriceView = itemView.findViewById(R.id.fe_sales_product_price);
            saleNameView = itemView.findViewById(R.id.fe_sale_name);
        }

    }

    /**
     * List form of a product row. It is built with the fragment's view model and, from
     * addCategoryProducts, a null column.
     */
    private class ProductLineItem extends ProductItem<ProductViewHolder> {

        private ProductLineItem(Product product, GridColumn column, boolean soldOut, int normalPriceColor, int alertTextColor, int soldOutPriceColor, int categoryIndex, OnItemClick onItemClickListener) {
            super(ProductItemListFragment.this.viewModel, product, column, soldOut, normalPriceColor, alertTextColor, soldOutPriceColor, categoryIndex, onItemClickListener);
        }

    }

    /**
     * Placeholder for a list product row.
     */
    private static class ProductViewSkeletonItem extends ProductSkeletonItem<ProductListHolder> {

        private ProductViewSkeletonItem(GridColumn column, int groupId) {
            super(column, groupId);
        }

        @Override
        public int getTopPadding() {
            return getResources().getDimensionPixelOffset(R.dimen.fe_space_small);
        }

        @Override
        public int getBottomPadding() {
            return getResources().getDimensionPixelOffset(R.dimen.fe_space_small);
        }

        @Override
        public int getType() {
            return R.layout.fe_layout_skeleton_product_item;
        }

    }

    /**
     * Row that invites the user to view coupons; its badge shows couponCount as it was at bind
     * time.
     */
    private class CouponAvailableItem extends ProductListItem<CouponsAvailableViewHolder> {

        @Override
        public void onBindViewHolder(CouponsAvailableViewHolder holder) {
            super.onBindViewHolder(holder);
            holder.badgeView.setCount(couponCount);
        }

        private CouponAvailableItem(int groupId) {
            super(groupId);
        }

        @Override
        public int getType() {
            return R.layout.fe_layout_button_coupon_available;
        }

        @Override
        public int getTopPadding() {
            return 0;
        }

        @Override
        public int getBottomPadding() {
            return 0;
        }

        @Override
        public int getSpanSize() {
            return 2;
        }
    }

    /**
     * Logs the tap, then opens the coupon screen for this shop with the logged-in user and the
     * splash message hidden.
     */
    private class CouponsAvailableViewHolder extends ProductListHolder implements View.OnClickListener {
        private BadgeView badgeView;

        CouponsAvailableViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            badgeView = itemView.findViewById(R.id.fe_coupon_item_number);
        }

        @Override
        public void onClick(View view) {
            OrderingAnalyticsReporterService.sendAnalyticsEvent(getActivity(), null, "button_press", "coupon_shop_avail_coupons_btn");
            Intent intent = new Intent(getActivity(), CouponModalActivity.class);
            intent.putExtra("com.cyvivex.coupons.SPLASHSCREEN_MESSAGE_VISIBILITY", false);
            intent.putExtra("com.cyvivex.coupons.API_USER_INFORMATION", userManager.getLoggedInUser());
            intent.putExtra("com.cyvivex.coupons.SHOP_ID", shopId);
            intent.putExtra("com.cyvivex.coupons.COUPON_REQUEST_TYPE", CouponRequestType.SHOP);
            startActivity(intent);
        }
    }

    /**
     * Grid cell holder that adds the image, name, prices and root view. On recycle, the image
     * loading for the cell is cleared before the base clean-up.
     */
    public static class GridItemViewHolder extends ProductViewHolder {
        private View gridRoot;
        private ImageView gridImage;
        private TextView gridName;
        private TextView gridPrice;
        private TextView gridOriginalPrice;

        public GridItemViewHolder(View itemView) {
            super(itemView);

            gridImage = itemView.findViewById(R.id.fe_grid_product_image);
            gridName = itemView.findViewById(R.id.fe_grid_product_name);
            gridPrice = itemView.findViewById(R.id.fe_grid_product_price);
            gridOriginalPrice = itemView.findViewById(R.id.fe_grid_original_product_price);
            gridRoot = itemView;
        }

        @Override
        public void onRecycled() {
            Util.clearImageLoading(gridImage);
            super.onRecycled();
        }

    }

    /**
     * Grid form of a product row. Its column decides the margins: a left cell keeps its left
     * margin and drops the right one, and a right cell does the opposite.
     */
    public class ProductGridItem extends ProductItem<GridItemViewHolder> {

        public ProductGridItem(ProductItemListViewModel viewModel, Product product, GridColumn column, boolean soldOut, int normalPriceColor, int alertTextColor, int soldOutPriceColor, int categoryIndex, OnItemClick onItemClickListener) {
            super(viewModel, product, column, soldOut, normalPriceColor, alertTextColor, soldOutPriceColor, categoryIndex, onItemClickListener);

        }

        @Override
        public void onClick(View view) {
            onItemClickListener.onProductClicked(product);
        }

        @Override
        public int getType() {
            return R.layout.fe_layout_grid_item;
        }

        @Override
        public void onBindViewHolder(GridItemViewHolder holder) {
            // The column is applied before the base bind, so the refreshed padding is in place for
            // this bind.
            setIsLeftColumn(column == GridColumn.LEFT);
            super.onBindViewHolder(holder);
            holder.itemView.setOnClickListener(this);
            // Cleared first so a recycled cell never shows the previous product's image while the
            // new one loads.
            holder.gridImage.setImageDrawable(null);
            Product product = this.product;

            String[] urls = product.getImages();
            if (urls != null && urls.length > 0 && !TextUtils.isEmpty(urls[0])) {
                ImageUtil.loadImage(requireContext(), urls[0], holder.gridImage);
            } else {
                holder.gridImage.setImageResource(FansOrdering.getApplicationSettings().getPlaceHolderImage());
            }
            // The original price starts INVISIBLE, keeping its space, with no strike-through. The
            // sale check strikes it, and its layout listener decides whether it is shown.
            holder.gridOriginalPrice.setVisibility(View.INVISIBLE);
            holder.gridOriginalPrice.setPaintFlags(holder.gridOriginalPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            holder.gridPrice.setTextColor(ContextCompat.getColor(getContext(), R.color.fe_color01));
            holder.gridPrice.setPaintFlags(holder.gridPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            // The badge is hidden by default; the sale check shows it again when the product has
            // sales.
            holder.gridRoot.findViewById(R.id.fe_sale_flag_badge).setVisibility(View.GONE);
            if (super.soldOut) {
                holder.gridPrice.setTextColor(super.soldOutPriceColor);
                holder.gridPrice.setText(R.string.fe_label_sold_out);
            } else {
                holder.gridPrice.setTextColor(super.normalPriceColor);
                holder.gridPrice.setText(Util.formatPrice(getContext(), product.getPriceAmount(), ""));
                checkForSaleAndUpdateUI(product, holder.gridRoot, holder.gridOriginalPrice, holder.gridPrice, null, null, RecyclerViewType.GRID);
            }
            holder.gridName.setText(product.getName());
        }

        public void setIsLeftColumn(boolean leftColumn) {
            this.leftColumn = leftColumn;
            refreshPadding();
        }

        private boolean isLeftColumnItem() {
            return this.leftColumn;
        }

        @Override
        public int getLeftMargin() {
            return isLeftColumnItem() ? super.getLeftMargin() : 0;
        }

        @Override
        public int getRightMargin() {
            return isLeftColumnItem() ? 0 : super.getRightMargin();
        }

        private boolean leftColumn;
    }

    /**
     * Grid placeholder with the same left and right margin rule as ProductGridItem.
     */
    private static class ProductGridSkeletonItem extends ProductSkeletonItem<ProductViewHolder> {

        private ProductGridSkeletonItem(GridColumn column, int groupId) {
            super(column, groupId);
        }

        @Override
        public int getType() {
            return R.layout.fe_layout_grid_item_skeleton;
        }

        @Override
        public int getTopPadding() {
            return getResources().getDimensionPixelOffset(R.dimen.fe_space_small);
        }

        @Override
        public int getBottomPadding() {
            return getResources().getDimensionPixelOffset(R.dimen.fe_space_small);
        }

        @Override
        public void onBindViewHolder(ProductViewHolder holder) {
            setLeftColumn(column == GridColumn.LEFT);
            super.onBindViewHolder(holder);
        }

        public void setLeftColumn(boolean leftColumn) {
            this.leftColumn = leftColumn;
            refreshPadding();
        }

        private boolean isLeftColumn() {
            return this.leftColumn;
        }

        @Override
        public int getLeftMargin() {
            return isLeftColumn() ? super.getLeftMargin() : 0;
        }

        @Override
        public int getRightMargin() {
            return isLeftColumn() ? 0 : super.getRightMargin();
        }

        private boolean leftColumn;
    }

    /**
     * Loaded data for the screen: the shop and its resolved recent search results. It travels in a
     * Parcel, so writeToParcel and the Parcel constructor must keep the same order, shop first.
     */
    public static class ShopAndProductSearchResponse implements android.os.Parcelable {

        public Shop getShop() {
            return shop;
        }

        public ShopAndProductSearchResponse(Shop shop, ProductSearchResult[] searchResults) {
            this.shop = shop;
            this.searchResults = searchResults;
        }

        private Shop shop;
        private ProductSearchResult[] searchResults;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(shop, flags);
            dest.writeTypedArray(searchResults, flags);
        }

        @Override
        public boolean equals(Object obj) {
            // Equality is delegated to BundleUtils for any other instance of this class.
            return obj instanceof ShopAndProductSearchResponse && BundleUtils.equals(this, obj);
        }

        public static final Creator<ShopAndProductSearchResponse> CREATOR = new Creator<ShopAndProductSearchResponse>() {

            @Override
            public ShopAndProductSearchResponse createFromParcel(Parcel source) {
                return new ShopAndProductSearchResponse(source);
            }

            @Override
            public ShopAndProductSearchResponse[] newArray(int size) {
                return new ShopAndProductSearchResponse[size];
            }
        };

        ShopAndProductSearchResponse(Parcel in) {
            shop = in.readParcelable(Shop.class.getClassLoader());
            searchResults = in.createTypedArray(ProductSearchResult.CREATOR);
        }

    }

    /**
     * One product with its category, used both as a search suggestion and as a recent search
     * result. The first line shows the product name and the second the category name, each null
     * when missing. The category is written as Serializable and the product as Parcelable, and
     * both are read back in that order.
     */
    public static class ProductSearchResult implements android.os.Parcelable, SearchFragment.RecentSearchResult, SearchSuggestion {
        private Product product;
        private ProductCategory category;

        ProductSearchResult(ProductCategory category, Product product) {
            this.category = category;
            this.product = product;
        }

        public String getFirstLine() {
            return product != null ? product.getName() : null;
        }

        public String getSecondLine() {
            return category != null ? category.getName() : null;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeSerializable(category);
            dest.writeParcelable(product, flags);
        }

        public static final Creator<ProductSearchResult> CREATOR = new Creator<ProductSearchResult>() {

            @Override
            public ProductSearchResult createFromParcel(Parcel source) {
                return new ProductSearchResult(source);
            }

            @Override
            public ProductSearchResult[] newArray(int size) {
                return new ProductSearchResult[size];
            }
        };

        ProductSearchResult(Parcel in) {
            category = (ProductCategory) in.readSerializable();
            product = in.readParcelable(Product.class.getClassLoader());
        }

    }

    /**
     * Holds the screen's shop, recent search results, current filter and cart as LiveData, each
     * created on first access. The setters compare with the stored value and skip setValue when it
     * is unchanged, so observers are not called and the list is not rebuilt again for the same
     * object.
     */
    public static class ProductItemListViewModel extends AndroidViewModel {
        private static final String TAG = ProductItemListViewModel.class.getSimpleName();
        private MutableLiveData<Shop> shopData;
        private MutableLiveData<ProductSearchResult[]> searchResultsData;
        private MutableLiveData<ProductCategory> currentFilterData;
        private MutableLiveData<Cart> cartData;

        JSONAPISerializer serializer = new ClientSerializer();

        public ProductItemListViewModel(Application application) {
            super(application);
            serializer.init();
        }

        public MutableLiveData<ProductCategory> getCurrentFilter() {
            if (currentFilterData == null) {
                currentFilterData = new MutableLiveData<>();
            }
            return currentFilterData;
        }

        public void setCurrentFilter(ProductCategory updatedFilter) {
            // Compared by reference, so an equal but distinct filter object still notifies the
            // observers.
            if (updatedFilter != getCurrentFilter().getValue()) {
                getCurrentFilter().setValue(updatedFilter);
            }
        }

        public MutableLiveData<Shop> getShop() {
            if (shopData == null) {
                shopData = new MutableLiveData<>();
            }
            return shopData;
        }

        public MutableLiveData<ProductSearchResult[]> getProductSearchResults() {
            if (searchResultsData == null) {
                searchResultsData = new MutableLiveData<>();
            }
            return searchResultsData;
        }

        /**
         * A null response clears both the shop and the results.
         */
        public void setShopAndProductSearchResponse(ShopAndProductSearchResponse response) {
            Shop shop = response == null ? null : response.shop;
            MutableLiveData<Shop> shopData = getShop();
            if (shop != shopData.getValue()) {
                shopData.setValue(shop);
            }

            ProductSearchResult[] results = response == null ? null : response.searchResults;
            if (results != getProductSearchResults().getValue()) {
                getProductSearchResults().setValue(results);
            }
        }

        /**
         * When the cart differs from the stored one by nullableEquals, this stores the result of
         * serializing it and deserializing it as CartImpl, not the passed instance. On a
         * serialization or formatting error it only logs, and the stored cart stays as it was.
         */
        public void setCart(Cart cart) {

            if (!com.cyvivex.core.util.Util.nullableEquals(cart, getCart().getValue())) {

                try {
                    Cart deserialize = serializer.deserialize(serializer.serialize(cart), CartImpl.class);
                    getCart().setValue(deserialize);
                } catch (SerializationException e) {
                    Log.e(TAG, "Error serializing/deserializing cart", e);
                } catch (FormattingException e) {
                    Log.e(TAG, "Error serializing/deserializing cart", e);
                }

            }
        }

        public MutableLiveData<Cart> getCart() {
            if (cartData == null) {
                cartData = new MutableLiveData<>();
            }
            return cartData;
        }
    }

}
