package com.cyvivex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.cyvivex.core.exception.JSONAPIException;
import com.cyvivex.core.impl.GsonSerializer;
import com.cyvivex.core.impl.SQLiteStorageProvider;
import com.cyvivex.core.serialization.JSONAPIParser;
import com.cyvivex.core.serialization.JSONAPIResponse;
import com.cyvivex.core.util.BundleUtils;
import com.cyvivex.core.util.SimpleRequestUrlParam;
import com.cyvivex.core.util.UrlParams;
import com.cyvivex.core.util.Util;
import com.google.gson.annotations.SerializedName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    public static class Tag {
        String id;
        String label;
    }

    public static class Item {
        String id;
        @SerializedName("display_name")
        String name;
        Tag[] tags;
    }

    private final Context context = RuntimeEnvironment.getApplication();

    private JSONAPIParser parser() {
        GsonSerializer serializer = new GsonSerializer();
        serializer.init();
        JSONAPIParser parser = new JSONAPIParser(serializer);
        parser.registerType("item", Item.class);
        parser.registerType("tag", Tag.class);
        return parser;
    }

    private JSONAPIResponse response(String json) throws Exception {
        GsonSerializer serializer = new GsonSerializer();
        serializer.init();
        return serializer.deserialize(json, JSONAPIResponse.class);
    }

    @Test
    public void jsonApiDataIsBuiltAndLinkedToIncludedObjects() throws Exception {
        Item item = parser().parseObject(response("{\"data\":{\"type\":\"item\",\"id\":\"7\","
                + "\"attributes\":{\"display_name\":\"Soup\"},"
                + "\"relationships\":{\"tags\":{\"data\":[{\"type\":\"tag\",\"id\":\"2\"},{\"type\":\"tag\",\"id\":\"1\"}]}}},"
                + "\"included\":[{\"type\":\"tag\",\"id\":\"1\",\"attributes\":{\"label\":\"hot\"}},"
                + "{\"type\":\"tag\",\"id\":\"2\",\"attributes\":{\"label\":\"vegan\"}}]}"));

        assertEquals("7", item.id);
        assertEquals("Soup", item.name);
        assertEquals(2, item.tags.length);
        assertEquals("vegan", item.tags[0].label);
        assertEquals("hot", item.tags[1].label);
    }

    @Test
    public void jsonApiArraysKeepOrderAndUnknownTypesComeOutNull() throws Exception {
        Item[] items = parser().parseArray(response("{\"data\":[{\"type\":\"item\",\"id\":\"1\",\"attributes\":{}},"
                + "{\"type\":\"item\",\"id\":\"2\",\"attributes\":{}}]}"), Item.class);
        assertEquals("1", items[0].id);
        assertEquals("2", items[1].id);

        assertNull(parser().parseObject(response("{\"data\":{\"type\":\"other\",\"id\":\"1\",\"attributes\":{}}}")));
    }

    @Test
    public void jsonApiErrorsRejectTheResponse() throws Exception {
        try {
            parser().parseObject(response("{\"errors\":[{\"code\":4000,\"detail\":\"bad\"}],"
                    + "\"data\":{\"type\":\"item\",\"id\":\"1\",\"attributes\":{}}}"));
            fail();
        } catch (JSONAPIException expected) {
        }
    }

    @Test
    public void pricesCarryTheSignPrefixTheCurrencySymbolAndTwoDecimals() {
        assertEquals("-$4.50", Util.formatPrice(context, -4.5, "CAD", "-"));
        assertEquals("€12.00", Util.formatPrice(context, 12, "EUR", ""));
        assertEquals("G$3.25", Util.formatReward(context, 3.25, "G$"));
        assertEquals("", Util.formatPriceWithCentsAndZeroAmounts(context, new com.cyvivex.core.model.Amount(
                new com.cyvivex.core.model.DecimalValue(0.0), "CAD"), "", false, false));
        assertEquals("$5", Util.formatPriceWithCentsAndZeroAmounts(context, new com.cyvivex.core.model.Amount(
                new com.cyvivex.core.model.DecimalValue(5.0), "USD"), "", false, true));
    }

    @Test
    public void urlParamsAreEncodedAndPrefixedWithAmpersands() {
        assertEquals("&code=A+B%2FC&shop_id=12", UrlParams.serialize(
                new SimpleRequestUrlParam("code", "A B/C"), new SimpleRequestUrlParam("shop_id", "12")));
        assertEquals("", UrlParams.serialize());
    }

    @Test
    public void storedRecordsLoadBackUntilDeleted() throws Exception {
        SQLiteStorageProvider storage = new SQLiteStorageProvider();
        storage.init(context, "CoreRulesTest");

        storage.store("cart-1", false, "{\"items\":1}");
        storage.store("cart-1", false, "{\"items\":2}");
        storage.store("cart-2", false, "other");
        assertEquals("{\"items\":2}", storage.load("cart-1"));

        storage.deletePatternMatchRecord("cart-");
        assertNull(storage.load("cart-1"));
        assertNull(storage.load("cart-2"));
        storage.close();
    }

    @Test
    public void deletingARecordLeavesARecordWhoseIdOnlyLooksAlike() throws Exception {
        SQLiteStorageProvider storage = new SQLiteStorageProvider();
        storage.init(context, "CoreRulesTest-exact");

        storage.store("cart_1", false, "mine");
        storage.store("cart-1", false, "other");

        storage.deleteRecord("cart_1");
        assertNull(storage.load("cart_1"));
        assertEquals("other", storage.load("cart-1"));
        storage.close();
    }

    @Test
    public void unzippingABundleWhoseSavedFileIsGoneKeepsTheRest() {
        Bundle bundle = new Bundle();
        bundle.putString(BundleUtils.FILE_NAME_KEY, "no-such-file");
        bundle.putString("shop_id", "12");

        Bundle unzipped = BundleUtils.unzip(context, bundle);

        assertNull(unzipped.getString(BundleUtils.FILE_NAME_KEY));
        assertEquals("12", unzipped.getString("shop_id"));
    }
}
