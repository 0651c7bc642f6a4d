/*
 * Holds one cart line, made of a product with its selected options, a quantity and optional
 * special instructions, and derives checks, display text and prices from it. getCartItemErrors
 * compares the line against fresh catalog data passed in as maps and collects a CartItemError for
 * each mismatch. getCartItemDetails can then use that list to leave out options the catalog no
 * longer has. getCartItemPriceAmountWithOptions multiplies the base price plus the selected option
 * prices by the quantity, and getPriceWithOptions converts that amount to a double. equals and
 * hashCode use only the product, while deepEquals also compares id, quantity, instructions and
 * selected options.
 */
package com.cyvivex.ordering.client.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cyvivex.core.model.Amount;
import com.cyvivex.core.model.DecimalValue;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.util.CartItemError;
import com.cyvivex.ordering.client.util.Util;
import com.cyvivex.ordering.common.model.Option;
import com.cyvivex.ordering.common.model.OptionSet;
import com.cyvivex.ordering.common.model.Product;
import com.cyvivex.ordering.common.model.ProductItem;
import com.cyvivex.ordering.common.model.StockInformation;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class CartItem implements Parcelable {

    private Product product;

    private int quantity;

    /**
     * Mapped from the JSON key special_instructions; may be null, in which case no instructions
     * line appears in the details.
     */
    @SerializedName("special_instructions")
    private String specialInstructions;

    public CartItem() {
    }

    public CartItem(Product product, int quantity, String specialInstructions) {
        this.product = product;
        this.quantity = quantity;
        this.specialInstructions = specialInstructions;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getSpecialInstructions() {
        return specialInstructions;
    }

    public void setSpecialInstructions(String specialInstructions) {
        this.specialInstructions = specialInstructions;
    }

    /**
     * Validates this line against fresh catalog data and returns an empty list when product is
     * null. stockMap is shared across calls: for each tracked option whose inventory id is in it,
     * this line's quantity is subtracted. Calling this for several cart items in turn therefore
     * checks them against a running remaining count. Example: stock 5 and a first line of quantity
     * 3 leave 2, so a second line of quantity 3 exceeds it and gets OPTION_QUANTITY.
     */
    public List<CartItemError> getCartItemErrors(Map<String, Product> coreDataProductMap, Map<String, Option> coreDataOptionMap, Map<String, Integer> stockMap) {
        List<CartItemError> cartItemErrors = new ArrayList<>();

        if (product != null) {
            String productId = product.getId();
            // Check existence
            if (coreDataProductMap != null && coreDataProductMap.containsKey(productId)) {
                Product coreDataProduct = coreDataProductMap.get(productId);
                // Set latest options to core data product
                coreDataProduct.setSelectedOptions(product.getSelectedOptions());
                // Check product price
                if (product.getPrice() != coreDataProduct.getPrice()) {
                    cartItemErrors.add(new CartItemError(CartItemError.Type.PRODUCT_PRICE, coreDataProduct));
                }
                // Check product stock
                if (coreDataProduct.isProductSoldOut()) {
                    cartItemErrors.add(new CartItemError(CartItemError.Type.PRODUCT_SOLD_OUT, null));
                }
                // Check product items (bundles)
                Map<String, ProductItem> requestProductItemMap = product.getProductItemsAsMap();
                Map<String, ProductItem> coreDataProductItemMap = coreDataProduct.getProductItemsAsMap();
                // Any difference between the cart's bundle items and the catalog's, as reported by
                // Util.findMapDifference, yields a single PRODUCT_ITEM_EXISTENCE error.
                if (Util.findMapDifference(requestProductItemMap, coreDataProductItemMap).size() > 0) {
                    cartItemErrors.add(new CartItemError(CartItemError.Type.PRODUCT_ITEM_EXISTENCE, coreDataProduct));
                }
                // Items missing from the catalog are skipped here. Each remaining tracked item
                // whose stock is below the line quantity adds its own PRODUCT_QUANTITY error, so
                // one line can collect several.
                for (String productItemId : requestProductItemMap.keySet()) {
                    ProductItem coreDataProductItem = coreDataProductItemMap.get(productItemId);
                    if (coreDataProductItem != null) {
                        StockInformation stockInformation = coreDataProductItem.getStockInformation();
                        if (stockInformation != null && stockInformation.isTracked() && quantity > stockInformation.getQuantity()) {
                            cartItemErrors.add(new CartItemError(CartItemError.Type.PRODUCT_QUANTITY, coreDataProduct));
                        }
                    }
                }
                // Check options
                for (Option requestOption : product.getSelectedOptions()) {
                    // Null options and options with a null id are skipped. An option unknown to
                    // the catalog gets OPTION_EXISTENCE, and the continue skips its stock and
                    // price checks.
                    if (requestOption != null) {
                        String optionId = requestOption.getId();
                        if (optionId != null) {
                            Option coreDataOption = coreDataOptionMap.get(optionId);
                            // Check existence
                            if (coreDataOption == null) {
                                cartItemErrors.add(new CartItemError(CartItemError.Type.OPTION_EXISTENCE, coreDataProduct, requestOption, null));
                                continue;
                            }

                            // Check stock
                            StockInformation stockInformation = coreDataOption.getStockInformation();
                            if (stockInformation != null && stockInformation.isTracked()) {
                                // Two limits apply: the option's own tracked quantity, and the
                                // remaining count for its inventory id in stockMap when present.
                                // Exceeding either adds a single OPTION_QUANTITY error.
                                boolean isOptionQuantityExceeded = quantity > stockInformation.getQuantity();
                                boolean isStockQuantityExceeded = false;

                                String inventoryId = stockInformation.getInventoryId();
                                Integer stockQuantity = stockMap.get(inventoryId);
                                if (stockQuantity != null) {
                                    isStockQuantityExceeded = quantity > stockQuantity;
                                    // The quantity is deducted even when it already exceeds the
                                    // stock, so the remaining count can go negative and later
                                    // lines sharing this inventory are flagged too.
                                    stockMap.put(inventoryId, stockQuantity - quantity);
                                }

                                if (isOptionQuantityExceeded || isStockQuantityExceeded) {
                                    cartItemErrors.add(new CartItemError(CartItemError.Type.OPTION_QUANTITY, coreDataProduct, requestOption, coreDataOption));
                                }
                            }

                            // Check price
                            if (requestOption.getPrice() != coreDataOption.getPrice()) {
                                cartItemErrors.add(new CartItemError(CartItemError.Type.OPTION_PRICE, coreDataProduct, requestOption, coreDataOption));
                            }
                        }
                    }
                }
            } else {
                // A product not found in the catalog map, or a null map, is reported once, with no
                // product attached and no further checks.
                cartItemErrors.add(new CartItemError(CartItemError.Type.PRODUCT_EXISTENCE, null));
            }
        }

        return cartItemErrors;
    }

    /**
     * Builds a multi-line description: one line per option set that has selected options, then a
     * special instructions line if one is set. Option names are joined with a localized comma, and
     * options whose id matches the old option of an OPTION_EXISTENCE error are left out. For
     * bundles the product item name goes before the option set name. The lines are joined with the
     * system line separator.
     */
    public String getCartItemDetails(Context context, List<CartItemError> cartItemErrors) {
        List<String> details = new ArrayList<>();
        if (product != null) {
            for (ProductItem productItem : product.getProductItems()) {
                for (OptionSet optionSet : productItem.getOptionSets()) {
                    if (optionSet != null) {
                        List<String> tempList = new ArrayList<>();
                        for (Option option : optionSet.getOptions()) {
                            if (option != null && option.isSelected()) {
                                boolean isOptionOk = true;
                                if (cartItemErrors != null) {
                                    for (CartItemError cartItemError : cartItemErrors) {
                                        Option oldOption = cartItemError.getOldOption();
                                        if (oldOption != null) {
                                            if (oldOption.getId().equals(option.getId()) && cartItemError.getType() == CartItemError.Type.OPTION_EXISTENCE) {
                                                isOptionOk = false;
                                            }
                                        }
                                    }
                                }
                                if (isOptionOk) {
                                    tempList.add(option.getName());
                                }
                            }
                        }

                        String seperator = context.getString(R.string.fe_label_comma_placeholder);
                        Util util = new Util();
                        String optionStr = util.nullableJoin(seperator, tempList.toArray(new String[tempList.size()]));
                        // An option set yields a line only when its joined option text is
                        // non-empty.
                        if (!TextUtils.isEmpty(optionStr)) {
                            String detail;
                            if (!product.isBundle()) {
                                detail = context.getString(R.string.fe_label_format_options_cart_last,
                                        optionSet.getName(),
                                        context.getString(R.string.fe_label_options_set_seperator),
                                        optionStr,
                                        "");
                            } else {
                                detail = context.getString(R.string.fe_label_format_bundle_options_cart_last,
                                        productItem.getName(),
                                        optionSet.getName(),
                                        context.getString(R.string.fe_label_options_set_seperator),
                                        optionStr,
                                        "");
                            }
                            details.add(detail);
                        }
                    }
                }
            }

            // An empty string still produces a line; only null is skipped.
            if (specialInstructions != null) {
                String rawSpecialInstructions = specialInstructions;
                String specialInstructionsLabel = context.getString(R.string.fe_label_special_instructions);
                String detail = context.getString(R.string.fe_label_special_instructions_cart_placeholder, specialInstructionsLabel, rawSpecialInstructions);
                details.add(detail);
            }
        }

        String seperator = Util.getSystemLineSeparator();
        Util util = new Util();
        return util.nullableJoin(seperator, details.toArray(new String[details.size()]));
    }

    /**
     * Sums the product price and the price of every selected option across all product items, then
     * multiplies by quantity. Example: a price of 4.00 with options of 0.50 and 1.00 at quantity 2
     * gives (4.00 + 0.50 + 1.00) × 2 = 11.00. With a null product the amount stays zero and no
     * currency code is taken from a product.
     */
    public Amount getCartItemPriceAmountWithOptions() {
        String currencyCode = "";
        double amount = 0;

        if (product != null) {
            amount += product.getPrice();
            currencyCode = product.getPriceCurrencyCode();

            for (ProductItem productItem : product.getProductItems()) {
                if (productItem != null) {
                    for (OptionSet optionSet : productItem.getOptionSets()) {
                        if (optionSet != null) {
                            for (Option option : optionSet.getOptions()) {
                                if (option != null && option.isSelected()) {
                                    amount += option.getPrice();
                                }
                            }
                        }
                    }
                }
            }

            // Quantity scales the option prices as well, so options are priced per unit.
            amount *= quantity;
        }

        return new Amount(new DecimalValue(amount), currencyCode);
    }

    public double getPriceWithOptions() {
        return Util.amountToDouble(getCartItemPriceAmountWithOptions());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CartItem)) return false;
        CartItem cartItem = (CartItem) o;
        // Two lines are equal when their products are equal, whatever their quantity, instructions
        // or options. hashCode uses the same product, which keeps the two consistent.
        return Objects.equals(product, cartItem.product);
    }

    /**
     * Stricter comparison that checks product ids (two null ids count as equal), quantity, special
     * instructions through Util.nullableEquals, and the selected option arrays element by element
     * in order. The same options in a different order therefore compare unequal. Both products
     * must be non-null.
     */
    public boolean deepEquals(CartItem o) {
        if (this == o) return true;

        String id = this.product.getId();
        String oId = o.product.getId();
        boolean idsAreEqual = this.product.getId() != null ? id.equals(oId) : oId == null;

        if (!idsAreEqual) {
            return false;
        }

        if (this.getQuantity() != o.getQuantity()) {
            return false;
        }

        if (!Util.nullableEquals(this.getSpecialInstructions(), o.getSpecialInstructions())) {
            return false;
        }

        List<Option> thisOptionList = new ArrayList<>();
        List<Option> oOptionList = new ArrayList<>();
        thisOptionList.addAll(Arrays.asList(this.getProduct().getSelectedOptions()));
        oOptionList.addAll(Arrays.asList(o.getProduct().getSelectedOptions()));
        return Arrays.equals(thisOptionList.toArray(new Option[thisOptionList.size()]), oOptionList.toArray(new Option[oOptionList.size()]));
    }

    @Override
    public int hashCode() {
        return product != null ? product.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /////////////////////////////////////////////////////////////////////////////////////
    // Marshalling code
    /////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, product then quantity then special instructions, must match the read
        // order in the Parcel constructor.
        dest.writeParcelable(this.product, flags);
        dest.writeInt(this.quantity);
        dest.writeString(this.specialInstructions);
    }

    protected CartItem(Parcel in) {
        // Product's class loader is passed so the nested product can be unparcelled.
        this.product = in.readParcelable(Product.class.getClassLoader());
        this.quantity = in.readInt();
        this.specialInstructions = in.readString();
    }

    /**
     * Rebuilds instances through the Parcel constructor and creates typed arrays for Android's
     * parcel reads.
     */
    public static final Parcelable.Creator<CartItem> CREATOR = new Parcelable.Creator<CartItem>() {
        @Override
        public CartItem createFromParcel(Parcel source) {
            return new CartItem(source);
        }

        @Override
        public CartItem[] newArray(int size) {
            return new CartItem[size];
        }
    };
}
