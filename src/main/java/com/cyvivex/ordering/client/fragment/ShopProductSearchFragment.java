/*
 * Drives a search screen that shows stored recent product and shop searches until the query
 * reaches three characters, then shows live results grouped by shop or group. Typed text is
 * debounced and sent through submitData with a rising request code; doSubmitData calls the Orderer
 * and processSubmissionResult keeps only the newest answer, flattening it into the items list the
 * adapter renders. Tapping a recent entry first asks the server whether it still exists (codes 900
 * and 901), while tapping a live entry updates the capped recent lists, saves them through the
 * headless RecentResultsFragment and opens the next screen only once saving finishes. Stored
 * recents arrive through onRecentResultsObtained, and fresher data through
 * onUpToDateResultsObtained is merged into a snapshot taken on the first delivery.
 */
package com.cyvivex.ordering.client.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvivex.core.adapter.AbstractGroupRecyclerItem;
import com.cyvivex.core.adapter.GroupItemDecoration;
import com.cyvivex.core.adapter.GroupRecyclerAdapter;
import com.cyvivex.core.adapter.GroupRecyclerItem;
import com.cyvivex.core.adapter.GroupRecyclerViewHolder;
import com.cyvivex.core.adapter.RecyclerViewHolder;
import com.cyvivex.core.analytics.spi.AnalyticOptions;
import com.cyvivex.core.event.BottomNavRefreshInterface;
import com.cyvivex.core.fragment.BottomNavFragment;
import com.cyvivex.core.model.Amount;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.core.util.CustomTypefaceSpan;
import com.cyvivex.core.view.GroupRecyclerView;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.event.GroupSelectedEvent;
import com.cyvivex.ordering.client.exception.ProductNotFoundException;
import com.cyvivex.ordering.client.exception.ShopNotFoundException;
import com.cyvivex.ordering.client.manager.DistributionManager;
import com.cyvivex.ordering.client.manager.GroupManager;
import com.cyvivex.ordering.client.model.Group;
import com.cyvivex.ordering.client.model.GroupSearch;
import com.cyvivex.ordering.client.model.GroupType;
import com.cyvivex.ordering.client.model.ProductSearch;
import com.cyvivex.ordering.client.model.RecentSearchResult;
import com.cyvivex.ordering.client.model.ShopSearch;
import com.cyvivex.ordering.client.spi.Orderer;
import com.cyvivex.ordering.client.util.Util;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.model.Address;
import com.cyvivex.ordering.common.model.CityAddress;
import com.cyvivex.ordering.common.model.Distribution;
import com.cyvivex.ordering.common.model.DistributionType;
import com.cyvivex.ordering.common.model.Product;
import com.cyvivex.ordering.common.model.Shop;
import com.cyvivex.ordering.common.model.ShopAvailability;
import com.cyvivex.ordering.common.model.ShopFilter;
import com.cyvivex.ordering.common.service.OrderingAnalyticsReporterService;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements Fragment for shop and product searches. Provides search result listing and missing
 * product dialog.
 */
