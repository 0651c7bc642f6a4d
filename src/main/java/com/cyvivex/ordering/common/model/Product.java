/*
 * Models a catalogue product: identity, display data, pricing, stock records, and product items
 * whose option sets carry the user's option selections. The price comes from the pricing subtotal,
 * preferring a sale amount, and getPriceWithOptions adds the price of each selected option.
 * Selections are read and written across all items by getSelectedOptions and setSelectedOptions.
 * equals and hashCode use only the id, while deepEquals also compares the sorted selected options.
 * isProductSoldOut simulates taking one unit per item and per exclusive option set from a fresh
 * map built by getProductStockMap. Parceling writes thirteen fields and reads them back in the
 * same order.
 */
package com.cyvivex.ordering.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.ArrayMap;

import com.cyvivex.core.model.Amount;
import com.cyvivex.core.model.DecimalValue;
import com.cyvivex.ordering.common.util.Util;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

public class Product implements Parcelable, com.cyvivex.ordering.common.spi.Product, Serializable {
    private String id;

    /**
     * Has no SerializedName and is parceled with writeSerializable rather than as a Parcelable.
     */
    private DistributionTimeSelections distributionTimeSelections;

    @SerializedName("product_items")
    private ProductItem[] productItems;

    public ProductItem[] getProductItems() {
        // Returns an empty array instead of null, so callers can loop over the result without a
        // null check on the array itself.
        return productItems == null ? new ProductItem[0] : productItems;
    }

    public void setProductItems(ProductItem[] productItems) {
        this.productItems = productItems;
    }

    @Override
    public String getId() {
        return id;
    }

    private String name;

    @SerializedName("pricing_information")
    private PricingInformation pricingInformation;

    public PricingInformation getPricingInformation() {
        return pricingInformation;
    }

    public void setPricingInformation(PricingInformation pricingInformation) {
        this.pricingInformation = pricingInformation;
    }

    public String getPriceCurrencyCode() {
        // This is the currency of the effective price; when no pricing information is set it comes
        // from the fallback Amount built in getPriceAmount.
        return getPriceAmount().getCurrencyCode();
    }

    public Product() {
    }

    public Product(String id) {
        this.id = id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Amount getPriceAmount() {
        if (pricingInformation != null) {
            // Passing true selects the sale subtotal when one exists, so the product's price is
            // its current sale price.
            return pricingInformation.getSubTotalAmount(true);
        }
        return new Amount(new DecimalValue(0.0), "");
    }

    public double getPrice() {
        return Util.amountToDouble(getPriceAmount());
    }

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    private String[] images;

    /**
     * Images of the product, with null entries removed.
     *
     */
    public String[] getImages() {
        if (images != null) {
            // A new filtered array is built on every call; a product without images returns null
            // rather than an empty array.
            return removeNullElements(images);
        }
        return null;
    }


    private String[] removeNullElements(String[] arr) {
        List<String> list = new ArrayList<>();
        for (String e : arr) {
            if (e != null) {
                list.add(e);
            }
        }

        return list.toArray(new String[list.size()]);
    }


    @SerializedName("thumbnail")
    private String thumbnailUrl;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }




    @SerializedName("tags")
    private String[] searchTags;

    /**
     * List of tags that are used when searching for products.
     *
     */
    public String[] getSearchTags() {
        // The clone is shallow: callers can replace entries in the returned array without changing
        // the stored tags.
        return searchTags != null ? searchTags.clone() : null;
    }


    @SerializedName("product_stocks")
    private StockInformation[] productStocks;

    public StockInformation[] getProductStocks() {
        return Util.deepCopyArray(productStocks, StockInformation.CREATOR);
    }

    @SerializedName("is_bundle")
    private boolean bundle;

    /**
     * True, if is bundle, else false.
     *
     */
    public boolean isBundle() {
        return bundle;
    }

    public void setBundle(final boolean bundle) {
        this.bundle = bundle;
    }

    @SerializedName("applied_sales")
    private AppliedSale[] appliedSales;

    public AppliedSale[] getAppliedSales() {
        return appliedSales;
    }

    public void setAppliedSales(final AppliedSale[] appliedSales) {
        this.appliedSales = appliedSales;
    }

    /**
     * Compare Product objects by identity field.
     */
    @Override
    public boolean equals(Object rhs) {
        if (this == rhs) return true;
        // Any Product with the same id is equal, whatever its name, price or selected options; use
        // deepEquals to compare selections as well.
        if (!(rhs instanceof com.cyvivex.ordering.common.model.Product)) return false;
        final Product product = (Product) rhs;

        return Objects.equals(id, product.id);
    }

