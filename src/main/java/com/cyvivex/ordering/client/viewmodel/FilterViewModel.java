/*
 * Holds the filter screen's current address and shop filter as LiveData. An address is set
 * directly, or found by reverse-geocoding a location on a background AsyncTask. setCurrentLocation
 * passes a geocoding AddressFetcher to startAddressFetch. The task then writes a
 * CityAddressDataWrapper, holding either the address or the fetch exception, into the same
 * LiveData that getCurrentAddress returns. setCurrentAddress cancels the latest task so a late
 * result cannot overwrite the address it sets. The shop type is a ShopTypeFilter sub-filter of the
 * current ShopFilter: setShopType replaces it on a copy and getShopType reads it back.
 */
package com.cyvivex.ordering.client.viewmodel;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.ordering.client.manager.GroupManager;
import com.cyvivex.ordering.client.model.Group;
import com.cyvivex.ordering.client.model.ShopTypeFilter;
import com.cyvivex.ordering.client.spi.ClientOrderingException;
import com.cyvivex.ordering.client.spi.ClientSettings;
import com.cyvivex.ordering.client.util.Util;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.model.Address;
import com.cyvivex.ordering.common.model.CityAddress;
import com.cyvivex.ordering.common.model.Location;
import com.cyvivex.ordering.common.model.ShopFilter;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class FilterViewModel extends AndroidViewModel {

    private MutableLiveData<CityAddressDataWrapper> currentAddressData;
    private MutableLiveData<ShopFilter> currentFilterData;

    /**
     * Latest task started by startAddressFetch, kept so setCurrentAddress can cancel it; null
     * until the first fetch.
     */
    private AddressAsyncTask addressTask;

    public FilterViewModel(Application application){super(application);}

    public MutableLiveData<CityAddressDataWrapper> getCurrentAddress(){
        if(currentAddressData == null){
            currentAddressData = new MutableLiveData<>();
        }
        return currentAddressData;
    }

    /**
     * Null before any address is set and after a failed fetch, since a wrapper built from an
     * exception leaves cityAddress null.
     */
    public CityAddress getCityAddress(){
        CityAddressDataWrapper value = getCurrentAddress().getValue();

        if(value != null){
            return value.cityAddress;
        }

        return null;
    }

    public Location getCurrentLocation() {
        CityAddressDataWrapper data = getCurrentAddress().getValue();
        if (data != null && data.cityAddress != null) {
            return data.cityAddress.getLocation();
        }
        return null;
    }

    public MutableLiveData<ShopFilter> getCurrentFilter() {
        if (currentFilterData == null) {
            currentFilterData = new MutableLiveData<>();
        }
        return currentFilterData;
    }

    /**
     * Result of an address lookup: each constructor sets one field and leaves the other null, so
     * observers check exception to tell a failed fetch from a successful one.
     * setCurrentAddress(null) yields a wrapper with both fields null.
     */
    public static class CityAddressDataWrapper {

        CityAddressDataWrapper(CityAddress cityAddress) {
            this.cityAddress = cityAddress;
        }

        CityAddressDataWrapper(OrderingException exception) {
            this.exception = exception;
        }

        public CityAddress cityAddress;

        public OrderingException exception;

        /**
         * Value equality over both fields, with two nulls counting as equal; hashCode combines the
         * same fields with the usual 31 multiplier, so equal wrappers hash alike.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            CityAddressDataWrapper that = (CityAddressDataWrapper) o;

            if (cityAddress != null ? !cityAddress.equals(that.cityAddress) : that.cityAddress != null)
                return false;
            return exception != null ? exception.equals(that.exception) : that.exception == null;
        }

        @Override
        public int hashCode() {
            int result = (cityAddress != null ? cityAddress.hashCode() : 0);
            result = 31 * result + (exception != null ? exception.hashCode() : 0);
            return result;
        }
    }

    /**
     * The selected group's own address wins. Only when it has none and the group uses the city
     * address does this fall back to the current city address, which may itself be null before any
     * fetch or after a failed one.
     */
    public Address getGroupAddress() {
        Group selectedGroup = GroupManager.getInstance().getSelectedGroup();
        Address groupAddress = selectedGroup.getSelectedAddress();
        if (groupAddress == null) {
            if (selectedGroup.usesCityAddress()) {
                CityAddressDataWrapper addressData = getCurrentAddress().getValue();
                if (addressData != null) {
                    groupAddress = addressData.cityAddress;
                }
            }
        }
        return groupAddress;
    }

    public interface AddressFetcher {
        CityAddress fetchAddress() throws OrderingException;
    }

    /**
     * doInBackground runs the fetcher off the main thread and stores any OrderingException instead
     * of throwing it. onPostExecute runs on the main thread, so postResult may call setValue
     * rather than postValue.
     */
    static class AddressAsyncTask extends AsyncTask<Void, Void, CityAddress> {

        public static final String TAG = "AddressAsyncTask";
        private final MutableLiveData<CityAddressDataWrapper> liveData;
        AddressFetcher fetcher;
        OrderingException exception;

        AddressAsyncTask(MutableLiveData<CityAddressDataWrapper> liveData, AddressFetcher fetcher) {
            super();
            this.liveData = liveData;
            this.fetcher = fetcher;
        }

        @Override
        protected CityAddress doInBackground(Void... params) {
            CityAddress address = null;

            try {
                address = fetcher.fetchAddress();
            } catch (OrderingException e) {
                Log.e(TAG, "Error fetching address", e);
                exception = e;
            }

            return address;
        }

        @Override
        protected void onPostExecute(CityAddress cityAddress) {
            postResult(cityAddress);
        }

        protected void postResult(CityAddress address) {
            // The exception is checked first because a failed fetch also returns a null address;
            // without this check the failure would look like a successful empty result.
            if (exception != null) {
                liveData.setValue(new CityAddressDataWrapper(exception));
            } else {
                liveData.setValue(new CityAddressDataWrapper(address));
            }
        }
    }

    public Group getDefaultGroup(){
        ClientSettings settings = (ClientSettings) FansOrdering.getApplicationSettings();
        return settings.getDefaultSelectedGroup();
    }

    public void setCurrentLocation(Location location) {
        if(location != null){
            // The lambda captures location, so geocoding happens later on the task's background
            // thread; a null location starts no task and leaves the current address unchanged.
            startAddressFetch(() -> geocodeLocationOrThrow(location));
        }
    }

    /**
     * Converts the IOException from reverse geocoding into a ClientOrderingException, because
     * AddressFetcher.fetchAddress declares only OrderingException.
     */
    private CityAddress geocodeLocationOrThrow(Location location) throws OrderingException {
        CityAddress address;
        try {
            address = geocodeLocation(location);
        } catch (IOException e) {
            throw new ClientOrderingException(e);
        }
        return address;
    }

    CityAddress geocodeLocation(Location location) throws IOException {

        return new Util().reverseGeoCodeLocation(getApplication(), location);
    }

    public void setCurrentAddress(CityAddress address) {
        if(addressTask != null){
            // Cancelling keeps a pending geocode result from reaching onPostExecute, so it cannot
            // replace the address set below; cancelling a finished task has no effect.
            addressTask.cancel(true);
        }

       getCurrentAddress().setValue(new CityAddressDataWrapper(address));
    }

    public void setCurrentFilter(ShopFilter filter) {
        getCurrentFilter().setValue(filter);
    }

    public void setShopType(ShopFilter filter) {
        // Works on a copy so the ShopFilter held by the LiveData is not changed in place and
        // observers receive a new object. With no current filter nothing happens. A null argument
        // leaves the copy with its ShopTypeFilter sub-filters removed and none added.
        ShopFilter copiedFilter = (ShopFilter) Util.deepCopySerializable((Serializable) getCurrentFilter().getValue());

       if (copiedFilter != null) {
           copiedFilter.removeSubFiltersByType(ShopTypeFilter.class);
           if (filter != null) {
               // Marks the caller's own filter object as checked, so that getShopType, which takes
               // the first checked entry, finds it.
               filter.setChecked(true);
               ShopTypeFilter shopTypeFilter = new ShopTypeFilter(new ShopFilter[]{filter});
               copiedFilter.addSubFilter(shopTypeFilter);
           }
           getCurrentFilter().setValue(copiedFilter);
       }
    }

    public ShopFilter getShopType() {
        ShopTypeFilter shopTypeFilter = findShopTypeFilter();
        if (shopTypeFilter != null) {
            return ShopFilterExtKt.getFirstCheckedSubfilter(shopTypeFilter);
        }
        return null;
    }

    /**
     * Only the first ShopTypeFilter is read; setShopType keeps at most one by removing existing
     * ones before adding its own.
     */
    private ShopTypeFilter findShopTypeFilter() {
        ShopTypeFilter shopTypeFilter = null;
        ShopFilter filter = getCurrentFilter().getValue();
        if (filter != null) {
            List<ShopTypeFilter> shopTypeFilters = filter.findSubFiltersByType(ShopTypeFilter.class);
            if (shopTypeFilters.size() > 0) {
                shopTypeFilter = shopTypeFilters.get(0);
            }
        }
        return shopTypeFilter;
    }

    void startAddressFetch(AddressFetcher fetcher) {
        addressTask = new AddressAsyncTask(getCurrentAddress(), fetcher);
        addressTask.execute();
    }
}
