/*
 * Declares the binding API for the widget_coach_tooltip layout: an outer container, the tooltip
 * body, a triangle view above it and one below it, and a bindable WidgetCoachTooltipViewModel
 * whose setter is left to a subclass. The static inflate and bind factories all pass the
 * widget_coach_tooltip layout id to ViewDataBinding. They use DataBindingUtil.getDefaultComponent
 * when no component is given.
 */
package com.cyvivex.ordering.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyvivex.ordering.R;
import com.peltevex.coachmark.WidgetCoachTooltipViewModel;

public abstract class WidgetCoachTooltipBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout tooltip;

  @NonNull
  public final ImageView triangleBottom;

  @NonNull
  public final ImageView triangleTop;

  /**
   * Backs getViewModel; the subclass setter assigns it, marks it dirty and requests a rebind.
   */
  @Bindable
  protected WidgetCoachTooltipViewModel mViewModel;

  protected WidgetCoachTooltipBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, LinearLayout tooltip, ImageView triangleBottom, ImageView triangleTop) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.tooltip = tooltip;
    this.triangleBottom = triangleBottom;
    this.triangleTop = triangleTop;
  }

  public abstract void setViewModel(@Nullable WidgetCoachTooltipViewModel viewModel);

  @Nullable
  public WidgetCoachTooltipViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default component; root supplies layout parameters, and it receives the view only
   * when attachToRoot is true.
   */
  @NonNull
  public static WidgetCoachTooltipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetCoachTooltipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WidgetCoachTooltipBinding>inflateInternal(inflater, R.layout.widget_coach_tooltip, root, attachToRoot, component);
  }

  @NonNull
  public static WidgetCoachTooltipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetCoachTooltipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with no parent, so the caller has to add getRoot() to a container itself.
    return ViewDataBinding.<WidgetCoachTooltipBinding>inflateInternal(inflater, R.layout.widget_coach_tooltip, null, false, component);
  }

  public static WidgetCoachTooltipBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WidgetCoachTooltipBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a tooltip view that is already inflated and casts the resulting binding to this type.
    return (WidgetCoachTooltipBinding)bind(component, view, R.layout.widget_coach_tooltip);
  }
}
