package com.cyvivex.ordering.client.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cyvivex.ordering.client.manager.GroupManager;
import com.cyvivex.ordering.client.model.ProductSearch;
import com.cyvivex.ordering.client.model.RecentSearchResult;
import com.cyvivex.ordering.client.model.ShopSearch;
import com.cyvivex.ordering.client.spi.Orderer;
import com.cyvivex.ordering.common.exception.OrderingException;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the recent shop and product searches of the search tab. It has no view of its own; the
 * search screen adds it under the tag "recent-results-fragment" and is its listener.
 * <p>
 * The recents are stored locally per selected group. Once loaded they go to the listener, and then
 * the shops and products they name are asked for again (search/shops, search/products); what the
 * server still returns is available, and that fresh result goes to the listener as well.
 * saveRecentResults stores a new list.
 */
public class RecentResultsFragment extends OrderingDataSubmitterFragment<Void, RecentSearchResult, RecentSearchResult, RecentSearchResult> {

    /**
     * Told about the stored recents and, after them, about their up-to-date state.
     */
    public interface RecentSearchResultsListener {
        void onRecentResultsObtained(RecentSearchResult recentSearchResults);

        void onUpToDateResultsObtained(RecentSearchResult results);
    }

    /**
     * Told when a list given to saveRecentResults has been stored.
     */
    public interface ResultStorageListener {
        void onResultStoreFinished();
    }

    private static final int REQUEST_CODE_UP_TO_DATE_RESULTS = 3901;

    private static final int REQUEST_CODE_STORE_RESULTS = 3902;

    private ResultStorageListener storageListener;

    /**
     * Whether the list being stored already replaced the fragment data when it was handed in.
     */
    private boolean updatedEarly;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(getActivity());
    }

    @Override
    public void onStop() {
        // A store finishing after the stop finds no listener.
        storageListener = null;
        super.onStop();
    }

    /**
     * Public so the search screen can reload the recents, for instance after the group changed.
     */
    @Override
    public void refreshFragmentData() {
        super.refreshFragmentData();
    }

    @Override
    public Void[] getAPIParameters() {
        return null;
    }

    @Override
    public RecentSearchResult doApiCall(Orderer orderer, Void[] parameters, AsyncTask task, int requestCode) throws OrderingException {
        return orderer.getRecentSearchResult(getGroupId());
    }

    @Override
    public void processAPIResult(RecentSearchResult result, int requestCode) {
        RecentSearchResultsListener listener = getListener();
        if (listener != null) {
            listener.onRecentResultsObtained(result);
        }

        // Nothing stored means nothing to bring up to date.
        if (result != null) {
            submitData(new RecentSearchResult[] {result}, REQUEST_CODE_UP_TO_DATE_RESULTS);
        }
    }

    /**
     * Stores the given recents for the selected group. With updateEarly the fragment data is
     * replaced at once, otherwise when the store has finished. The listener may be null.
     */
    public void saveRecentResults(RecentSearchResult results, boolean updateEarly, ResultStorageListener listener) {
        updatedEarly = updateEarly;
        if (updateEarly) {
            setFragmentData(results);
        }
        storageListener = listener;
        submitData(new RecentSearchResult[] {results}, REQUEST_CODE_STORE_RESULTS);
    }

    @Override
    protected RecentSearchResult doSubmitData(Orderer orderer, RecentSearchResult[] results, int requestCode) throws OrderingException {
        RecentSearchResult recents = results[0];

        if (requestCode == REQUEST_CODE_STORE_RESULTS) {
            return orderer.updateRecentSearchResult(recents, getGroupId());
        } else if (requestCode == REQUEST_CODE_UP_TO_DATE_RESULTS) {
            ProductSearch[] products = orderer.getUpdatedProductPrice(joinProductIds(recents.getProductSearchesResult()));
            ShopSearch[] shops = orderer.getUpdatedShopStatus(joinShopIds(recents.getShopSearchesResults()));
            return new RecentSearchResult(products, shops);
        }
        return null;
    }

    @Override
    protected void processSubmissionResult(RecentSearchResult result, int requestCode) {
        if (requestCode == REQUEST_CODE_STORE_RESULTS) {
            if (!updatedEarly) {
                setFragmentData(result);
            }
            ResultStorageListener listener = storageListener;
            storageListener = null;
            if (listener != null) {
                listener.onResultStoreFinished();
            }
        } else if (requestCode == REQUEST_CODE_UP_TO_DATE_RESULTS) {
            RecentSearchResultsListener listener = getListener();
            if (listener != null) {
                listener.onUpToDateResultsObtained(result);
            }
        }
    }

    @Override
    protected void handleSubmissionException(OrderingException e, int requestCode) {
        // Recents are a convenience: a failed refresh keeps them as stored, and a failed store
        // still lets the caller go on.
        if (requestCode == REQUEST_CODE_STORE_RESULTS) {
            ResultStorageListener listener = storageListener;
            storageListener = null;
            if (listener != null) {
                listener.onResultStoreFinished();
            }
        }
    }

    private RecentSearchResultsListener getListener() {
        Fragment parent = getParentFragment();
        return parent instanceof RecentSearchResultsListener ? (RecentSearchResultsListener) parent : null;
    }

    private String getGroupId() {
        return GroupManager.getInstance().getSelectedGroup().getId();
    }

    /**
     * Comma-separated ids, e.g. "12,34"; null or empty input gives "".
     */
    static String joinProductIds(ProductSearch[] products) {
        List<String> ids = new ArrayList<>();
        if (products != null) {
            for (ProductSearch product : products) {
                if (product != null && product.getId() != null) {
                    ids.add(product.getId());
                }
            }
        }
        return TextUtils.join(",", ids);
    }

    static String joinShopIds(ShopSearch[] shops) {
        List<String> ids = new ArrayList<>();
        if (shops != null) {
            for (ShopSearch shop : shops) {
                if (shop != null && shop.getId() != null) {
                    ids.add(shop.getId());
                }
            }
        }
        return TextUtils.join(",", ids);
    }
}
