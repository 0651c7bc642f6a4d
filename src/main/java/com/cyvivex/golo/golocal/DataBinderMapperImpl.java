/*
 * Top-level data binding mapper that returns twelve dependency mappers from other packages and
 * resolves no layouts itself. Its tag and layout tables are empty, so getDataBinder returns null
 * and getLayoutId returns 0. convertBrIdToString names ids 0 to 5 in the same way the BR class in
 * this package numbers them.
 */
package com.cyvivex.golo.golocal;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 12 equals the twelve mappers added, which include the common mapper from the
    // sibling package.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(12);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.cyvivex.core.DataBinderMapperImpl());
    result.add(new com.cyvivex.coupons.DataBinderMapperImpl());
    result.add(new com.cyvivex.golo.common.DataBinderMapperImpl());
    result.add(new com.cyvivex.ordering.DataBinderMapperImpl());
    result.add(new com.cyvivex.ordering.airport.DataBinderMapperImpl());
    result.add(new com.cyvivex.ordering.common.DataBinderMapperImpl());
    result.add(new com.cyvivex.ordering.invenue.DataBinderMapperImpl());
    result.add(new com.cyvivex.ordering.local.DataBinderMapperImpl());
    result.add(new com.cyvivex.style_common_module.DataBinderMapperImpl());
    result.add(new com.cyvivex.usermanagement.DataBinderMapperImpl());
    result.add(new com.cyvivex.wallet.DataBinderMapperImpl());
    return result;
  }
  /**
   * Empty, so get returns the default 0 for every layout id and neither tag check ever throws.
   */
  private static final SparseIntArray tagRequiredIds = new SparseIntArray(0);
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> layoutIdByName = new HashMap<String, Integer>(0);
  }
  private static class InnerBrLookup {
    /**
     * Seven slots hold six entries. For example, convertBrIdToString(2) gives viewModel and 6
     * gives null, since SparseArray.get returns null for missing keys.
     */
    static final SparseArray<String> brNameById = new SparseArray<String>(7);
    static {
      brNameById.put(0,"_all");
      brNameById.put(1,"name");
      brNameById.put(2,"viewModel");
      brNameById.put(3,"user");
      brNameById.put(4,"value");
      brNameById.put(5,"group");
    }
  }
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
        int layoutId) {
        if(tagRequiredIds.get(layoutId) > 0) {
            Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
        int layoutId) {
        // Returning early means views[0] is never read from a null or empty array.
        if(views== null  || views.length == 0) {
            return null;
        }
        if(tagRequiredIds.get(layoutId) > 0) {
            Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }
    @Override
    public int getLayoutId(String tag) {
        // A null tag gives 0 without touching the map; any other tag also ends at 0, because the
        // map has no entries.
        if (tag == null) {
            return 0;
        }
        final Integer tmpVal = InnerLayoutIdLookup.layoutIdByName.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }
    @Override
    public String convertBrIdToString(int localId) {
        return InnerBrLookup.brNameById.get(localId);
    }
}
