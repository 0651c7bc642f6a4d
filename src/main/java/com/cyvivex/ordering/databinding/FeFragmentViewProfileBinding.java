/*
 * Typed binding class for the fe_fragment_view_profile layout. It holds a RelativeLayout, an
 * AccountHeaderView and a Toolbar along with a bindable User, and leaves setUser to a subclass.
 * Every inflate and bind factory ends in ViewDataBinding.inflateInternal or bind with that layout
 * id. The overloads without a component fill in DataBindingUtil.getDefaultComponent().
 */
package com.cyvivex.ordering.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.view.AccountHeaderView;
import com.cyvivex.ordering.common.model.User;

public abstract class FeFragmentViewProfileBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout feFragmentViewProfile;

  @NonNull
  public final AccountHeaderView feProfileHeader;

  @NonNull
  public final Toolbar feToolbar;

  /**
   * Holds the last user given to setUser; getUser returns the same reference.
   */
  @Bindable
  protected User mUser;

  /**
   * The views arrive already located by the subclass, and _localFieldCount is handed to
   * ViewDataBinding unchanged.
   */
  protected FeFragmentViewProfileBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout feFragmentViewProfile, AccountHeaderView feProfileHeader,
      Toolbar feToolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.feFragmentViewProfile = feFragmentViewProfile;
    this.feProfileHeader = feProfileHeader;
    this.feToolbar = feToolbar;
  }

  /**
   * The subclass decides how a user is stored and pushed into the views.
   */
  public abstract void setUser(@Nullable User user);

  @Nullable
  public User getUser() {
    return mUser;
  }

  @NonNull
  public static FeFragmentViewProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use <code>FeFragmentViewProfileBinding.inflate(inflater, root, attachToRoot)</code>
   */
  @NonNull
  @Deprecated
  public static FeFragmentViewProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated view is added to root; when false, root only supplies
    // layout parameters.
    return ViewDataBinding.<FeFragmentViewProfileBinding>inflateInternal(inflater, R.layout.fe_fragment_view_profile, root, attachToRoot, component);
  }

  @NonNull
  public static FeFragmentViewProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the two-argument form, with the default binding component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use <code>FeFragmentViewProfileBinding.inflate(inflater)</code>
   */
  @NonNull
  @Deprecated
  public static FeFragmentViewProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching.
    return ViewDataBinding.<FeFragmentViewProfileBinding>inflateInternal(inflater, R.layout.fe_fragment_view_profile, null, false, component);
  }

  @NonNull
  public static FeFragmentViewProfileBinding bind(@NonNull View view) {
    // Same as the two-argument form, with the default binding component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use <code>FeFragmentViewProfileBinding.bind(view)</code>
   */
  @NonNull
  @Deprecated
  public static FeFragmentViewProfileBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds to a view already inflated from this layout rather than inflating a new one.
    return (FeFragmentViewProfileBinding)bind(component, view, R.layout.fe_fragment_view_profile);
  }
}
