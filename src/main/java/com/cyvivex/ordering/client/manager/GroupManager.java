/*
 * Tracks the currently selected group in LiveData and persists it as JSON under GROUP_KEY, falling
 * back to the default group from the client settings whenever nothing is stored or the stored JSON
 * cannot be read. It also stores a VIP code per group id, cached in an in-memory map and saved in
 * shared preferences under a per-group key. Callers reach it through getInstance, and the VIP
 * lookups use either the selected group or a shop's group id.
 */
package com.cyvivex.ordering.client.manager;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.cyvivex.core.BaseApplication;
import com.cyvivex.core.exception.FormattingException;
import com.cyvivex.core.exception.SerializationException;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.core.spi.JSONAPISerializer;
import com.cyvivex.ordering.client.impl.ClientSerializer;
import com.cyvivex.ordering.client.model.Group;
import com.cyvivex.ordering.client.spi.ClientSettings;
import com.cyvivex.ordering.common.model.Referrer;
import com.cyvivex.ordering.common.model.Shop;

import java.util.HashMap;
import java.util.Map;

public class GroupManager {

    private static volatile GroupManager instance;

    private static final String GROUP_KEY = "com.cyvivex.ordering.GROUP_KEY";
    private MutableLiveData<Group> selectedGroup = new MutableLiveData<>();
    private Map<String, String> vipCodes;
    private JSONAPISerializer serializer;

    private GroupManager() {
        serializer = new ClientSerializer();
        serializer.init();

        SharedPreferences sp = BaseApplication.getSharedPreferences();
        String json = sp.getString(GROUP_KEY, null);
        Group group = null;
        if (json != null) {
            try {
                group = serializer.deserialize(json, Group.class);
            } catch (SerializationException | FormattingException e) {
                Log.e(GroupManager.class.getSimpleName(), "Unable to deserialize group");
            }
        }

        // Covers both an empty preference and a failed deserialization, so in those cases the
        // LiveData starts with the settings' default group.
        if (group == null) {
            group = getDefaultGroup();
        }

        // setValue requires the main thread, so the first getInstance call must happen there.
        selectedGroup.setValue(group);

        vipCodes = new HashMap<>();
    }

    public static GroupManager getInstance() {
        if (instance == null) {
            synchronized (GroupManager.class) {
                if (instance == null) {
                    instance = new GroupManager();
                }
            }
        }
        return instance;
    }

    public Group getSelectedGroup() {
        return selectedGroup.getValue();
    }

    public void setSelectedGroup(Group group) {
        getSelectedGroupLiveData().setValue(group);
        // The LiveData is updated before saving; if serialization fails, the new group stays
        // selected in memory while preferences keep the previous one for the next start.
        saveSelectedGroup();
    }

    public MutableLiveData<Group> getSelectedGroupLiveData() {
        return selectedGroup;
    }

    private void saveSelectedGroup() {
        SharedPreferences sp = BaseApplication.getSharedPreferences();
        try {
            String json = serializer.serialize(getSelectedGroup());
            sp.edit().putString(GROUP_KEY, json).apply();
        } catch (SerializationException e) {
            Log.e(GroupManager.class.getSimpleName(), "Unable to serialize group");
        }
    }

    public void saveVipCode(String vipCode, String groupId) {
        // The cache is updated first, even with null, so loadVipCode will not fall back to
        // preferences for this group afterwards. commit writes synchronously, and nothing is
        // written when the value already matches.
        vipCodes.put(groupId, vipCode);
        String key = buildVipCodeKey(groupId);
        SharedPreferences sp = BaseApplication.getSharedPreferences();
        String existingVIPCode = sp.getString(key, null);
        if (vipCode == null) {
            if (existingVIPCode != null) {
                sp.edit().remove(key).commit();
            }
        } else {
            if (!vipCode.equals(existingVIPCode)) {
                sp.edit().putString(key, vipCode).commit();
            }
        }
    }

    public String loadVipCode(String groupId) {
        // Uses containsKey rather than a null check, so a group without a stored code is looked up
        // in preferences only once and the null is cached.
        if (vipCodes.containsKey(groupId)) {
            return vipCodes.get(groupId);
        }
        String key = buildVipCodeKey(groupId);
        SharedPreferences sp = BaseApplication.getSharedPreferences();
        String vipCode = sp.getString(key, null);
        vipCodes.put(groupId, vipCode);

        return vipCode;
    }

    public String getVipCode(Shop shop) {
        String groupId = shop.getGroupId();
        String vipCode = null;
        if (groupId != null) {
            vipCode = loadVipCode(groupId);
        }

        return vipCode;
    }

    public String getVipCodeForSelectedGroup() {
        String groupId = getSelectedGroup().getId();
        String vipCode = null;
        if (groupId != null) {
            vipCode = loadVipCode(groupId);
        }

        return vipCode;
    }

    private String buildVipCodeKey(String groupId) {
        // For example, group id g1 is stored under vip_code_g1.
        return "vip_code_" + groupId;
    }

    public void selectDefaultGroup() {
        setSelectedGroup(getDefaultGroup());
    }

    public boolean isGroupSelected() {
        // Relies on Group.equals to compare against a freshly fetched default group.
        return !getSelectedGroup().equals(getDefaultGroup());
    }

    public boolean isInsideGroup(){
        return !TextUtils.isEmpty(getSelectedGroup().getId());
    }

    public Group getDefaultGroup() {
        return ((ClientSettings) FansOrdering.getApplicationSettings()).getDefaultSelectedGroup();
    }

    public Referrer checkReferrer(Shop shop) {
        if (shop == null)
            return null;

        // The shop is checked only for null; the referrer depends solely on the selected group's
        // id, and no id gives null.
        final String groupId = selectedGroup.getValue().getId();
        if (groupId != null) {
            return new Referrer(groupId);
        } else {
            return null;
        }
    }
}
