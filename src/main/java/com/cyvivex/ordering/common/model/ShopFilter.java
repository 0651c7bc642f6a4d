/*
 * Models a tree of shop filters, each with a key, a display name and child filters, and turns the
 * chosen part of that tree into a request parameter. Children are read through getSubFilters,
 * which never yields null, and are changed only by replacing the whole array. The parameter
 * queries look exactly two levels down, splitting grandchildren into user-checkable filters and
 * shop types. getParamValue and join build the JSON value for the parameter named "shop_types".
 */
package com.cyvivex.ordering.common.model;

import com.cyvivex.core.util.UrlParam;
import com.cyvivex.core.util.Util;
import com.cyvivex.ordering.common.impl.OrderingSerializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public class ShopFilter extends AbstractFilter implements UrlParam {
  private String key;
  private String name;
  @SerializedName(value = "sub_types")
  private ShopFilter[] subFilters;
  private int layoutResId = -1;

  public ShopFilter() {
  }

  public ShopFilter(String key, String name, int layoutResId) {
    this.key = key;
    this.name = name;
    this.layoutResId = layoutResId;
  }

  /**
   * Chains to (null, name, -1), so a filter built from a name alone has a null key and no layout.
   */
  public ShopFilter(String name) {
    this(name, -1);
  }

  public ShopFilter(String name, ShopFilter[] subFilters) {
    this(name);
    setSubFilters(subFilters);
  }

  public ShopFilter(ShopFilter[] subFilters) {
    this(null, subFilters);
  }

  public ShopFilter(String name, int layoutResId) {
    this(null, name, layoutResId);
  }

  @Override
  protected int getLayoutResId() {
    return layoutResId;
  }

  @Override
  public int hashCode() {
    // Concatenates key and name, so a null key becomes the text "null": key null and name "Pizza"
    // hash as "nullPizza". Equal filters share key and name, so this agrees with equals.
    return (key + name).hashCode();
  }

  @Override
  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  @Override
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  @Override
  public ShopFilter[] getSubFilters() {
    // Gives a new empty array when unset; otherwise the stored array itself, not a copy.
    return subFilters == null ? new ShopFilter[0] : subFilters;
  }

  public void setSubFilters(ShopFilter[] subFilters) {
    this.subFilters = subFilters;
  }

  /**
   * Matching children are dropped with their whole subtree, while kept children are searched
   * recursively; the array is replaced even when nothing matched.
   */
  public <T extends Filter> void removeSubFiltersByType(final Class<T> filterType) {
    final List<ShopFilter> subFiltersList = new ArrayList<>(Arrays.asList(getSubFilters()));
    ListIterator<? extends Filter> iterator = subFiltersList.listIterator();
    while (iterator.hasNext()) {
      ShopFilter shopFilter = (ShopFilter) iterator.next();
      if (filterType.isInstance(shopFilter)) {
        iterator.remove();
      } else {
        shopFilter.removeSubFiltersByType(filterType);
      }
    }
    setSubFilters(subFiltersList.toArray(new ShopFilter[0]));
  }

  public void addSubFilter(ShopFilter shopFilter) {
    final List<ShopFilter> subFiltersList = new ArrayList<>(Arrays.asList(getSubFilters()));
    subFiltersList.add(shopFilter);
    // Arrays are fixed size, so appending copies into a list and stores a new array one longer.
    this.subFilters = subFiltersList.toArray(new ShopFilter[0]);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    // getClass rather than instanceof, so a subclass instance never equals a plain ShopFilter.
    if (obj == null || getClass() != obj.getClass()) return false;
    Filter shopFilter = (Filter) obj;
    return Util.nullableEquals(getKey(), shopFilter.getKey()) &&
        Util.nullableEquals(getName(), shopFilter.getName()) &&
        Filters.equals(getSubFilters(), shopFilter.getSubFilters()) &&
        isUserCheckable() == shopFilter.isUserCheckable();
  }

  @Override
  public Object getParamValue() {
    final JsonObject jsonObject = new JsonObject();
    // Unchecked gives an empty object; checked gives one entry named by the key, holding the
    // serialized children.
    if (isChecked()) {
      jsonObject.add(getKey(), OrderingSerializer.serializeSubFilters(getSubFilters()));
    }
    return jsonObject;
  }

  @Override
  public Object join(Object obj) {
    final Object paramValue = getParamValue();
    if (obj instanceof JsonObject && paramValue instanceof JsonObject) {
      // JsonObject.add replaces an existing member, so on a shared key the other object's entry
      // wins; if either side is not a JsonObject, only this filter's value is returned.
      for (Map.Entry<String, JsonElement> entry : ((JsonObject) obj).entrySet()) {
        ((JsonObject) paramValue).add(entry.getKey(), entry.getValue());
      }
    }
    return paramValue;
  }

  public ShopFilter[] getShopTypes() {
    // Keeps grandchildren the user cannot check; the LinkedHashSet drops duplicates by equals and
    // keeps first-seen order.
    Set<ShopFilter> result = new LinkedHashSet<>();
    for (ShopFilter filter : getSubFilters()) {
      for (ShopFilter shopType : filter.getSubFilters()) {
        if (!shopType.isUserCheckable()) {
          result.add(shopType);
        }
      }
    }
    return result.toArray(new ShopFilter[0]);
  }

  private Set<ShopFilter> getCheckableSubFilters() {
    Set<ShopFilter> result = new HashSet<>();
    for (ShopFilter filter : getSubFilters()) {
      for (ShopFilter shopType : filter.getSubFilters()) {
        if (shopType.isUserCheckable()) {
          result.add(shopType);
        }
      }
    }
    return result;
  }

  @Override
  public Set<ShopFilter> getParamFilters() {
    // All checkable grandchildren, checked or not, plus only the checked shop types.
    Set<ShopFilter> filtersToAdd = getCheckableSubFilters();
    for (ShopFilter filter : getShopTypes()) {
      if (filter.isChecked()) {
        filtersToAdd.add(filter);
      }
    }
    return filtersToAdd;
  }

  @Override
  public String getParamName() {
    return "shop_types";
  }
}
