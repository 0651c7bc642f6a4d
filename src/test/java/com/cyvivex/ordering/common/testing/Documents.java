/*
 * Holds JSON:API fixture strings for the ordering API, assembled with the money and ref helpers.
 * SHOP is shop s1 whose category c1 links product p1, its product item pi1, the exclusive option
 * set os1 and the options o1 (0.75, stock tracked) and o2 (no pricing), with weekly hours keyed as
 * monday and SUNDAY. ORDER is order o-1 with item subtotals 12.00 and 8.00, delivery fees 3.00 and
 * 5.00, taxes 0.90 and 1.80, coupons 2.00 and 0.50, and a 2.50 tip. Relationships name each
 * resource by type and id, and the full resource sits in the included array.
 */
package com.cyvivex.ordering.common.testing;

/**
 * JSON:API documents of the ordering API used by the tests. Amounts are in CAD.
 */
public final class Documents {

    /**
     * Holds only static members, so it is never instantiated.
     */
    private Documents() {
    }

    /**
     * Builds a money object from an integer base and a decimal scale, always in CAD; the tests
     * read money("450", 2) back as 4.50 and money("75", 2) as 0.75.
     */
    public static String money(String base, int scale) {
        return "{\"decimal_value\":{\"base\":" + base + ",\"scale\":" + scale + "},\"currency_code\":\"CAD\"}";
    }

    /**
     * Builds the type and id pair a relationship uses to point at a resource in the included
     * array.
     */
    public static String ref(String type, String id) {
        return "{\"type\":\"" + type + "\",\"id\":\"" + id + "\"}";
    }

    /** A shop with one category holding a latte: one product item, one exclusive set of two options. */
    public static final String SHOP = "{\"data\":{\"type\":\"shop\",\"id\":\"s1\",\"attributes\":{"
            + "\"name\":\"Cafe Nord\",\"currency_code\":\"CAD\",\"is_open\":true,\"timezone\":\"America/Toronto\","
            + "\"status\":\"OPEN\",\"order_later_display_interval\":15,"
            + "\"weekly_business_hours\":{\"current_business_hours\":\"Monday\",\"business_hours\":{"
            + "\"monday\":{\"opening_time\":{\"hour\":9,\"minute\":30},\"opening_duration\":600},"
            + "\"SUNDAY\":{\"opening_time\":{\"hour\":22,\"minute\":0},\"opening_duration\":180}}}},"
            + "\"relationships\":{\"product_categories\":{\"data\":[" + ref("product_category", "c1") + "]}}},"
            + "\"included\":["
            + "{\"type\":\"product_category\",\"id\":\"c1\",\"attributes\":{\"name\":\"Drinks\"},"
            + "\"relationships\":{\"products\":{\"data\":[" + ref("product", "p1") + "]}}},"
            + "{\"type\":\"product\",\"id\":\"p1\",\"attributes\":{\"name\":\"Latte\",\"pricing_information\":{"
            + "\"sub_total\":" + money("450", 2) + ",\"total_before_taxes\":" + money("400", 2) + "}},"
            + "\"relationships\":{\"product_items\":{\"data\":[" + ref("product_item", "pi1") + "]}}},"
            + "{\"type\":\"product_item\",\"id\":\"pi1\",\"attributes\":{\"name\":\"Latte\",\"quantity\":1},"
            + "\"relationships\":{\"option_sets\":{\"data\":[" + ref("option_set", "os1") + "]}}},"
            + "{\"type\":\"option_set\",\"id\":\"os1\",\"attributes\":{\"name\":\"Milk\",\"exclusive\":true},"
            + "\"relationships\":{\"options\":{\"data\":[" + ref("option", "o1") + "," + ref("option", "o2") + "]}}},"
            + "{\"type\":\"option\",\"id\":\"o1\",\"attributes\":{\"name\":\"Oat\",\"pricing_information\":{\"sub_total\":" + money("75", 2) + "},"
            + "\"stock_information\":{\"inventory_id\":\"inv-oat\",\"tracked\":true,\"quantity\":3}}},"
            + "{\"type\":\"option\",\"id\":\"o2\",\"attributes\":{\"name\":\"Whole\"}}"
            + "]}";

    /** An order of two items, two delivery fees, two taxes and two applied coupons. */
    public static final String ORDER = "{\"data\":{\"type\":\"order\",\"id\":\"o-1\",\"attributes\":{"
            + "\"readable_order_id\":\"A-17\",\"status\":\"ready\",\"created_at\":\"2024-05-06T14:30:00.000\","
            + "\"tip\":" + money("250", 2) + ","
            + "\"pricing_information\":{\"sub_total\":" + money("2000", 2) + ",\"total_before_taxes\":" + money("1800", 2) + ","
            + "\"total\":" + money("2320", 2) + ",\"taxes\":[{\"name\":\"GST\",\"amount\":" + money("90", 2) + "},"
            + "{\"name\":\"QST\",\"amount\":" + money("180", 2) + "}]},"
            + "\"applied_coupons\":[{\"amount\":" + money("200", 2) + "},{\"amount\":" + money("50", 2) + "}]},"
            + "\"relationships\":{\"order_items\":{\"data\":[" + ref("order_item", "i1") + "," + ref("order_item", "i2") + "]},"
            + "\"fees\":{\"data\":[" + ref("fee", "f1") + "," + ref("fee", "f2") + "]}}},"
            + "\"included\":["
            + "{\"type\":\"order_item\",\"id\":\"i1\",\"attributes\":{\"quantity\":2,\"special_instructions\":\"extra hot\","
            + "\"pricing_information\":{\"sub_total\":" + money("1200", 2) + "}},"
            + "\"relationships\":{\"product\":{\"data\":" + ref("product", "p1") + "}}},"
            + "{\"type\":\"order_item\",\"id\":\"i2\",\"attributes\":{\"quantity\":1,\"pricing_information\":{\"sub_total\":" + money("800", 2) + "}}},"
            + "{\"type\":\"product\",\"id\":\"p1\",\"attributes\":{\"name\":\"Latte\"}},"
            + "{\"type\":\"fee\",\"id\":\"f1\",\"attributes\":{\"type\":\"delivery_fee\",\"pricing_information\":{\"sub_total\":" + money("300", 2) + "}}},"
            + "{\"type\":\"fee\",\"id\":\"f2\",\"attributes\":{\"type\":\"delivery_fee\",\"pricing_information\":{\"sub_total\":" + money("500", 2) + "}}}"
            + "]}";
}