    /**
     * Compares the id and the selected options of all product items.
     */
    public boolean deepEquals(Product product) {

        if (this == product) {
            return true;
        }

        // Two null ids count as equal here.
        if (!Objects.equals(id, product.id)) {
            return false;
        }

        List<Option> thisSelectedOptions = new ArrayList<>();
        List<Option> thatSelectedOptions = new ArrayList<>();

        for (ProductItem productItem : getProductItems()) {
            // Each item's selected options are sorted by id before being appended, so option order
            // within an item does not matter, but the order of items still does.
            thisSelectedOptions.addAll(Arrays.asList(collectSelectedOptions(productItem.getOptionSets())));
        }

        for (ProductItem productItem : product.getProductItems()) {
            thatSelectedOptions.addAll(Arrays.asList(collectSelectedOptions(productItem.getOptionSets())));
        }

        // Arrays.equals compares elements with Option.equals, so the result follows Option's own
        // definition of equality.
        return Arrays.equals(thisSelectedOptions.toArray(new Option[thisSelectedOptions.size()]), thatSelectedOptions.toArray(new Option[thatSelectedOptions.size()]));
    }

    /**
     * Displayed product price with options. Applies only the currently selected
     * options.
     */
    public double getPriceWithOptions() {
        // Example: a base price of 5.00 with selected options priced 1.00 and 0.50 gives 6.50.
        // Null items, option sets and options are skipped.
        double price = getPrice();

        for (ProductItem productItem : getProductItems()) {
            if (productItem == null) {
                continue;
            }
            for (OptionSet optionSet : productItem.getOptionSets()) {
                if (optionSet == null) {
                    continue;
                }
                for (Option option : optionSet.getOptions()) {
                    if (option == null) {
                        continue;
                    }
                    if (option.isSelected()) {
                        price += option.getPrice();
                    }
                }
            }
        }

        return price;
    }

    public Option[] getSelectedOptions() {
        List<OptionSet> allOptionSets = new ArrayList<OptionSet>();
        for (ProductItem productItem : getProductItems()) {
            // Items with no option sets are skipped. The remaining sets are merged and go through
            // collectSelectedOptions in one pass, so the result is sorted by option id across all
            // items.
            if (productItem.getOptionSets() != null) {
                allOptionSets.addAll(Arrays.asList(productItem.getOptionSets()));
            }
        }

        return collectSelectedOptions(allOptionSets.toArray(new OptionSet[allOptionSets.size()]));
    }

    private Option[] collectSelectedOptions(OptionSet[] optionSets) {
        List<Option> selectedOptions = new ArrayList<>();

        if (optionSets != null) {
            for (OptionSet optionSet : optionSets) {
                Option[] options = optionSet.getOptions();
                if (options != null) {
                    for (Option option : options) {
                        if (option != null && option.isSelected()) {
                            selectedOptions.add(option);
                        }
                    }
                }
            }
        }

        // Sorting by id lets deepEquals treat two selections as equal however the options were
        // ordered in their sets.
        Collections.sort(selectedOptions, new Comparator<Option>() {
            @Override
            public int compare(Option o1, Option o2) {
                return o1.getId().compareTo(o2.getId());
            }
        });

        return selectedOptions.toArray(new Option[selectedOptions.size()]);
    }

    public void setSelectedOptions(Option[] options) {
        // Only ids matter: an option becomes selected when its id appears in the given array, and
        // every other option is cleared, so a null or empty array clears all selections.
        Set<String> selectedIds = new TreeSet<String>();
        if (options != null) {
            for (Option option : options) {
                selectedIds.add(option.getId());
            }
        }

        for (ProductItem productItem : getProductItems()) {
            for (OptionSet optionSet : productItem.getOptionSets()) {
                for (Option option : optionSet.getOptions()) {
                    option.setSelected(selectedIds.contains(option.getId()));
                }
            }
        }
    }



