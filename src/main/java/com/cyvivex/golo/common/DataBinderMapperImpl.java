/*
 * Data binding mapper that resolves no layouts of its own and passes lookups on to two dependency
 * mappers. Its tag table and its layout table are both empty. As a result, both getDataBinder
 * overloads return null, getLayoutId returns 0, and only id 0 converts to a name.
 */
package com.cyvivex.golo.common;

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
    // Capacity 2 matches the two mappers added; the data binding runtime asks these for layouts
    // and ids this mapper does not know.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.cyvivex.style_common_module.DataBinderMapperImpl());
    return result;
  }
  /**
   * SparseIntArray.get yields 0 for absent keys, and this table has no entries, so the tag checks
   * below never throw.
   */
  private static final SparseIntArray tagRequiredIds = new SparseIntArray(0);
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> layoutIdByName = new HashMap<String, Integer>(0);
  }
  private static class InnerBrLookup {
    /**
     * Holds only id 0, so convertBrIdToString returns null for any other id, for example 3.
     */
    static final SparseArray<String> brNameById = new SparseArray<String>(2);
    static {
      brNameById.put(0,"_all");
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
        // Returning early keeps views[0] from being read on a null or empty array.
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
        // A null tag returns 0 before the map is read; any other tag also gives 0, because the map
        // is empty.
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
