/*
 * Typed binding class for the fe_fragment_group_welcome layout. It holds final references to seven
 * views and a bindable Group, while a subclass implements setGroup and performs the view updates.
 * Each static inflate or bind factory ends in ViewDataBinding.inflateInternal or bind with that
 * layout id. The overloads that take no component pass DataBindingUtil.getDefaultComponent() and
 * are the ones to prefer.
 */
package com.cyvivex.ordering.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyvivex.core.view.AspectRatioImageView;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.model.Group;

public abstract class FeFragmentGroupWelcomeBinding extends ViewDataBinding {
  @NonNull
  public final TextView feButtonCancel;

  @NonNull
  public final Button feButtonProceed;

  @NonNull
  public final AspectRatioImageView feGroupWelcomeLogo;

  @NonNull
  public final TextView feGroupWelcomeMessage;

  @NonNull
  public final TextView feGroupWelcomePreface;

  @NonNull
  public final ImageView feImageViewGroupType;

  @NonNull
  public final ScrollView feRoot;

  /**
   * Holds the last value given to setGroup; the implementation reads it when bindings execute, and
   * getGroup returns it as is.
   */
  @Bindable
  protected Group mGroup;

  /**
   * The views arrive already located by the subclass's mapBindings call, and _localFieldCount is
   * passed to ViewDataBinding unchanged.
   */
  protected FeFragmentGroupWelcomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView feButtonCancel, Button feButtonProceed, AspectRatioImageView feGroupWelcomeLogo,
      TextView feGroupWelcomeMessage, TextView feGroupWelcomePreface, ImageView feImageViewGroupType,
      ScrollView feRoot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.feButtonCancel = feButtonCancel;
    this.feButtonProceed = feButtonProceed;
    this.feGroupWelcomeLogo = feGroupWelcomeLogo;
    this.feGroupWelcomeMessage = feGroupWelcomeMessage;
    this.feGroupWelcomePreface = feGroupWelcomePreface;
    this.feImageViewGroupType = feImageViewGroupType;
    this.feRoot = feRoot;
  }

  /**
   * The subclass stores the group, marks it dirty and requests a rebind rather than updating views
   * at once.
   */
  public abstract void setGroup(@Nullable Group group);

  @Nullable
  public Group getGroup() {
    return mGroup;
  }

  @NonNull
  public static FeFragmentGroupWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use <code>FeFragmentGroupWelcomeBinding.inflate(inflater, root, attachToRoot)</code>
   */
  @NonNull
  @Deprecated
  public static FeFragmentGroupWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates this layout under root and casts the result; attachToRoot decides whether the
    // inflated view is added to root.
    return ViewDataBinding.<FeFragmentGroupWelcomeBinding>inflateInternal(inflater, R.layout.fe_fragment_group_welcome, root, attachToRoot, component);
  }

  @NonNull
  public static FeFragmentGroupWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the two-argument form, with the default binding component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use <code>FeFragmentGroupWelcomeBinding.inflate(inflater)</code>
   */
  @NonNull
  @Deprecated
  public static FeFragmentGroupWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller adds the root view itself.
    return ViewDataBinding.<FeFragmentGroupWelcomeBinding>inflateInternal(inflater, R.layout.fe_fragment_group_welcome, null, false, component);
  }

  @NonNull
  public static FeFragmentGroupWelcomeBinding bind(@NonNull View view) {
    // Same as the two-argument form, with the default binding component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use <code>FeFragmentGroupWelcomeBinding.bind(view)</code>
   */
  @NonNull
  @Deprecated
  public static FeFragmentGroupWelcomeBinding bind(@NonNull View view, @Nullable Object component) {
    // Works on a view already inflated from this layout instead of inflating a new one.
    return (FeFragmentGroupWelcomeBinding)bind(component, view, R.layout.fe_fragment_group_welcome);
  }
}