    /**
     * Uses and decrements a fresh inventory map to obtain a clear and correct view of
     * the quantities left and available during calculation.
     */
    public boolean isProductSoldOut() {
        // The map is built fresh on every call, so the decrements below never change the product's
        // stored stock.
        Map<String, Integer> invQuantities = getProductStockMap();
        // With no tracked stock records at all, the product is never reported as sold out.
        if (invQuantities.isEmpty()) {
            return false;
        }

        boolean soldOut = false;
        // decrement inventory quantity by each product item, to make sure we have enough for all.
        productInventoryLabel: for (ProductItem productItem : getProductItems()) {
            // mark one less in stock because of a product item

            StockInformation stockInformation = productItem.getStockInformation();
            // Item-level stock: a tracked item whose inventory id is in the map takes one unit and
            // skips its option checks. Example: with map {A=1} and two items tracked on A, the
            // first item takes A to 0 and the second finds 0, so the product is sold out.
            if (stockInformation != null && stockInformation.isTracked() && stockInformation.getQuantity() >= 0) {
                String invId = stockInformation.getInventoryId();
                if (invQuantities.containsKey(invId)) {
                    int quantity = invQuantities.get(invId);
                    if (quantity > 0) {
                        quantity--;
                        invQuantities.put(invId, quantity);
                        continue;
                    } else {
                        // already sold out; exit
                        soldOut = true;
                        break;
                    }
                }
            }

            if (productItem.getOptionSets() != null) {
                // for every option set, only one of its options is needed to validate the inventory
                exclusive: for (OptionSet optionSet : productItem.getOptionSets()) {
                    // Only exclusive option sets are checked. Each needs one option that is
                    // untracked or still has a unit left, and the first such option takes one unit
                    // from the map.
                    if (optionSet.isExclusive()) {
                        boolean optionExists = false;
                        options: for (Option option : optionSet.getOptions()) {
                            StockInformation optionStockInfo = option.getStockInformation();
                            if (optionStockInfo != null) {
                                // An option that has no stock information, or is tracked but is
                                // missing from the map or has no units left, does not satisfy the
                                // set.
                                if (optionStockInfo.isTracked() && optionStockInfo.getQuantity() > 0) {
                                    String optId = optionStockInfo.getInventoryId();
                                    if (invQuantities.containsKey(optId)) {
                                        if (invQuantities.get(optId) > 0) {
                                            // decrement the inventory
                                            invQuantities.put(optId, invQuantities.get(optId) - 1);
                                            optionExists = true;
                                            break options;
                                        }
                                    }
                                } else if (!optionStockInfo.isTracked()) {
                                    optionExists = true;
                                    break options;
                                }
                            }
                        }

                        // An exclusive set with no available option marks the whole product sold
                        // out and stops checking the remaining items.
                        if (!optionExists) {
                            soldOut = true;
                            break productInventoryLabel;
                        }
                    }

                }
            }
        }

        return soldOut;
    }

    /**
     * Return a map of inventory ids mapped to their quantities.
     */
    public Map<String, Integer> getProductStockMap() {
        // Untracked records are left out, so they never limit availability in isProductSoldOut; a
        // later record with the same inventory id replaces an earlier one.
        Map<String, Integer> invQuantities = new ArrayMap<>();
        StockInformation[] productStocks = getProductStocks();
        if (productStocks != null) {
            for (StockInformation productStockInfo : productStocks) {
                if (productStockInfo.isTracked()) {
                    invQuantities.put(productStockInfo.getInventoryId(), productStockInfo.getQuantity());
                }
            }
        }
        return invQuantities;
    }

    /**
     * Recursively maps option id to Option for this Product.
     *
     * @return Map: <optionId, Option>
     */
    Map<String, com.cyvivex.ordering.common.model.Option> getOptionsById() {
        Map<String, Option> optionsById = new ArrayMap<>();

        for (com.cyvivex.ordering.common.model.ProductItem pi : getProductItems()) {
            if (pi != null) {
                // A later item overwrites an earlier entry that shares the same option id.
                optionsById.putAll(pi.getOptionsById());
            }
        }

        return optionsById;
    }

    /**
     * Returns a key-value map of a ProductItem id to itself.
     */
    public Map<String, ProductItem> getProductItemsAsMap() {
        Map<String, ProductItem> productItems = new ArrayMap<>();
        for (ProductItem productItem : getProductItems()) {
            if (productItem != null) {
                String id = productItem.getId();
                // Items without an id are left out, and for a duplicate id the last item is kept.
                if (id != null) {
                    productItems.put(id, productItem);
                }
            }
        }

        return productItems;
    }

    @Override
    public int hashCode() {
        // Matches equals, which compares only the id.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these fields in this same order; the boolean travels as a
        // byte, 1 for true.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.status);
        dest.writeStringArray(this.images);
        dest.writeString(this.thumbnailUrl);
        dest.writeParcelable(this.pricingInformation, flags);
        dest.writeStringArray(this.searchTags);
        dest.writeTypedArray(this.productItems, flags);
        dest.writeByte(this.bundle ? (byte) 1 : (byte) 0);
        dest.writeTypedArray(this.productStocks, flags);
        dest.writeTypedArray(this.appliedSales, flags);
        // Written last through Java serialization rather than as a Parcelable; the constructor
        // reads it last and casts it back.
        dest.writeSerializable(distributionTimeSelections);
    }

    protected Product(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.status = in.readString();
        this.images = in.createStringArray();
        this.thumbnailUrl = in.readString();
        this.pricingInformation = in.readParcelable(PricingInformation.class.getClassLoader());
        this.searchTags = in.createStringArray();
        this.productItems = in.createTypedArray(com.cyvivex.ordering.common.model.ProductItem.CREATOR);
        this.bundle = in.readByte() == 1;
        this.productStocks = in.createTypedArray(StockInformation.CREATOR);
        this.appliedSales = in.createTypedArray(AppliedSale.CREATOR);
        this.distributionTimeSelections = (DistributionTimeSelections) in.readSerializable();
    }

    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel source) {
            return new Product(source);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    public DistributionTimeSelections getDistributionTimeSelections() {
        return distributionTimeSelections;
    }

    public void setDistributionTimeSelections(DistributionTimeSelections distributionTimeSelections) {
        this.distributionTimeSelections = distributionTimeSelections;
    }

}
