package com.cyvivex.ordering.client;

import com.cyvivex.ordering.common.model.Product;
import com.cyvivex.ordering.common.model.Shop;
import com.google.gson.Gson;

import java.lang.reflect.Field;

/**
 * Models built from the JSON the server sends, and a reset for the client's singletons.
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
        return new Gson().fromJson(json, Product.class);
    }

    public static Product product(String id) {
        return product(id, new String[0]);
    }

    public static Shop shop(String id) {
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"name\":\"Shop " + id + "\"}", Shop.class);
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
