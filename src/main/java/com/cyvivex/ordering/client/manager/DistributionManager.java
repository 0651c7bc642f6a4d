/*
 * Keeps the user's chosen distribution type and preferred city address, and persists both together
 * as one JSON object in shared preferences. The constructor restores them, and each setter writes
 * them back through saveData. The type is held in LiveData so lifecycle owners can observe
 * changes. The getPreferred methods reconcile the stored choices with a given shop, falling back
 * to the shop's own default type or to the selected group's address.
 */
package com.cyvivex.ordering.client.manager;

import android.content.SharedPreferences;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.cyvivex.core.BaseApplication;
import com.cyvivex.ordering.client.event.CurrentAddressChangedEvent;
import com.cyvivex.ordering.client.model.Group;
import com.cyvivex.ordering.common.model.Address;
import com.cyvivex.ordering.common.model.AddressSerializer;
import com.cyvivex.ordering.common.model.CityAddress;
import com.cyvivex.ordering.common.model.DistributionType;
import com.cyvivex.ordering.common.model.Shop;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.greenrobot.eventbus.EventBus;

public class DistributionManager {

    private static final String DATA_KEY = "com.cyvivex.ordering.DistributionManager.DATA_KEY";

    /**
     * Lazily created by getInstance with double-checked locking; volatile makes the fully built
     * instance visible to other threads.
     */
    private static volatile DistributionManager instance;

    private MutableLiveData<DistributionType> distributionTypeLiveData = new MutableLiveData<>();
    private CityAddress preferredAddress;

    private Gson gson;

    public DistributionManager() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Address.class, new AddressSerializer());
        gson = builder.create();

        // Load from shared preferences
        SharedPreferences sp = BaseApplication.getSharedPreferences();
        // A missing key leaves both values null. Because setValue is called here, the first
        // construction has to happen on the main thread, as LiveData requires.
        String json = sp.getString(DATA_KEY, null);
        if (json != null) {
            Data data = gson.fromJson(json, Data.class);
            if (data != null) {
                preferredAddress = data.address;
                distributionTypeLiveData.setValue(data.distributionType);
            }
        }
    }

    public static DistributionManager getInstance() {
        if (instance == null) {
            synchronized (DistributionManager.class) {
                if (instance == null) {
                    instance = new DistributionManager();
                }
            }
        }

        return instance;
    }

    /**
     * For shops with delivery addresses, returns the selected group's address if the shop
     * can deliver to it, otherwise null. For other shops, returns the stored preferred address.
     */
    public Address getPreferredAddress(Shop shop) {
        Address address = preferredAddress;
        // For such shops the stored preferred address is ignored in favour of the selected group's
        // address, and an address the shop cannot deliver to yields null rather than falling back.
        if (shop.hasDeliveryAddresses()) {
            Group selectedGroup = GroupManager.getInstance().getSelectedGroup();
            address = selectedGroup.getSelectedAddress();

            if (address == null || !shop.canDeliverTo(address)) {
                address = null;
            }
        }

        return address;
    }

    public CityAddress getSelectedAddress() {
        return preferredAddress;
    }

    /**
     * Returns the selected distribution type if the shop supports it,
     * otherwise the preferred distribution type of the shop.
     */
    public DistributionType getPreferredDistributionType(Shop shop) {
        DistributionType distributionType = distributionTypeLiveData.getValue();
        // For example, a stored type the shop does not support is replaced by the shop's preferred
        // type in the result, while the stored choice itself is kept.
        if (distributionType == null || !shop.supportsDistributionType(distributionType)) {
            distributionType = shop.getPreferredDistributionType();
        }

        return distributionType;
    }

    public DistributionType getSelectedDistributionType() {
        return distributionTypeLiveData.getValue();
    }

    public void setPreferredAddress(CityAddress preferredAddress) {
        this.preferredAddress = preferredAddress;

        saveData();
        // Unlike the type setter, this saves and posts every time, even for an unchanged address;
        // the sticky post lets subscribers that register later still receive the latest change.
        EventBus.getDefault().postSticky(new CurrentAddressChangedEvent());
    }

    public void setPreferredDistributionType(DistributionType preferredDistributionType) {
        // Reference comparison: setting the same value again neither notifies observers nor
        // rewrites preferences.
        if (distributionTypeLiveData.getValue() != preferredDistributionType) {
            distributionTypeLiveData.setValue(preferredDistributionType);
            saveData();
        }
    }

    public void addDistributionTypeObserver(LifecycleOwner lifecycleOwner, Observer<DistributionType> observer) {
        distributionTypeLiveData.observe(lifecycleOwner, observer);
    }

    public void removeDistributionTypeObserver(Observer<DistributionType> observer) {
        distributionTypeLiveData.removeObserver(observer);
    }

    public void clearData() {
        distributionTypeLiveData.setValue(null);
        preferredAddress = null;
        saveData();
    }

    private void saveData() {
        Data data = new Data(distributionTypeLiveData.getValue(), preferredAddress);
        String json = gson.toJson(data);
        SharedPreferences sp = BaseApplication.getSharedPreferences();
        // apply writes asynchronously. The JSON keys come from the Data field names, so renaming
        // those fields would stop older saved data from loading into them.
        sp.edit()
                .putString(DATA_KEY, json)
                .apply();
    }

    private static class Data {
        DistributionType distributionType;
        CityAddress address;

        public Data(DistributionType distributionType, CityAddress address) {
            this.distributionType = distributionType;
            this.address = address;
        }
    }
}
