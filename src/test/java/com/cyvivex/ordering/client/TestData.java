package com.cyvivex.ordering.client;

import com.cyvivex.core.BaseApplication;
import com.cyvivex.core.exception.FansException;
import com.cyvivex.ordering.client.impl.ClientSerializer;
import com.cyvivex.ordering.client.manager.GroupManager;
import com.cyvivex.ordering.client.model.City;
import com.cyvivex.ordering.common.model.Product;
import com.cyvivex.ordering.common.model.Shop;

import java.lang.reflect.Field;

/**
 * Models built as the app reads them from the server's JSON, and a reset for the client's
 * singletons.
 */
public final class TestData {

    private TestData() {
    }

    /**
     * A product with one item whose option set holds the given options; the listed selected ones
     * are chosen.
     */
    public static Product product(String id, String[] optionIds, String... selectedOptionIds) {
        StringBuilder options = new StringBuilder();
        for (String optionId : optionIds) {
            boolean selected = false;
            for (String selectedId : selectedOptionIds) {
                selected |= selectedId.equals(optionId);
            }
            if (options.length() > 0) {
                options.append(',');
            }
            options.append("{\"id\":\"").append(optionId).append("\",\"selected\":").append(selected).append('}');
        }
        String json = "{\"id\":\"" + id + "\",\"product_items\":[{\"id\":\"" + id + "-item\","
                + "\"option_sets\":[{\"id\":\"" + id + "-set\",\"options\":[" + options + "]}]}]}";
        ClientSerializer serializer = new ClientSerializer();
        serializer.init();
        try {
            return serializer.deserialize(json, Product.class);
        } catch (FansException e) {
            throw new AssertionError(e);
        }
    }

    public static Product product(String id) {
        return product(id, new String[0]);
    }

    public static Shop shop(String id) {
        Shop shop = new Shop();
        shop.setId(id);
        shop.setName("Shop " + id);
        return shop;
    }

    /**
     * Stores a selected city group as GroupManager keeps it, so the manager needs no default group
     * from the app settings, and drops the manager so it reads the group again.
     */
    public static void storeSelectedGroup(String groupId) {
        ClientSerializer serializer = new ClientSerializer();
        serializer.init();
        try {
            BaseApplication.getSharedPreferences().edit()
                    .putString("com.cyvivex.ordering.GROUP_KEY", serializer.serialize(new City(groupId)))
                    .commit();
        } catch (FansException e) {
            throw new AssertionError(e);
        }
        resetSingleton(GroupManager.class);
    }

    /**
     * Drops the singleton so the next getInstance builds it again from the stored preferences.
     */
    public static void resetSingleton(Class<?> type) {
        try {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