public class ShopProductSearchFragment
        extends OrderingDataSubmitterFragment<Void, Void, Object, Object[]>
        implements BottomNavFragment, RecentResultsFragment.RecentSearchResultsListener {
    /**
     * Base for live-search request codes. Each search uses this plus searchCount, so the first is
     * 3702, and any code at or above this value is treated as a live search in doSubmitData and
     * processSubmissionResult.
     */
    public static final int REQUEST_CODE_LIVE_SEARCH = 3701;
    /**
     * Request code that turns a tapped group result into a Group. It sits below the live-search
     * base, so the >= check on live codes never captures it.
     */
    public static final int REQUEST_CODE_CONVERT_GROUP_SEARCH = 902;

    public static final String GROUP_KEY = "group";

    /**
     * Backing list shared with the adapter. populateResults and rebuildRecentItems clear and
     * refill it, and click handlers index into it with the adapter position, so it must match what
     * the adapter was last told.
     */
    private List<GroupRecyclerItem> items;
    private GroupRecyclerAdapter<GroupRecyclerItem> adapter;

    private GroupRecyclerView resultsView;

    private RecentResultsFragment recentResultsFragment;
    /**
     * Highest live-search request code whose result was shown, so older answers that arrive late
     * are dropped. It starts at the base so that the first search, 3702, passes.
     */
    private int lastRequestCode;
    /**
     * Id of the group selected when the view was built or last refreshed; refresh compares against
     * it to detect a group switch.
     */
    private String groupId = null;

    // state variables
    private Location lastLocation;
    /**
     * Distribution type seen at the last refresh; a change triggers a redraw or a new search.
     */
    private DistributionType lastDistributionType;
    private Toolbar toolbar;
    private SearchView searchView;
    /**
     * Recent products, newest first. The selection handlers cap the list at five by dropping index
     * 4 before inserting at the front.
     */
    private List<ProductSearch> recentProducts;
    private List<ShopSearch> recentShops;
    /**
     * Snapshot of the recents taken on the first delivery, and again after each group change
     * because refresh resets it to null. Fresher data is merged into it so the saved order and
     * prices stay.
     */
    protected RecentSearchResult oldSearchResults;
    protected RecentSearchResult recentSearchResults;
    /**
     * Text of the last search sent. It is reset to empty whenever the field drops below three
     * characters, so it also tells processSubmissionResult whether live results are still wanted.
     */
    private String searchQuery;
    /**
     * Suffix added to the live-search base; incremented after each submit so every request has a
     * larger code than the one before.
     */
    private int searchCount;
    /**
     * The pending debounce timer. scheduleSearch replaces it, and a timer task fires only if its
     * timer is still the one stored here.
     */
    private Timer searchTimer;

    /**
     * Recent entry whose availability check is in flight; read back in processSubmissionResult and
     * handleSubmissionException once the server answers.
     */
    private ProductSearch pendingProduct;
    private ShopSearch pendingShop;

    /**
     * True while the list shows recents instead of live results. It guards rebuilds from the
     * recents callbacks so they do not overwrite live results.
     */
    private boolean showingRecent;
    private int highlightColor;

    /**
     * Last live results, kept so onCreateContentView can rebuild the list when the view is
     * recreated while live results were showing.
     */
    private GroupSearch[] groupSearchResults;

    private NumberFormat distanceFormat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showingRecent = true;
        // Starting at 1 makes the first live request code 3702, one above the initial
        // lastRequestCode of 3701.
        searchCount = 1;
        lastRequestCode = REQUEST_CODE_LIVE_SEARCH;

        // Kilometre distances always show exactly one decimal, so 1534 m becomes 1.5 in the km
        // label, with digits formatted per locale.
        distanceFormat = NumberFormat.getNumberInstance();
        distanceFormat.setMaximumFractionDigits(1);
        distanceFormat.setMinimumFractionDigits(1);

        recentProducts = new ArrayList<>();
        recentShops = new ArrayList<>();
        searchQuery = "";

        // Half-and-half blend of the theme colour with white, giving a lighter tint for matched
        // text.
        highlightColor = ColorUtils.blendARGB(getResources().getColor(R.color.fe_color01), Color.rgb(255, 255, 255), 0.5f);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fe_fragment_shop_product_search, parent, false);
        toolbar = (Toolbar) layout.findViewById(R.id.fe_toolbar);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        GroupItemDecoration divider = new GroupItemDecoration(getActivity(),
                getResources().getDimensionPixelOffset(R.dimen.fe_space_mini));

        resultsView = (GroupRecyclerView) layout.findViewById(R.id.fe_shop_product_search_results);
        resultsView.setLayoutManager(layoutManager);
        items = new ArrayList<>();
        // The adapter gets the same list instance that later code mutates, so every change must be
        // followed by an adapter notify call.
        adapter = new GroupRecyclerAdapter<GroupRecyclerItem>(this, items);
        resultsView.setAdapter(adapter);
        resultsView.addItemDecoration(divider);

        // The fragment's fields outlive its view, so live results from before a view recreation
        // are repopulated here instead of waiting for a new search.
        if (!showingRecent) {
            if (groupSearchResults != null) {
                populateResults(groupSearchResults);

                adapter.notifyDataSetChanged();
            }
        }

        // find recent results fragment
        FragmentManager fragmentManager = getSupportChildFragmentManager();
        // Looked up by tag so an instance already in the child manager is reused rather than added
        // twice.
        recentResultsFragment =
                (RecentResultsFragment) fragmentManager.findFragmentByTag("recent-results-fragment");

        if (recentResultsFragment == null) {
            // create new recent fragment if doesn't exist
            recentResultsFragment = new RecentResultsFragment();
            // Added without a container, so it holds data only; its results come back through this
            // class's listener methods.
            fragmentManager.beginTransaction().add(recentResultsFragment,
                    "recent-results-fragment").commit();
        }

        // Recorded so refresh can tell when the selected group changes.
        groupId = GroupManager.getInstance().getSelectedGroup().getId();

        setupSearchView();

        return layout;
    }

    /**
     * Flattens the live results into rows. A result with a shop search becomes a shop row followed
     * by at most two product rows; if a third product exists an expand row takes its place, so a
     * shop with five products gives shop, product 0, product 1, expand. Results without a shop
     * become group rows. A null array gives a single no-results row, while an empty array leaves
     * the list empty.
     */
    private void populateResults(GroupSearch[] groupSearchResults) {
        int groupIndex = 0;
        items.clear();

        if (groupSearchResults != null) {
            for (GroupSearch result : groupSearchResults) {
                if (result != null) {
                    ShopSearch shopSearch = result.getShopSearch();

                    if (shopSearch != null) {
                        items.add(new ShopSearchResultItem(shopSearch, groupIndex));

                        ProductSearch[] products = shopSearch.getProductSearches();

                        if (products != null) {
                            for (int i = 0; i < products.length; i++) {
                                // Products take their shop's id and name so later taps and the
                                // recents list can open the right shop.
                                products[i].setShopId(shopSearch.getId());
                                products[i].setShopName(shopSearch.getName());

                                // A sale amount, when present, overwrites the price before the row
                                // is bound. Product 2 is also adjusted before the loop stops.
                                applySalePrice(products[i]);

                                // At i = 2 an expand row is added and the remaining products are
                                // skipped.
                                if (i >= 2) {
                                    items.add(new ProductSearchResultExpandItem(shopSearch, groupIndex));

                                    break;
                                }

                                items.add(new ProductSearchResultItem(products[i], groupIndex));
                            }
                        }
                    } else {
                        // A group row uses the pre-incremented index; together with the increment
                        // below, the counter advances by two for each group result.
                        items.add(new GroupSearchResultItem(result, ++groupIndex));
                    }
                }

                // Runs for every array element, null ones included, so each result gets its own
                // group index for its rows.
                ++groupIndex;
            }
        } else {
            items.add(new NoResultsItem());
        }
    }

    /**
     * Receives the stored recents: copies them into the editable lists, redraws if recents are
     * showing, and takes the snapshot only when none exists yet, so a later delivery does not
     * replace the saved order and prices.
     */
    @Override
    public void onRecentResultsObtained(RecentSearchResult recentSearchResults) {
        this.recentSearchResults = recentSearchResults;

        restoreRecentLists(this.recentSearchResults);

        // refresh list if showing recent list
        refreshRecentList();

        if (oldSearchResults == null) {
            snapshotOldResults();
        }
    }

    /**
     * Runs when fresher data for the stored recents arrives. The fresh data decides availability,
     * but the saved snapshot keeps its order and prices. It only acts once a snapshot exists and
     * the view is present, and rebuilds the list only while recents show.
     */
    @Override
    public void onUpToDateResultsObtained(RecentSearchResult results) {
        if (getContentView() != null) {
            if (oldSearchResults != null) {
                // update availability
                updateAvailability(results);

                // Fresh product objects take the snapshot prices, so a server price change does
                // not alter how a saved entry is shown.
                mergeOldPrices(results.getProductSearchesResult());

                // need to replace with the original order
                ProductSearch[] oldProducts = oldSearchResults.getProductSearchesResult();
                ShopSearch[] oldShops = oldSearchResults.getShopSearchesResults();

                // The shown recents now point at the snapshot arrays, which keep the saved order
                // and carry the updated availability flags.
                recentSearchResults.setProductSearchesResult(oldProducts);
                recentSearchResults.setShopSearchesResults(oldShops);

                replaceRecentLists(oldProducts, oldShops);

                // Rebuilt only while recents show, so live results are not replaced.
                if (showingRecent) {
                    items.clear();

                    rebuildRecentItems(recentSearchResults);

                    // notify to adapter to display availability
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Shows the spinner inside the search plate. The first call inflates it at child index 1;
     * later calls find it and fade it back in over 200 ms, since hideProgressBar only fades it out
     * and leaves it in place.
     */
    private void showProgressBar(SearchView searchView, Context context) {
        if (searchView != null) {
            ViewGroup searchPlate = (ViewGroup) searchView.findViewById(androidx.appcompat.R.id.search_plate);
            View view = searchPlate.findViewById(R.id.fe_circular_progress_bar);

            if (view != null) {
                view.animate().setDuration(200L).alpha(1f).start();
            } else {
                searchPlate.addView(LayoutInflater.from(context).
                        inflate(R.layout.fe_layout_circular_progress_bar, searchPlate, false), 1);
            }
        }
    }

    /**
     * Fades the spinner to transparent without removing it, so showProgressBar can fade it in
     * again. Does nothing if it was never inflated.
     */
    private void hideProgressBar(SearchView searchView) {
        if (searchView != null) {
            ViewGroup searchPlate = (ViewGroup) searchView.findViewById(androidx.appcompat.R.id.search_plate);
            View view = searchPlate.findViewById(R.id.fe_circular_progress_bar);

            if (view != null) {
                view.animate().setDuration(200L).alpha(0f).start();
            }
        }
    }

    /**
     * Builds the toolbar search field and wires the text listener that switches between recents
     * and live search.
     */
    private void setupSearchView() {
        toolbar.inflateMenu(R.menu.fe_menu_search);
        MenuItem searchItem = toolbar.getMenu().findItem(R.id.fe_action_search);

        searchView = (SearchView) searchItem.getActionView();
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // Keeps the field expanded instead of collapsed to an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(getString(R.string.fe_label_search_field_placeholder));

        // Restores the last searched text without submitting it.
        searchView.setQuery(searchQuery, false);
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // Tints the search plate background to the toolbar text colour.
        searchView.findViewById(androidx.appcompat.R.id.search_plate).
                getBackground().
                setColorFilter(ContextCompat.getColor(getActivity(), R.color.fe_color_action_bar_text),
                        PorterDuff.Mode.MULTIPLY);

        EditText text = (EditText) searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        text.setTextColor(ContextCompat.getColor(getActivity(), R.color.fe_color_action_bar_text));

        styleSearchIcon(searchView, androidx.appcompat.R.id.search_close_btn, R.drawable.fe_close_black, R.color.fe_color_action_bar_text);
        styleSearchIcon(searchView, androidx.appcompat.R.id.search_mag_icon, R.drawable.fe_search_dark, R.color.fe_color_action_bar_text);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting searches at once, skipping the debounce.
                hideSoftKeyboard(getActivity());

                updateSearchResults(query);

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Reports that the field was cleared only when a real search of three or more
                // characters was made before. searchQuery still holds that text here, so it is
                // sent as the search term: after searching "pizza", clearing the field logs
                // "pizza".
                if (searchQuery != null &&
                        searchQuery.length() >= 3 && TextUtils.isEmpty(newText)) {
                    sendKeyboardEntryAnalytics("order_shop_search_clear_btn");
                }

                int length = newText.length();

                dismissMessage();

                // Fewer than three characters: drop any pending search, forget the query and show
                // the recents again. The empty searchQuery also makes processSubmissionResult
                // ignore live answers still on their way.
                if (length < 3) {
                    showingRecent = true;
                    searchQuery = "";
                    cancelScheduledSearch();
                    rebuildRecentItems(recentSearchResults);
                    adapter.notifyDataSetChanged();

                    hideProgressBar(searchView);
                } else {
                    // Any pending search is dropped first so only the latest text is sent.
                    cancelScheduledSearch();

                    // delay searching for shop
                    if (length % 5 != 0) {
                        scheduleSearch(newText);
                    } else {
                        updateSearchResults(newText);
                    }
                }

                return true;
            }
        });
    }

    /**
     * Replaces the icon of a stock SearchView child and tints it with SRC_ATOP so the drawable
     * takes the given colour.
     */
    private void styleSearchIcon(SearchView searchView, int id, int drawableId, int colorId) {
        ImageView searchIcon = (ImageView) searchView.findViewById(id);
        searchIcon.setImageResource(drawableId);
        searchIcon.setColorFilter(ContextCompat.getColor(getActivity(), colorId),
                PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Sends a live search for the query around the selected address and shows the spinner. Without
     * an address nothing is sent, though searchQuery still changes. Each call takes the next
     * request code, e.g. 3702 then 3703, so processSubmissionResult can discard answers that
     * arrive out of order.
     */
    public void updateSearchResults(String query) {
        searchQuery = query;

        CityAddress address = DistributionManager.getInstance().getSelectedAddress();

        if (address != null) {
            // Stored as an Android Location for the distance labels, then converted back to the
            // model type the Orderer takes.
            lastLocation = Util.convertLocationModel(address.getLocation());
            submitData(
                    new Object[]{
                            Util.convertLocationModel(lastLocation),
                            searchQuery
                    },
                    REQUEST_CODE_LIVE_SEARCH + searchCount);
            ++searchCount;

            showProgressBar(searchView, getActivity());
        }
    }

    /**
     * Only the availability checks for recents put the screen into the loading state; live
     * searches show the spinner in the search field instead.
     */
    @Override
    protected void onPreSubmitData(int requestCode) {
        if (requestCode == 901 || requestCode == 900) {
            setLoading(true);
        }
    }

    /**
     * Runs the request named by the code. Parameters by code: 901 takes product id and shop id,
     * 900 takes a shop id, live codes take a model location and the query, and 902 takes a
     * GroupSearch. Availability and conversion answers are wrapped in a one-element array, live
     * searches return the result array as it is, and unknown codes return null.
     */
    @Override
    protected Object[] doSubmitData(Orderer orderer, Object[] paramInfos, int requestCode)
            throws OrderingException {
        if (requestCode == 901) {
            return new Object[]{
                    orderer.isProductAvailable(
                            (String) paramInfos[0], (String) paramInfos[1])
            };
        } else if (requestCode == 900) {
            return new Object[]{
                    orderer.isShopAvailable((String) paramInfos[0])
            };
        } else if (requestCode >= REQUEST_CODE_LIVE_SEARCH) {
            com.cyvivex.ordering.common.model.Location loc =
                    (com.cyvivex.ordering.common.model.Location) paramInfos[0];

            return orderer.getSearchResults(
                    (String) paramInfos[1],
                    GroupManager.getInstance().getSelectedGroup(),
                    loc);
        }

        if (requestCode == REQUEST_CODE_CONVERT_GROUP_SEARCH) {
            return new Object[]{
                    orderer.convertGroupSearchToGroup(
                            (GroupSearch) paramInfos[0]
                    )
            };
        }

        return null;
    }

    /**
     * Handles a successful answer by code. For 901 and 900 the checked entry moves to the front of
     * its recents list, only entries still marked available are saved, and the next screen opens
     * when saving finishes. Live answers are shown only if a query is still active and no newer
     * answer was shown. The spinner is hidden in every case.
     */
    @Override
    protected void processSubmissionResult(Object[] results, int requestCode) {
        if (requestCode == 901) {
            if (recentProducts != null) {
                for (int i = 0; i < recentProducts.size(); ++i) {
                    String idOne = recentProducts.get(i).getId();
                    String idTwo = pendingProduct.getId();

                    if (idOne != null && idOne.equals(idTwo)) {
                        recentProducts.remove(i);
                    }
                }

                // The checked product goes to the front whether or not it was already listed.
                recentProducts.add(0, pendingProduct);
            }

            // Unavailable entries are left out of what is stored. setLoading(false) and navigation
            // wait for the save listener, so the product opens only after the recents are written.
            saveRecentResults(filterAvailableProducts(recentProducts),
                    filterAvailableShops(recentShops),
                    false,
                    new RecentResultsFragment.ResultStorageListener() {
                        @Override
                        public void onResultStoreFinished() {
                            setLoading(false);

                            // open product page
                            openProductDetails(pendingProduct);
                        }
                    });
        } else if (requestCode == 900) {
            if (recentShops != null) {
                for (int i = 0; i < recentShops.size(); ++i) {
                    String idOne = recentShops.get(i).getId();
                    String idTwo = pendingShop.getId();

                    if (idOne != null && idTwo != null && idOne.equals(idTwo)) {
                        recentShops.remove(i);
                        recentShops.add(0, pendingShop);
                    }
                }

            }

            // Built from the recent entry; toShop returns null only for a null entry, in which
            // case loading simply stops.
            final Shop shop = toShop(pendingShop);

            if (shop != null) {
                // update recent shop list and then open shop dashboard
                saveRecentResults(filterAvailableProducts(recentProducts),
                        filterAvailableShops(recentShops),
                        false,
                        new RecentResultsFragment.ResultStorageListener() {
                            @Override
                            public void onResultStoreFinished() {
                                setLoading(false);

                                // open shop dashboard
                                openProductList(shop, shop.getId());
                            }
                        });
            } else {
                setLoading(false);
            }
        } else if (requestCode >= REQUEST_CODE_LIVE_SEARCH) {
            // only update ui for live search request
            if (!TextUtils.isEmpty(searchQuery) && lastRequestCode <= requestCode) {
                lastRequestCode = requestCode;

                groupSearchResults = (GroupSearch[]) results;

                if (groupSearchResults != null && groupSearchResults.length > 0) {
                    // Availability on shops and their products is set by the model helpers, and
                    // the arrays they return replace the originals.
                    groupSearchResults = GroupSearch.setShopSearchAvailability(groupSearchResults);

                    for (GroupSearch groupSearch : groupSearchResults) {
                        if (groupSearch != null) {
                            ShopSearch shopSearch = groupSearch.getShopSearch();

                            if (shopSearch != null) {
                                ProductSearch[] productSearches = shopSearch.getProductSearches();

                                if (productSearches != null && productSearches.length > 0) {
                                    productSearches =
                                            ProductSearch.setProductSearchAvailability(productSearches);

                                    shopSearch.setProductSearches(productSearches);
                                }
                            }
                        }
                    }
                }

                populateResults(groupSearchResults);

                adapter.notifyDataSetChanged();

                // Set after population so later recents callbacks stop rebuilding over these rows.
                showingRecent = false;

                if (isMessageShown()) {
                    dismissMessage();
                }
            }
        } else if (requestCode == REQUEST_CODE_CONVERT_GROUP_SEARCH) {
            // 902 returns the converted Group wrapped in a one-element array.
            onGroupSelected((Group) results[0]);
        }

        hideProgressBar(searchView);
    }

    /**
     * Handles failed requests. A missing product or shop shows a message, removes the entry from
     * the stored recents, marks it unavailable in the shown recents and redraws its row; other
     * errors go to the base handler with code -1. The spinner is hidden in every case.
     */
    @Override
    protected void handleSubmissionException(OrderingException e, int requestCode) {
        RecentSearchResult currentRecents;

        // The stored copy from the fragment is edited and saved apart from the shown recents.
        currentRecents = recentResultsFragment != null ? recentResultsFragment.getFragmentData() : null;

        setLoading(false);

        if (e instanceof ProductNotFoundException) {
            showMessage(getString(R.string.fe_label_product_not_available),
                    getString(R.string.fe_button_ok),
                    null);

            if (currentRecents != null) {
                List<ProductSearch> recentProductList = new ArrayList<>();
                List<ShopSearch> recentShopsList = new ArrayList<>();
                ProductSearch[] products = currentRecents.getProductSearchesResult();
                ShopSearch[] shops = currentRecents.getShopSearchesResults();

                // A missing array becomes a null list, which removeProductSearch treats as nothing
                // to remove.
                if (products != null) {
                    Collections.addAll(recentProductList, products);
                } else {
                    recentProductList = null;
                }

                if (shops != null) {
                    Collections.addAll(recentShopsList, shops);
                } else {
                    recentShopsList = null;
                }

                removeProductSearch(recentProductList, recentShopsList, pendingProduct);
            }

            if (recentSearchResults != null) {
                ProductSearch[] oldProducts = recentSearchResults.getProductSearchesResult();
                ProductSearch product;

                // Only the failed product is marked unavailable; every other entry is reset to
                // available.
                for (int i = 0; i < oldProducts.length; ++i) {
                    product = oldProducts[i];

                    String idOne = product.getId();

                    if (idOne != null && idOne.equals(pendingProduct.getId())) {
                        product.setAvailable(false);
                    } else {
                        product.setAvailable(true);
                    }
                }

                recentSearchResults.setProductSearchesResult(oldProducts);

                // Passing null shops leaves recentShops unchanged.
                replaceRecentLists(oldProducts, null);

                int index = 0;

                // index counts every row passed, so at the match it equals that row's adapter
                // position.
                for (GroupRecyclerItem item : items) {
                    if (item instanceof RecentProductSearchItem) {
                        RecentProductSearchItem recentProductItem = (RecentProductSearchItem) item;
                        ProductSearch productSearch = recentProductItem.productSearch;

                        if (pendingProduct != null &&
                                productSearch != null &&
                                pendingProduct.getId().equals(productSearch.getId())) {
                            productSearch.setAvailable(false);

                            break;
                        }
                    }

                    ++index;
                }

                adapter.notifyItemChanged(index);
            }
        } else if (e instanceof ShopNotFoundException) {
            String appName = FansOrdering.getApplicationSettings().
                    getAppName(getActivity());

            showMessage(getString(R.string.fe_label_shop_not_available, appName),
                    getString(R.string.fe_button_ok),
                    null);

            if (currentRecents != null) {
                List<ProductSearch> recentProductList = new ArrayList<>();
                List<ShopSearch> recentShopsList = new ArrayList<>();

                ProductSearch[] products = currentRecents.getProductSearchesResult();
                ShopSearch[] shops = currentRecents.getShopSearchesResults();

                if (products != null) {
                    Collections.addAll(recentProductList, products);
                } else {
                    recentProductList = null;
                }

                if (shops != null) {
                    Collections.addAll(recentShopsList, shops);
                } else {
                    recentShopsList = null;
                }

                removeShopSearch(recentProductList, recentShopsList, pendingShop);
            }

            if (recentSearchResults != null) {
                ShopSearch[] oldShops = recentSearchResults.getShopSearchesResults();
                ShopSearch shop;

                // Same marking as for products: only the failed shop becomes unavailable.
                for (int i = 0; i < oldShops.length; ++i) {
                    shop = oldShops[i];

                    if (shop.getId().equals(pendingShop.getId())) {
                        shop.setAvailable(false);
                    } else {
                        shop.setAvailable(true);
                    }
                }

                recentSearchResults.setShopSearchesResults(oldShops);

                replaceRecentLists(null, oldShops);

                int index = 0;

                // Shop rows are matched through ShopSearchResultItem, which also covers its
                // RecentShopSearchResultItem subclass.
                for (GroupRecyclerItem item : items) {
                    if (item instanceof ShopSearchResultItem) {
                        ShopSearchResultItem recentShopItem = (ShopSearchResultItem) item;
                        ShopSearch shopSearch = recentShopItem.shopSearch;

                        if (pendingShop.getId().equals(shopSearch.getId())) {
                            shopSearch.setAvailable(false);

                            break;
                        }
                    }

                    ++index;
                }

                adapter.notifyItemChanged(index);
            }
        } else {
            super.handleSubmissionException(e, -1);
        }

        hideProgressBar(searchView);
    }

    /**
     * Debounces a query. Each call starts a new Timer and stores it; when the 300 ms task fires it
     * moves to the UI thread and searches only if this timer is still the stored one, so a newer
     * schedule or a cancel suppresses it.
     */
    private void scheduleSearch(String query) {
        final Timer timer = new Timer();
        searchTimer = timer;

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (searchTimer == timer) {
                            // Cleared before searching so a later cancelScheduledSearch does not
                            // act on a timer that has already fired.
                            searchTimer = null;

                            updateSearchResults(query);
                        }
                    }
                });
            }
        }, 300);
    }

    /**
     * Cancels and forgets the pending timer. Forgetting it also stops a task already posted to the
     * UI thread, because that task's identity check then fails.
     */
    private void cancelScheduledSearch() {
        if (searchTimer != null) {
            searchTimer.cancel();
            searchTimer = null;
        }
    }

    @Override
    public void onStop() {
        // Keeps a pending search from firing once the fragment is stopped.
        cancelScheduledSearch();

        super.onStop();
    }

    /**
     * Joins filter names with a localised separator placed only between names, so two filters give
     * name, separator, name. Null gives an empty string.
     */
    private String joinFilterNames(ShopFilter[] filters) {
        StringBuilder names = new StringBuilder();

        if (filters != null) {
            for (ShopFilter filter : filters) {
                if (names.length() > 0) {
                    names.append(getString(R.string.fe_label_append_filter_comma));
                }

                names.append(filter.getName());
            }
        }

        return names.toString();
    }

    /**
     * Lists the distinct distribution types as display strings joined by a separator. Duplicates
     * are removed through a HashSet, so the order follows the set, not the array; null types are
     * skipped.
     */
    private String distributionTypeText(ShopSearch shopSearch) {
        DistributionType[] distTypes = shopSearch.getDistributionTypes();
        List<String> distributionTypes = new ArrayList<>();

        if (distTypes != null) {
            Set<DistributionType> distTypeSet = new HashSet<>(Arrays.asList(distTypes));

            for (DistributionType distributionType : distTypeSet) {
                if (distributionType != null) {
                    distributionTypes
                            .add(getString(distributionType.getDisplayString()));
                }
            }
        }

        return new Util().nullableJoin(getString(R.string.fe_label_comma_placeholder),
                distributionTypes.toArray(new String[distributionTypes.size()]));
    }

    /**
     * Drops view references with the view; the data fields stay so the list can be rebuilt.
     */
    @Override
    public void onDestroyView() {
        resultsView = null;
        recentResultsFragment = null;
        searchView = null;

        super.onDestroyView();
    }

    /**
     * Returns a distance label from source to dest, or null if dest is null. Above 1000 m it uses
     * kilometres with one decimal, otherwise whole metres: 1534.7 m gives 1.5 km, 999.9 m gives
     * 999 m and exactly 1000 m gives 1000 m.
     */
    private String formatDistance(com.cyvivex.ordering.common.model.Location dest, Location source, NumberFormat nf) {
        if (dest != null) {
            // The provider name is empty; only the coordinates matter for distanceTo.
            Location target = new Location("");

            target.setLatitude(dest.getLatitude());
            target.setLongitude(dest.getLongitude());

            float distance = target.distanceTo(source);

            if (distance > 1000f) {
                return getString(R.string.fe_label_shop_distance_by_km, nf.format(distance / 1000f));
            } else {
                return getString(R.string.fe_label_shop_distance_by_m, Integer.toString((int) distance));
            }
        }

        return null;
    }

    /**
     * Sends a keyboard_entry analytics event carrying the current search term.
     */
    private void sendKeyboardEntryAnalytics(String screenId) {
        Bundle params = new Bundle();

        params.putString("search_term", searchQuery);

        OrderingAnalyticsReporterService.sendAnalyticsEvent(
                getActivity(),
                new AnalyticOptions(params),
                "keyboard_entry",
                screenId);
    }

    /**
     * Sends a cell_select event with the term, the shop id and, for product rows, the product id.
     */
    private void sendCellSelectAnalytics(String screenId, String shopId, String productId) {
        Bundle params = new Bundle();

        params.putString("search_term", searchQuery);
        params.putString("sid", shopId);

        if (productId != null) {
            params.putString("pid", productId);
        }

        OrderingAnalyticsReporterService.sendAnalyticsEvent(
                getActivity(),
                new AnalyticOptions(params),
                "cell_select",
                screenId);
    }

    /**
     * Handles a tap on a live shop row or an expand row. The shop moves to the front of the recent
     * shops, or is added there with the list capped at five; the lists are saved and the shop's
     * product list opens once saving finishes. A null id is never matched, so such a shop is
     * always added as new.
     */
    private void onShopSearchSelected(ShopSearch shopSearch) {
        String id = shopSearch.getId();
        ShopSearch result = null;
        boolean found = false;
        Shop shop = toShop(shopSearch);

        sendCellSelectAnalytics("order_shop_search_list_select", id, null);

        for (int i = 0; i < recentShops.size(); ++i) {
            result = recentShops.get(i);

            if (id != null) {
                found = result.getId().equals(id);

                if (found) {
                    break;
                }
            }
        }

        // With five entries, index 4, the oldest, is dropped before inserting, keeping five.
        if (!found) {
            if (recentShops.size() < 5) {
                recentShops.add(0, shopSearch);
            } else {
                recentShops.remove(4);
                recentShops.add(0, shopSearch);
            }
        } else {
            // The entry already listed is removed by reference and reinserted first, so the stored
            // object is kept rather than the tapped one.
            recentShops.remove(result);
            recentShops.add(0, result);
        }

        saveRecentResults(recentProducts, recentShops, false, new RecentResultsFragment.ResultStorageListener() {
            @Override
            public void onResultStoreFinished() {
                openProductList(shop, id);
            }
        });
    }

    /**
     * Colours the first case-insensitive occurrence of the query and sets it in the regular font.
     * Offsets come from the lowercase text and the span length from the query, so "Pizza Place"
     * with "pla" spans 6 to 9. Without a query or a match the text is returned unstyled.
     */
    private SpannableString highlightMatch(String value) {
        SpannableString spannable = new SpannableString(value);

        if (!TextUtils.isEmpty(searchQuery)) {
            value = value.toLowerCase();
            int base = value.indexOf(searchQuery.toLowerCase());

            if (base >= 0) {
                spannable.setSpan(new ForegroundColorSpan(highlightColor),
                        base, base + searchQuery.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new CustomTypefaceSpan(
                                ResourcesCompat.getFont(requireContext(), R.font.font_regular)),
                        base, base + searchQuery.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannable;
    }

    /**
     * Hides the keyboard and posts the chosen group on the default EventBus; the switch itself
     * happens in its subscribers.
     */
    private void onGroupSelected(Group group) {
        hideSoftKeyboard(getActivity());

        EventBus.getDefault().post(new GroupSelectedEvent(group));
    }

    /**
     * Rebuilds the recents rows: a product title, product rows or a placeholder, then a shop
     * title, shop rows or a placeholder. Group indexes run on across both sections: with two
     * products the title is 1, products 2 and 3, the shop title 4 and shops from 5. With no
     * products the placeholder takes 2 and the shop title 3. A null argument gives the four
     * placeholder rows.
     */
    private void rebuildRecentItems(RecentSearchResult recentResults) {
        int start = 2;
        items.clear();

        if (recentResults != null) {
            ProductSearch[] products = recentResults.getProductSearchesResult();
            ShopSearch[] shops;

            if (products != null && products.length > 0) {
                items.add(new RecentSearchTitleItem(getString(R.string.fe_label_recent_product_searches), 1));

                // start is advanced before each product, so products begin at 2.
                start = 1;

                for (ProductSearch product : products) {
                    if (product != null) {
                        items.add(new RecentProductSearchItem(product, ++start));
                    }
                }
            } else {
                items.add(new RecentSearchTitleItem(getString(R.string.fe_label_recent_product_searches), 1));
                items.add(new RecentSearchNoItem(getString(R.string.fe_label_search_no_recent_products), 2));
            }

            shops = recentSearchResults.getShopSearchesResults();

            int shopStart = start + 1;

            if (shops != null && shops.length > 0) {
                items.add(new RecentSearchTitleItem(getString(R.string.fe_label_recent_shop_searches), shopStart));

                for (ShopSearch shop : shops) {
                    if (shop != null) {
                        items.add(new RecentShopSearchResultItem(shop, ++shopStart));
                    }
                }
            } else {
                items.add(new RecentSearchTitleItem(getString(R.string.fe_label_recent_shop_searches), shopStart));
                items.add(new RecentSearchNoItem(getString(R.string.fe_label_search_no_recent_shops), shopStart + 1));
            }
        } else if (items.size() == 0) {
            items.add(new RecentSearchTitleItem(getString(R.string.fe_label_recent_product_searches), 1));
            items.add(new RecentSearchNoItem(getString(R.string.fe_label_search_no_recent_products), 2));
            items.add(new RecentSearchTitleItem(getString(R.string.fe_label_recent_shop_searches), 3));
            items.add(new RecentSearchNoItem(getString(R.string.fe_label_search_no_recent_shops), 4));
        }
    }

    /**
     * Converts the lists to arrays, null or empty lists becoming null arrays, and hands them to
     * the recents fragment with the listener. If the fragment is gone nothing is stored and the
     * listener is not called.
     */
    private void saveRecentResults(
            List<ProductSearch> recentProducts,
            List<ShopSearch> recentShops,
            boolean updateEarly,
            RecentResultsFragment.ResultStorageListener listener) {
        ProductSearch[] foundProducts = null;
        ShopSearch[] foundShops = null;

        if (recentProducts != null && recentProducts.size() > 0) {
            foundProducts = new ProductSearch[recentProducts.size()];
            foundProducts = recentProducts.toArray(foundProducts);
        }

        if (recentShops != null && recentShops.size() > 0) {
            foundShops = new ShopSearch[recentShops.size()];
            foundShops = recentShops.toArray(foundShops);
        }

        if (recentResultsFragment != null) {
            recentResultsFragment.saveRecentResults(
                    new RecentSearchResult(foundProducts, foundShops),
                    updateEarly,
                    listener);
        }
    }

    /**
     * Opens product details with a minimal Product and Shop built from the search entry, plus the
     * VIP code of the selected group. The shop travels as a serialised byte array under its key. A
     * null entry opens nothing.
     */
    private void openProductDetails(ProductSearch productSearch) {
        // push ProductDetailsFragment
        Bundle args = new Bundle();

        if (productSearch != null) {
            Product product = new Product();
            Shop shop = new Shop();

            product.setId(productSearch.getId());
            product.setName(productSearch.getProductName());

            args.putParcelable("com.cyvivex.ordering.PRODUCT", product);
            args.putString(
                    "com.cyvivex.ordering.VIP_CODE",
                    GroupManager.getInstance().getVipCodeForSelectedGroup());

            shop.setId(productSearch.getShopId());
            shop.setName(productSearch.getShopName());
            shop.setShopNotFull(true);

            args.putByteArray(
                    "com.cyvivex.ordering.SHOP",
                    Util.serializeObjectToByteArray(shop));

            hideSoftKeyboard(getActivity());

            pushFragment(ShopProductSearchFragment.this,
                    new ProductDetailsFragment(),
                    args);
        }
    }

    /**
     * Opens the shop's product list, passing both the shop and its id.
     */
    private void openProductList(Shop shop, String id) {
        // push ProductItemListFragment
        Bundle args = new Bundle();

        args.putParcelable("com.cyvivex.ordering.client.SHOP", shop);
        args.putString("com.cyvivex.ordering.client.SHOP_ID", id);

        hideSoftKeyboard(getActivity());

        pushFragment(ShopProductSearchFragment.this,
                new ProductItemListFragment(),
                args);
    }

    /**
     * Builds a Shop from the search entry's id, filters, location and view template, tagged with
     * the selected group. Returns null for null input.
     */
    private Shop toShop(ShopSearch shopSearch) {
        Shop shop = null;

        if (shopSearch != null) {
            shop = new Shop(
                    shopSearch.getId(),
                    shopSearch.getShopFilters(),
                    shopSearch.getLocation(),
                    shopSearch.getProductViewTemplate());

            shop.setGroupId(GroupManager.getInstance().getSelectedGroup().getId());
        }

        return shop;
    }

    /**
     * Removes the first entry with the same id and saves the lists with updateEarly set and no
     * listener. Null or empty lists do nothing.
     */
    private void removeProductSearch(
            List<ProductSearch> products,
            List<ShopSearch> shops,
            ProductSearch productSearch) {
        if (products != null && products.size() > 0) {
            String id = productSearch.getId();

            for (ProductSearch search : products) {
                if (search != null && search.getId().equals(id)) {
                    products.remove(search);

                    // save recent lists without a listener
                    saveRecentResults(products, shops, true, null);

                    // Leaving the for-each right after remove avoids the
                    // ConcurrentModificationException its next step would raise.
                    break;
                }
            }
        }
    }

    /**
     * Shop counterpart of removeProductSearch, matching on shop id.
     */
    private void removeShopSearch(
            List<ProductSearch> products,
            List<ShopSearch> shops,
            ShopSearch shopSearch) {
        if (shops != null && shops.size() > 0) {
            String id = shopSearch.getId();

            for (ShopSearch search : shops) {
                if (search != null && search.getId().equals(id)) {
                    shops.remove(search);

                    // save recent lists without a listener
                    saveRecentResults(products, shops, true, null);

                    break;
                }
            }
        }
    }

    /**
     * Copies stored recents into fresh editable lists; a null array leaves the current list as it
     * is.
     */
    private void restoreRecentLists(RecentSearchResult recent) {
        if (recent != null) {
            ProductSearch[] products = recent.getProductSearchesResult();
            ShopSearch[] shops = recent.getShopSearchesResults();

            if (products != null) {
                recentProducts = new ArrayList<>();
                Collections.addAll(recentProducts, products);
            }

            if (shops != null) {
                recentShops = new ArrayList<>();
                Collections.addAll(recentShops, shops);
            }
        }
    }

    /**
     * Takes the snapshot of the shown recents. The arrays are new but hold the same entry objects,
     * so later setAvailable and setPrice calls show in both. Empty arrays are stored as null.
     */
    private void snapshotOldResults() {
        if (recentSearchResults != null) {
            ProductSearch[] products = recentSearchResults.getProductSearchesResult();
            ShopSearch[] shops = recentSearchResults.getShopSearchesResults();
            ProductSearch[] oldProducts = null;
            ShopSearch[] oldShops = null;

            if (products != null && products.length > 0) {
                oldProducts = new ProductSearch[products.length];

                System.arraycopy(products, 0, oldProducts, 0, products.length);
            }

            if (shops != null && shops.length > 0) {
                oldShops = new ShopSearch[shops.length];

                System.arraycopy(shops, 0, oldShops, 0, oldShops.length);
            }

            oldSearchResults = new RecentSearchResult(oldProducts, oldShops);
        }
    }

    /**
     * Keys fresh products by id, a later duplicate winning, and copies each snapshot entry's price
     * onto the fresh product with the same id, then puts the snapshot products back into the
     * recent list. Nothing happens without fresh products, a snapshot or snapshot products.
     */
    private void mergeOldPrices(ProductSearch[] products) {
        if (products != null) {
            if (oldSearchResults != null) {
                ProductSearch[] oldProducts = oldSearchResults.getProductSearchesResult();

                if (oldProducts != null) {
                    Map<String, ProductSearch> productMap = new HashMap<>();

                    for (ProductSearch product : products) {
                        if (product != null) {
                            productMap.put(product.getId(), product);
                        }
                    }

                    ProductSearch product;

                    for (ProductSearch oldProd : oldProducts) {
                        if (oldProd != null) {
                            product = productMap.get(oldProd.getId());

                            if (product != null) {
                                product.setPrice(oldProd.getPrice());
                            }
                        }
                    }

                    oldSearchResults.setProductSearchesResult(oldProducts);

                    replaceRecentLists(oldProducts, null);
                }
            }
        }
    }

    /**
     * Marks each snapshot entry available only if its id is in the fresh results. Shops found
     * there also take the open flag, order-later flag and status of the fresh copy, so shop rows
     * show the current opening state. Needs both a snapshot and results.
     */
    private void updateAvailability(RecentSearchResult results) {
        if (oldSearchResults != null && results != null) {
            ProductSearch[] products = results.getProductSearchesResult();
            ShopSearch[] shops = results.getShopSearchesResults();

            ProductSearch[] oldProducts = oldSearchResults.getProductSearchesResult();
            ShopSearch[] oldShops = oldSearchResults.getShopSearchesResults();

            Map<String, ProductSearch> productMap = new HashMap<>();
            ProductSearch product;

            Map<String, ShopSearch> shopMap = new HashMap<>();
            ShopSearch shop;

            if (products != null) {
                for (ProductSearch prod : products) {
                    productMap.put(prod.getId(), prod);
                }
            }

            if (oldProducts != null) {
                for (ProductSearch oldProd : oldProducts) {
                    if (oldProd != null) {
                        product = productMap.get(oldProd.getId());

                        if (product != null) {
                            oldProd.setAvailable(true);
                        } else {
                            oldProd.setAvailable(false);
                        }
                    }
                }

                oldSearchResults.setProductSearchesResult(oldProducts);
            }

            if (shops != null) {
                for (ShopSearch shopSearch : shops) {
                    shopMap.put(shopSearch.getId(), shopSearch);
                }
            }

            if (oldShops != null) {
                for (ShopSearch shopSearch : oldShops) {
                    if (shopSearch != null) {
                        shop = shopMap.get(shopSearch.getId());

                        if (shop != null) {
                            shopSearch.setAvailable(true);
                            shopSearch.setOpenShop(shop.isOpenShop());
                            shopSearch.setOrderLaterEnable(shop.isOrderLaterEnable());
                            shopSearch.setShopStatus(shop.getShopStatus());
                        } else {
                            shopSearch.setAvailable(false);
                        }
                    }
                }

                oldSearchResults.setShopSearchesResults(oldShops);
            }
        }
    }

    /**
     * Keeps entries marked available. A null or empty input gives null, not an empty list, which
     * saveRecentResults stores as no entries.
     */
    private List<ProductSearch> filterAvailableProducts(List<ProductSearch> products) {
        List<ProductSearch> productSearches = null;

        if (products != null && products.size() > 0) {
            productSearches = new ArrayList<>();

            for (ProductSearch search : products) {
                if (search != null && search.isAvailable()) {
                    productSearches.add(search);
                }
            }
        }

        return productSearches;
    }

    private List<ShopSearch> filterAvailableShops(List<ShopSearch> shops) {
        List<ShopSearch> shopSearches = null;

        if (shops != null && shops.size() > 0) {
            shopSearches = new ArrayList<>();

            for (ShopSearch shop : shops) {
                if (shop != null && shop.isAvailable()) {
                    shopSearches.add(shop);
                }
            }
        }

        return shopSearches;
    }

    /**
     * Redraws the recents only while they are showing, so live results stay in place.
     */
    private void refreshRecentList() {
        if (showingRecent) {
            resultsView.removeAllViews();
            rebuildRecentItems(recentSearchResults);

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Overwrites the price with the sale amount when there is one; the change is made on the
     * search object itself.
     */
    private void applySalePrice(ProductSearch product) {
        Amount sale = product.getSale();

        if (sale != null) {
            product.setPrice(sale);
        }
    }

    /**
     * Replaces a recents list only when its array has entries; null or empty leaves it, which lets
     * callers update one list alone.
     */
    private void replaceRecentLists(ProductSearch[] products, ShopSearch[] shops) {
        if (products != null && products.length > 0) {
            recentProducts.clear();
            Collections.addAll(recentProducts, products);
        }

        if (shops != null && shops.length > 0) {
            recentShops.clear();
            Collections.addAll(recentShops, shops);
        }
    }

    /**
     * Single row shown when a live search returns no result array.
     */
    private class NoResultsItem
            extends AbstractGroupRecyclerItem<NoResultsItemViewHolder> {
        /**
         * The layout id doubles as the row's view type.
         */
        @Override
        public int getType() {
            return R.layout.fe_layout_shop_no_results_item_list;
        }

        @Override
        public void refreshPadding() {
            // intentionally left blank
        }

        @Override
        public int getBackgroundColor() {
            return android.R.color.transparent;
        }
    }

    private class NoResultsItemViewHolder
            extends GroupRecyclerViewHolder {
        public NoResultsItemViewHolder(View view) {
            super(view, true);
        }
    }

    /**
     * Row for a result that is a group rather than a shop; tapping it converts it to a Group
     * through code 902.
     */
    private class GroupSearchResultItem
            extends AbstractGroupRecyclerItem<GroupSearchItemViewHolder> {
        final GroupSearch groupSearch;

        private GroupSearchResultItem(GroupSearch groupSearch, int groupIndex) {
            super(groupIndex);

            this.groupSearch = groupSearch;
        }

        @Override
        public int getType() {
            return R.layout.fe_layout_group_search_item_list;
        }

        @Override
        public void onBindViewHolder(GroupSearchItemViewHolder holder) {
            bindGroupItem(holder);
        }

        /**
         * Binds the highlighted name, the type label when its string id is non-zero, and the
         * distance from the last search location, or blank text when no location is known.
         */
        public void bindGroupItem(GroupSearchItemViewHolder holder) {
            super.onBindViewHolder(holder);

            GroupType groupType = groupSearch.getGroupType();

            holder.itemView.setOnClickListener(holder);

            holder.nameView.setText(highlightMatch(groupSearch.getName()));

            String typeText = null;

            if (groupType != null) {
                int groupTypeStringId = groupType.getDisplayString();

                if (groupTypeStringId != 0) {
                    typeText = getString(groupTypeStringId);
                }
            }

            holder.typeView.setText(typeText);

            if (lastLocation != null) {
                holder.distanceView.setText(
                        formatDistance(groupSearch.getLocation(), lastLocation, distanceFormat));
            } else {
                holder.distanceView.setText("");
            }
        }
    }

    /**
     * Live shop row; recent shop rows reuse its binding through a subclass.
     */
    private class ShopSearchResultItem
            extends AbstractGroupRecyclerItem<ShopSearchResultItemViewHolder> {
        final ShopSearch shopSearch;

        private ShopSearchResultItem(ShopSearch shopSearch, int groupIndex) {
            super(groupIndex);

            this.shopSearch = shopSearch;
        }

        @Override
        public int getType() {
            return R.layout.fe_layout_shop_search_item_list;
        }

        @Override
        public void onBindViewHolder(ShopSearchResultItemViewHolder holder) {
            bindShopItem(holder);
        }

        /**
         * Binds name, filters, distribution types, opening state and distance; the distribution
         * label is made visible on every bind.
         */
        public void bindShopItem(final ShopSearchResultItemViewHolder holder) {
            super.onBindViewHolder(holder);

            holder.itemView.setOnClickListener(holder);

            holder.nameView.setText(highlightMatch(shopSearch.getName()));
            holder.categoryView.setText(joinFilterNames(shopSearch.getShopFilters()));
            holder.distributionView.setText(distributionTypeText(shopSearch));

            applyAvailability(holder);

            if (lastLocation != null) {
                holder.distanceView.setText(formatDistance(shopSearch.getLocation(), lastLocation, distanceFormat));
            } else {
                holder.distanceView.setText("");
            }

            holder.distributionView.setVisibility(View.VISIBLE);
        }

        /**
         * Works out the label for the shop's opening state. A Shop is built from the search data
         * with its distribution info, or an empty Distribution, and a fixed preorder interval of
         * 30, then asked for availability with the preferred type and address. An unsupported
         * selected distribution type counts as closed. Open hides the label, preorders show the
         * first preorder time, anything else shows closed. With no preferred type the label is
         * left as it is.
         */
        private void applyAvailability(final ShopSearchResultItemViewHolder holder) {
            FragmentActivity activity = getActivity();
            DistributionManager distributionManager = DistributionManager.getInstance();

            // shop built from the search result so its opening availability can be computed
            Shop shop = new Shop() {
                @Override
                public Distribution getDistribution() {
                    return shopSearch.getDistributionInfo() != null ? shopSearch.getDistributionInfo() : new Distribution();
                }

                @Override
                public int getPreorderInterval() {
                    return 30;
                }
            };

            shop.setOpenShop(shopSearch.isOpenShop());
            shop.setShopStatus(shopSearch.getShopStatus());
            shop.setOrderLaterEnable(shopSearch.isOrderLaterEnable());
            shop.setTimeZone(shopSearch.getTimeZone());

            DistributionType distributionType =
                    distributionManager.getPreferredDistributionType(shop);

            if (distributionType != null) {
                Address address = distributionManager.getPreferredAddress(shop);

                ShopAvailability availability;

                if (!shop.supportsDistributionType(distributionManager.getSelectedDistributionType())) {
                    availability = ShopAvailability.Closed.INSTANCE;
                } else {
                    availability = shop.getOpeningAvailabilityForAddress(distributionType, address);
                }

                if (availability instanceof ShopAvailability.Open) {
                    holder.closedLabel.setVisibility(View.GONE);
                } else if (availability instanceof ShopAvailability.TakingPreorders) {
                    // Without a first preorder time the row falls back to closed.
                    Date date = shop.getFirstAvailablePreorderTime(distributionType, address);

                    holder.closedLabel.setVisibility(View.VISIBLE);

                    if (date != null) {
                        showPreorderStatus(activity, holder, shop, date);
                    } else {
                        showClosedStatus(holder);
                    }
                } else {
                    showClosedStatus(holder);
                }
            }
        }

        private void showClosedStatus(ShopSearchResultItemViewHolder holder) {
            holder.closedLabel.setVisibility(View.VISIBLE);
            holder.closedLabel.setText(
                    getString(R.string.fe_label_shop_status_closed_new));
        }

        /**
         * Shows the preorder label with the first preorder time in the shop's time zone.
         */
        private void showPreorderStatus(Context context, ShopSearchResultItemViewHolder holder, Shop shop, Date date) {
            String formattedDate = Util.formatDateTimeStringForShop(
                    context,
                    date,
                    shop.getTimeZone(),
                    true);

            holder.closedLabel.setText(context.getString(R.string.fe_label_shop_status_closed_preorder_available_new, formattedDate));
        }
    }

    /**
     * Displays like a live shop row; the separate type makes taps go through the server check with
     * code 900 instead of opening directly.
     */
    private class RecentShopSearchResultItem
            extends ShopSearchResultItem {

        private RecentShopSearchResultItem(ShopSearch shopSearch, int groupIndex) {
            super(shopSearch, groupIndex);
        }
    }

    private class ShopSearchResultItemViewHolder
            extends GroupRecyclerViewHolder
            implements View.OnClickListener {
        private TextView nameView;
        private TextView categoryView;
        private TextView distanceView;
        private TextView distributionView;
        private TextView closedLabel;

        private ShopSearchResultItemViewHolder(View view) {
            super(view);

            view.setOnClickListener(this);

            nameView = (TextView) view.findViewById(R.id.fe_shop_name);
            categoryView = (TextView) view.findViewById(R.id.fe_shop_category);
            distanceView = (TextView) view.findViewById(R.id.fe_shop_distance);
            distributionView = (TextView) view.findViewById(R.id.fe_shop_distribution);
            closedLabel = (TextView) view.findViewById(R.id.fe_shop_closed_label);
        }

        @Override
        public void onClick(View v) {
            int pos = this.getAdapterPosition();

            if (pos != RecyclerView.NO_POSITION) {
                GroupRecyclerItem item = items.get(pos);

                // The subclass test must come first, since a RecentShopSearchResultItem also
                // passes the ShopSearchResultItem test.
                if (item instanceof RecentShopSearchResultItem) {
                    pendingShop = ((RecentShopSearchResultItem) item).shopSearch;

                    String id = pendingShop.getId();

                    // Without an id no check is sent and the tap does nothing.
                    if (id != null) {
                        submitData(new String[]{
                                id,
                        }, 900);
                    }
                } else if (item instanceof ShopSearchResultItem) {
                    onShopSearchSelected(((ShopSearchResultItem) item).shopSearch);
                }
            }
        }
    }

    private class GroupSearchItemViewHolder
            extends GroupRecyclerViewHolder
            implements View.OnClickListener {
        private TextView nameView;
        private TextView typeView;
        private TextView distanceView;

        private GroupSearchItemViewHolder(View view) {
            super(view);

            view.setOnClickListener(this);

            nameView = (TextView) view.findViewById(R.id.fe_group_name);
            typeView = (TextView) view.findViewById(R.id.fe_group_type);
            distanceView = (TextView) view.findViewById(R.id.fe_group_distance);
        }

        @Override
        public void onClick(View v) {
            int pos = this.getAdapterPosition();

            if (pos != RecyclerView.NO_POSITION) {
                GroupRecyclerItem item = items.get(pos);

                if (item instanceof GroupSearchResultItem) {
                    GroupSearch groupSearch = ((GroupSearchResultItem) item).groupSearch;

                    // Conversion runs as request 902, and its result reaches onGroupSelected.
                    submitData(new Object[]{
                            groupSearch,
                    }, REQUEST_CODE_CONVERT_GROUP_SEARCH);
                }
            }
        }
    }

    /**
     * Live product row showing the highlighted name and the price, which already holds any sale
     * amount.
     */
    private class ProductSearchResultItem
            extends AbstractGroupRecyclerItem<ProductSearchItemViewHolder> {
        final ProductSearch productSearch;

        private ProductSearchResultItem(ProductSearch search, int groupIndex) {
            super(groupIndex);

            productSearch = search;
        }

        @Override
        public int getType() {
            return R.layout.fe_layout_product_search_item_list;
        }

        @Override
        public void onBindViewHolder(ProductSearchItemViewHolder holder) {
            bindProductResult(holder);
        }

        @Override
        public int getTopPadding() {
            return 0;
        }

        public void bindProductResult(ProductSearchItemViewHolder holder) {
            super.onBindViewHolder(holder);

            holder.itemView.setOnClickListener(holder);

            holder.nameView.setText(highlightMatch(productSearch.getProductName()));
            holder.priceView.setText(Util.formatPrice(ShopProductSearchFragment.this.getActivity(),
                    productSearch.getPrice().getDecimalValue().getValue(),
                    productSearch.getPrice().getCurrencyCode(),
                    ""));
        }
    }

    /**
     * Product row holder: a tap records the product as recent and opens its details after saving.
     */
    private class ProductSearchItemViewHolder
            extends GroupRecyclerViewHolder
            implements View.OnClickListener {
        private TextView nameView;
        private TextView priceView;

        private ProductSearchItemViewHolder(View view) {
            super(view);

            view.setOnClickListener(this);

            nameView = (TextView) view.findViewById(R.id.fe_product_name);
            priceView = (TextView) view.findViewById(R.id.fe_product_price);
        }

        @Override
        public void onClick(View v) {
            int pos = this.getAdapterPosition();

            if (pos != RecyclerView.NO_POSITION) {
                ProductSearchResultItem item = (ProductSearchResultItem) items.get(pos);
                String productId = item.productSearch.getId();
                String shopId = item.productSearch.getShopId();
                ProductSearch localProduct = null;
                boolean found = false;

                sendCellSelectAnalytics("order_product_search_list_select", shopId, productId);

                // Looks for the product in recents by id; a null product id is never matched, so
                // it is added as new.
                for (int i = 0; i < recentProducts.size(); ++i) {
                    localProduct = recentProducts.get(i);

                    if (productId != null) {
                        found = localProduct.getId().equals(productId);

                        if (found) {
                            break;
                        }
                    }
                }

                // Same five-entry cap as recent shops: the oldest is dropped when five are listed.
                if (!found) {
                    if (recentProducts.size() < 5) {
                        recentProducts.add(0, item.productSearch);
                    } else {
                        recentProducts.remove(4);
                        recentProducts.add(0, item.productSearch);
                    }
                } else {
                    recentProducts.remove(localProduct);
                    recentProducts.add(0, localProduct);
                }

                // Final copy so the save listener can open this product.
                final ProductSearch productSearch = item.productSearch;

                saveRecentResults(recentProducts, recentShops, false, new RecentResultsFragment.ResultStorageListener() {
                    @Override
                    public void onResultStoreFinished() {
                        openProduct(productSearch);
                    }
                });
            }
        }

        private void openProduct(ProductSearch productSearch) {
            openProductDetails(productSearch);
        }
    }

    /**
     * Row after the first two products of a shop; a tap opens the shop like tapping the shop row.
     */
    private class ProductSearchResultExpandItem
            extends AbstractGroupRecyclerItem<ProductSearchItemExpandViewHolder> {
        final ShopSearch shopSearch;

        private ProductSearchResultExpandItem(ShopSearch shopSearch, int groupIndex) {
            super(groupIndex);
            this.shopSearch = shopSearch;
        }

        @Override
        public int getType() {
            return R.layout.fe_layout_product_search_expand_item_list;
        }

        @Override
        public int getDefaultPadding() {
            return 0;
        }

        @Override
        public int getBottomPadding() {
            return getResources().getDimensionPixelOffset(R.dimen.fe_space_medium);
        }

        @Override
        public int getTopPadding() {
            return getResources().getDimensionPixelOffset(R.dimen.fe_space_small);
        }

        @Override
        public void onBindViewHolder(ProductSearchItemExpandViewHolder holder) {
            bindExpandItem(holder);
        }

        public void bindExpandItem(final ProductSearchItemExpandViewHolder holder) {
            super.onBindViewHolder(holder);

            holder.itemView.setOnClickListener(holder);
        }
    }

    private class ProductSearchItemExpandViewHolder
            extends GroupRecyclerViewHolder
            implements View.OnClickListener {

        private ProductSearchItemExpandViewHolder(View view) {
            super(view);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int pos = this.getAdapterPosition();

            if (pos != RecyclerView.NO_POSITION) {
                ProductSearchResultExpandItem item = (ProductSearchResultExpandItem) items.get(pos);

                onShopSearchSelected(item.shopSearch);
            }
        }

    }

    /**
     * Section header for recent products or recent shops.
     */
    private class RecentSearchTitleItem
            extends AbstractGroupRecyclerItem<RecentSearchTitleViewHolder> {
        final String title;

        private RecentSearchTitleItem(String title, int groupIndex) {
            super(groupIndex);

            this.title = title;
        }

        @Override
        public int getType() {
            return R.layout.fe_layout_recent_searches_header;
        }

        @Override
        public int getDefaultPadding() {
            return getResources().getDimensionPixelOffset(R.dimen.fe_space_regular);
        }

        @Override
        public int getBackgroundColor() {
            return android.R.color.transparent;
        }

        @Override
        public void onBindViewHolder(RecentSearchTitleViewHolder holder) {
            bindTitle(holder);
        }

        public void bindTitle(RecentSearchTitleViewHolder holder) {
            super.onBindViewHolder(holder);

            holder.title.setText(title);
        }
    }

    protected class RecentSearchTitleViewHolder
            extends GroupRecyclerViewHolder {
        protected TextView title;

        private RecentSearchTitleViewHolder(View view) {
            super(view);

            title = (TextView) view.findViewById(R.id.fe_recent_search_title);
        }
    }

    /**
     * Placeholder row shown when a recent section has no entries.
     */
    private class RecentSearchNoItem
            extends AbstractGroupRecyclerItem<RecentSearchNoItemsViewHolder> {
        final String message;

        private RecentSearchNoItem(String message, int groupIndex) {
            super(groupIndex);

            this.message = message;
        }

        @Override
        public int getType() {
            return R.layout.fe_layout_no_recent_searches;
        }

        @Override
        public int getDefaultPadding() {
            return getResources().getDimensionPixelOffset(R.dimen.fe_space_regular);
        }

        @Override
        public int getTopPadding() {
            return 0;
        }

        @Override
        public int getBackgroundColor() {
            return android.R.color.transparent;
        }

        @Override
        public void onBindViewHolder(RecentSearchNoItemsViewHolder holder) {
            bindMessage(holder);
        }

        public void bindMessage(RecentSearchNoItemsViewHolder holder) {
            super.onBindViewHolder(holder);

            holder.message.setText(message);
        }
    }

    protected class RecentSearchNoItemsViewHolder
            extends GroupRecyclerViewHolder {
        protected TextView message;

        RecentSearchNoItemsViewHolder(View view) {
            super(view);

            message = (TextView) view.findViewById(R.id.fe_recent_search_message);
        }
    }

    /**
     * Recent product row; unavailable products are dimmed and cannot be tapped.
     */
    private class RecentProductSearchItem
            extends AbstractGroupRecyclerItem<RecentProductSearchItemViewHolder> {
        final ProductSearch productSearch;

        private RecentProductSearchItem(ProductSearch search, int groupIndex) {
            super(groupIndex);

            this.productSearch = search;
        }

        @Override
        public int getType() {
            return R.layout.fe_layout_recent_search_product_item;
        }

        @Override
        public void onBindViewHolder(RecentProductSearchItemViewHolder holder) {
            bindProductItem(holder);
        }

        public void bindProductItem(RecentProductSearchItemViewHolder holder) {
            super.onBindViewHolder(holder);

            holder.productNameView.setText(productSearch.getProductName());
            holder.shopNameView.setText(productSearch.getShopName());
            holder.priceView.setText(
                    Util.formatPrice(
                            ShopProductSearchFragment.this.getActivity(),
                            productSearch.getPrice().getDecimalValue().getValue(),
                            productSearch.getPrice().getCurrencyCode(),
                            ""));

            // Both branches set the listener and alpha because holders are reused across rows;
            // otherwise a dimmed, untappable row would pass its state to an available one.
            if (!productSearch.isAvailable()) {
                holder.itemView.setOnClickListener(null);

                holder.productNameView.setAlpha(0.5f);
                holder.priceView.setAlpha(0.5f);
                holder.shopNameView.setAlpha(0.5f);
            } else {
                holder.itemView.setOnClickListener(holder);

                holder.productNameView.setAlpha(1.0f);
                holder.priceView.setAlpha(1.0f);
                holder.shopNameView.setAlpha(1.0f);
            }
        }
    }

    /**
     * Recent product holder: a tap asks the server whether the product still exists before
     * anything opens.
     */
    protected class RecentProductSearchItemViewHolder
            extends GroupRecyclerViewHolder
            implements View.OnClickListener {
        private TextView productNameView;
        private TextView shopNameView;
        private TextView priceView;

        private RecentProductSearchItemViewHolder(View view) {
            super(view);

            productNameView = (TextView) view.findViewById(R.id.fe_recent_search_product_name);
            priceView = (TextView) view.findViewById(R.id.fe_recent_search_product_price);
            shopNameView = (TextView) view.findViewById(R.id.fe_recent_search_shop_name);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();

            if (pos != RecyclerView.NO_POSITION) {
                RecentProductSearchItem item = (RecentProductSearchItem) items.get(pos);

                pendingProduct = item.productSearch;

                String id = pendingProduct.getId();
                String shopId = pendingProduct.getShopId();

                // The check needs both ids; without them the tap does nothing.
                if (id != null && shopId != null) {
                    submitData(new String[]{
                            id, shopId,
                    }, 901);
                }
            }
        }
    }

    /**
     * Called when the tab is refreshed. A new group resets the recents, clears the field and
     * reloads the recents fragment, creating it if needed. Otherwise a change of location or
     * distribution type redraws the recents or repeats the current search.
     */
    @Override
    public void refresh(BottomNavRefreshInterface refreshInterface) {
        final String id = GroupManager.getInstance().getSelectedGroup().getId();

        if (!TextUtils.equals(groupId, id)) {
            FragmentManager fragmentManager = getSupportChildFragmentManager();

            groupId = id;
            // Clearing the snapshot lets the next recents delivery take a fresh one for the new
            // group.
            oldSearchResults = null;
            recentShops.clear();
            recentProducts.clear();

            // Setting an empty query fires onQueryTextChange, which switches back to the recents.
            searchView.setQuery("", false);

            recentResultsFragment = (RecentResultsFragment) fragmentManager.findFragmentByTag(
                    "recent-results-fragment");

            if (recentResultsFragment == null) {
                recentResultsFragment = new RecentResultsFragment();

                fragmentManager.beginTransaction().add(recentResultsFragment, "recent-results-fragment").commit();
            } else {
                recentResultsFragment.refreshFragmentData();
            }
        } else if (adapter != null) {
            boolean refresh = hasLocationChanged();

            DistributionType distributionType = DistributionManager.getInstance().getSelectedDistributionType();

            if (lastDistributionType != distributionType) {
                lastDistributionType = distributionType;

                refresh = true;
            }

            if (refresh) {
                // With no query a redraw is enough; otherwise the search is repeated so results
                // match the new location or type.
                if (Util.isEmpty(searchQuery)) {
                    adapter.notifyDataSetChanged();
                } else {
                    updateSearchResults(searchQuery);
                }
            }
        }
    }

    /**
     * True when an address is selected and its coordinates differ exactly from lastLocation, or no
     * search has set lastLocation yet. The new location is not stored here; updateSearchResults
     * stores it.
     */
    private boolean hasLocationChanged() {
        boolean refresh = false;
        CityAddress address = DistributionManager.getInstance().getSelectedAddress();

        if (address != null) {
            Location newLocation = Util.convertLocationModel(address.getLocation());

            if (lastLocation == null ||
                    lastLocation.getLatitude() != newLocation.getLatitude() ||
                    lastLocation.getLongitude() != newLocation.getLongitude()) {
                refresh = true;
            }
        }
        return refresh;
    }

    /**
     * The fragment inflates its own toolbar holding the search field.
     */
    @Override
    public boolean doShowDefaultToolbar() {
        return false;
    }

    @Override
    public Void[] getAPIParameters() {
        return null;
    }

    @Override
    protected boolean performManualLoading() {
        return true;
    }

    @Override
    public Void doApiCall(Orderer orderer, Void[] paramsObtained, AsyncTask task, int taskNumber) throws OrderingException {
        return null;
    }

    @Override
    public void processAPIResult(Void result, int taskNumber) {

    }

}
