/*
 * Data binding mapper for this module: its own layout and tag tables are empty, so both
 * getDataBinder overloads always return null and getLayoutId always returns 0. It does name the
 * six bindable property ids listed in BR. Through collectDependencies it hands back mappers for
 * the base adapters and four other modules, which a caller can consult for layouts this one does
 * not know.
 */
package com.cyvivex.usermanagement;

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
  /**
   * Holds per-layout tag requirements; it starts empty and nothing here adds to it, so get returns
   * 0 for every layout id.
   */
  private static final SparseIntArray viewTagRequirements = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponents, View view,
      int layoutId) {
    // With every lookup giving 0, the tag check is skipped and no exception is thrown.
    if(viewTagRequirements.get(layoutId) > 0) {
      if(view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponents, View[] view,
      int layoutId) {
    // Checked first so that view[0] is never read from a null or empty array.
    if(view == null || view.length == 0) {
      return null;
    }
    if(viewTagRequirements.get(layoutId) > 0 ) {
      if(view[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if(tag == null) {
      return 0;
    }
    // An unknown tag gives a null Integer, which is turned into 0 instead of being unboxed.
    Integer id = InnerLayoutIdLookup.layoutIds.get(tag);
    return id == null ? 0 : id;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // For example, id 2 gives "viewModel", while id 6, which was never put, gives null.
    String id = InnerBrLookup.brNames.get(localId);
    return id;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A new list holding new mapper instances is built on every call, in the order they are added
    // below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.cyvivex.core.DataBinderMapperImpl());
    result.add(new com.cyvivex.ordering.DataBinderMapperImpl());
    result.add(new com.cyvivex.ordering.common.DataBinderMapperImpl());
    result.add(new com.cyvivex.wallet.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Keys 0 to 5 match the constant values in BR, so each id maps back to the name of the field
     * that holds it.
     */
    static final SparseArray<String> brNames = new SparseArray<String>(7);

    static {
      brNames.put(0, "_all");
      brNames.put(1, "name");
      brNames.put(2, "viewModel");
      brNames.put(3, "user");
      brNames.put(4, "value");
      brNames.put(5, "group");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }
}
