/*
 * Represents a product category as a node in a filter tree, holding products and subcategories,
 * with its id used as its filter key. getParamFilters flattens the subfilters of each direct
 * subcategory into an ordered set without duplicates. The package-private lookup methods build
 * fresh maps across the category's products, and a later product overwrites an earlier entry with
 * the same key. Equality compares the keys of objects of exactly the same class, and hashCode uses
 * the same id.
 */
package com.cyvivex.ordering.common.model;

import androidx.collection.ArrayMap;

import com.cyvivex.ordering.common.util.Util;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ProductCategory extends AbstractFilter {
    private String id;
    private String name;
    private Product[] products;
    private ProductCategory[] subcategories;

    public ProductCategory() {
    }

    public ProductCategory(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    protected int getLayoutResId() {
        return -1;
    }

    public ProductCategory(String name, ProductCategory[] subcategories) {
        this.name = name;
        this.id = name; // the name doubles as the id
        setSubcategories(subcategories);
    }

    public Product[] getProducts() {
        return products == null ? new Product[0] : products;
    }

    @Override
    public ProductCategory[] getSubFilters() {
        return subcategories == null ? new ProductCategory[0] : subcategories;
    }

    @Override
    public Set<ProductCategory> getParamFilters() {
        Set<ProductCategory> params = new LinkedHashSet<>();
        for (ProductCategory subcategory : getSubFilters()) {
            // Example: subcategories A (children a1, a2) and B (children a2, b1) give {a1, a2,
            // b1}. The second a2 is dropped because equals compares keys, and the set keeps
            // insertion order.
            Collections.addAll(params, subcategory.getSubFilters());
        }
        return params;
    }

    public void setProducts(Product[] products) {
        // Products are copied through Product.CREATOR, which carries only the fields that Product
        // writes to its parcel.
        this.products = Util.deepCopyArray(products, Product.CREATOR);
    }

    /**
     * Key-Value Map (Inventory ID, Stock quantity) of all the available inventory IDs and their available
     * quantities.
     */
    Map<String, Integer> getStockQuantities() {
        Map<String, Integer> stockQuantities = new ArrayMap<>();
        for (Product product : getProducts()) {
            if (product != null) {
                // Products that share an inventory id overwrite each other's quantity; the last
                // product wins and the quantities are not summed.
                stockQuantities.putAll(product.getProductStockMap());
            }
        }

        return stockQuantities;
    }


    /**
     * Key-Value Map (Product ID, Product) of all available products.
     */
    Map<String, Product> getProductsById() {
        Map<String, Product> map = new ArrayMap<>();
        for (Product product : getProducts()) {
            if (product != null) {
                // For a duplicate product id, the last product is kept.
                map.put(product.getId(), product);
            }
        }

        return map;
    }

    Map<String, Option> getOptionsById() {
        Map<String, Option> optionsById = new ArrayMap<>();

        for (Product product : getProducts()) {
            if (product != null) {
                optionsById.putAll(product.getOptionsById());
            }
        }

        return optionsById;
    }

    @Override
    public String getKey() {
        return id;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public void setSubcategories(ProductCategory[] subcategories) {
        this.subcategories = subcategories;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Requires exactly the same class, so an instance of a subclass with the same key is not
        // equal to this one.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return com.cyvivex.core.util.Util.nullableEquals(getKey(), ((Filter) obj).getKey());
    }
}
