/*
 * Declares the binding API for the fe_layout_read_only_field layout: a title and a subtitle
 * TextView plus bindable name and value strings, with the setters left to a subclass. The static
 * inflate and bind factories all resolve to ViewDataBinding with that layout id. They use
 * DataBindingUtil.getDefaultComponent when no component is passed.
 */
package com.cyvivex.ordering.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyvivex.ordering.R;

public abstract class FeLayoutReadOnlyFieldBinding extends ViewDataBinding {
  @NonNull
  public final TextView feSubtitleView;

  @NonNull
  public final TextView feTitleView;

  /**
   * These fields back getName and getValue; the subclass setters assign them, mark them dirty and
   * schedule a rebind.
   */
  @Bindable
  protected String mName;

  @Bindable
  protected String mValue;

  protected FeLayoutReadOnlyFieldBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView feSubtitleView, TextView feTitleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.feSubtitleView = feSubtitleView;
    this.feTitleView = feTitleView;
  }

  public abstract void setName(@Nullable String name);

  @Nullable
  public String getName() {
    return mName;
  }

  public abstract void setValue(@Nullable String value);

  @Nullable
  public String getValue() {
    return mValue;
  }

  /**
   * Follows LayoutInflater rules: root supplies layout parameters, and it receives the inflated
   * view only when attachToRoot is true.
   */
  @NonNull
  public static FeLayoutReadOnlyFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FeLayoutReadOnlyFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FeLayoutReadOnlyFieldBinding>inflateInternal(inflater, R.layout.fe_layout_read_only_field, root, attachToRoot, component);
  }

  @NonNull
  public static FeLayoutReadOnlyFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FeLayoutReadOnlyFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the root view to a
    // container itself.
    return ViewDataBinding.<FeLayoutReadOnlyFieldBinding>inflateInternal(inflater, R.layout.fe_layout_read_only_field, null, false, component);
  }

  public static FeLayoutReadOnlyFieldBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FeLayoutReadOnlyFieldBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that is already inflated from this layout and casts the resulting binding to
    // this type.
    return (FeLayoutReadOnlyFieldBinding)bind(component, view, R.layout.fe_layout_read_only_field);
  }
}
