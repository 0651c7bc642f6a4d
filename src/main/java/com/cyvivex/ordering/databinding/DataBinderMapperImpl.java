/*
 * Lets the data binding library find this module's bindings by three keys: a layout resource id, a
 * root view tag and a BR variable id. getDataBinder turns a layout id into a small local number
 * through INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag and builds the matching binding.
 * getLayoutId and convertBrIdToString answer the reverse lookups from their own static tables. The
 * tables are filled once at class initialization and only read after that, and collectDependencies
 * hands the library the mappers of the modules this one builds on.
 */
package com.cyvivex.ordering;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyvivex.ordering.databinding.FeFragmentGroupWelcomeBindingImpl;
import com.cyvivex.ordering.databinding.FeFragmentViewProfileBindingImpl;
import com.cyvivex.ordering.databinding.FeLayoutReadOnlyFieldBindingImpl;
import com.cyvivex.ordering.databinding.WidgetCoachTooltipBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps this module's four binding layouts to their Impl classes. A layout's root view carries the
 * tag "layout/<name>_0", which is checked before the binding is created. Like BR, the file sits
 * beside the binding classes so that their source root builds it too.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 is free
   * to mean a layout this mapper does not own.
   */
  private static final int LAYOUT_FEFRAGMENTGROUPWELCOME = 1;

  private static final int LAYOUT_FEFRAGMENTVIEWPROFILE = 2;

  private static final int LAYOUT_FELAYOUTREADONLYFIELD = 3;

  private static final int LAYOUT_WIDGETCOACHTOOLTIP = 4;

  /**
   * Resource layout id to the local numbers above; any other layout id reads as 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    // A new layout needs an entry here, a case in getDataBinder and a tag in InnerLayoutIdLookup,
    // or it is treated as belonging to another mapper.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fe_fragment_group_welcome, LAYOUT_FEFRAGMENTGROUPWELCOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fe_fragment_view_profile, LAYOUT_FEFRAGMENTVIEWPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fe_layout_read_only_field, LAYOUT_FELAYOUTREADONLYFIELD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_coach_tooltip, LAYOUT_WIDGETCOACHTOOLTIP);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.fe_layout_read_only_field reads 3 and goes to the third case, while
    // any layout not put above reads 0 and falls through to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Layouts of other modules return null here, so the merged mapper asks the next one.
    if(localizedLayoutId > 0) {
      // A known layout with an untagged root throws instead of returning null, so the lookup does
      // not quietly move on to another mapper.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FEFRAGMENTGROUPWELCOME: {
          // Calling equals on the expected string also rejects a tag that is not a String, and the
          // exception message then shows the tag that was found.
          if ("layout/fe_fragment_group_welcome_0".equals(tag)) {
            return new FeFragmentGroupWelcomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fe_fragment_group_welcome is invalid. Received: " + tag);
        }
        case  LAYOUT_FEFRAGMENTVIEWPROFILE: {
          if ("layout/fe_fragment_view_profile_0".equals(tag)) {
            return new FeFragmentViewProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fe_fragment_view_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_FELAYOUTREADONLYFIELD: {
          if ("layout/fe_layout_read_only_field_0".equals(tag)) {
            return new FeLayoutReadOnlyFieldBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fe_layout_read_only_field is invalid. Received: " + tag);
        }
        case  LAYOUT_WIDGETCOACHTOOLTIP: {
          if ("layout/widget_coach_tooltip_0".equals(tag)) {
            return new WidgetCoachTooltipBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for widget_coach_tooltip is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // None of the four layouts has a <merge> root, so there is no multi-view binding here.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, and even a known, tagged layout gets null after the
      // check.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null or unknown tag maps to 0, meaning no layout.
    if (tag == null) {
      return 0;
    }
    // Needs an exact string match, e.g. "layout/widget_coach_tooltip_0" gives
    // R.layout.widget_coach_tooltip. The null check keeps an unknown tag from failing on unboxing.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0 to 5 give null, as SparseArray.get returns null for a missing key.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A new list is built on each call, and its capacity matches the five mappers added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.cyvivex.core.DataBinderMapperImpl());
    result.add(new com.cyvivex.coupons.DataBinderMapperImpl());
    result.add(new com.cyvivex.ordering.common.DataBinderMapperImpl());
    result.add(new com.cyvivex.wallet.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Keyed by the BR ids, e.g. 2 gives "viewModel".
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "name");
      sKeys.put(2, "viewModel");
      sKeys.put(3, "user");
      sKeys.put(4, "value");
      sKeys.put(5, "group");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Because this map sits in a nested class, it is built only when getLayoutId first reads it,
     * not when the mapper loads.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/fe_fragment_group_welcome_0", R.layout.fe_fragment_group_welcome);
      sKeys.put("layout/fe_fragment_view_profile_0", R.layout.fe_fragment_view_profile);
      sKeys.put("layout/fe_layout_read_only_field_0", R.layout.fe_layout_read_only_field);
      sKeys.put("layout/widget_coach_tooltip_0", R.layout.widget_coach_tooltip);
    }
  }
}
