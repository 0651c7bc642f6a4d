/*
 * Binds a WidgetCoachTooltipViewModel to the tooltip layout and observes four values from it: the
 * tooltip text, the getMatchWidth boolean, the getBackgroundColor int and the list of child views.
 * Each observable sits in a numbered slot; its changes arrive through onFieldChange and set one
 * dirty bit, from 0x1 up to 0x8. A new view model sets 0x10, and invalidateAll sets 0x20.
 * executeBindings copies and clears the bits, re-reads only the groups whose bits are set,
 * re-registers what it read, and calls the static binders on the tooltip and both triangles.
 */
package com.cyvivex.ordering.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cyvivex.ordering.BR;

public class WidgetCoachTooltipBindingImpl extends WidgetCoachTooltipBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public WidgetCoachTooltipBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 is the container, 1 the top triangle, 2 the tooltip and 3 the bottom
        // triangle.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private WidgetCoachTooltipBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Declares 4 local fields, one for each observable slot used by updateRegistration and
        // onFieldChange.
        super(bindingComponent, root, 4
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            );
        this.container.setTag(null);
        this.tooltip.setTag(null);
        this.triangleBottom.setTag(null);
        this.triangleTop.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 passes every mask in executeBindings (0x3f, 0x37, 0x38 and 0x35), so a full
                // invalidation reloads all values and runs every binder.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.peltevex.coachmark.WidgetCoachTooltipViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.peltevex.coachmark.WidgetCoachTooltipViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x10 is also in every mask, so a new view model re-reads all four observables and
            // moves the registrations over to them.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each case number matches the slot index passed to updateRegistration in executeBindings;
        // any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModelIndex((androidx.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeViewModelItems((androidx.databinding.ObservableArrayList<android.view.View>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelText(androidx.databinding.ObservableField<java.lang.String> ViewModelText, int fieldId) {
        // A change marks its bit only when it is reported for BR._all; any other property id is
        // ignored and returns false, and the three handlers below follow the same rule.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelVisible(androidx.databinding.ObservableBoolean ViewModelVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIndex(androidx.databinding.ObservableInt ViewModelIndex, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelItems(androidx.databinding.ObservableArrayList<android.view.View> ViewModelItems, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing under the lock keeps bits that are set by changes during this
            // pass for the next pass.
            mDirtyFlags = 0;
        }
        int viewModelIndexGet = 0;
        androidx.databinding.ObservableField<java.lang.String> viewModelText = null;
        boolean viewModelVisibleGet = false;
        com.peltevex.coachmark.WidgetCoachTooltipViewModel viewModel = mViewModel;
        java.lang.String viewModelTextGet = null;
        androidx.databinding.ObservableArrayList<android.view.View> viewModelItems = null;
        androidx.databinding.ObservableInt viewModelIndex = null;
        androidx.databinding.ObservableBoolean viewModelVisible = null;

        if ((dirtyFlags & 0x3fL) != 0) {


            // Mask 0x37 covers the text (0x1), the boolean (0x2), the int (0x4), a new view model
            // and a full invalidation; a change to the child list alone (0x8) skips this block.
            if ((dirtyFlags & 0x37L) != 0) {

                // With a null view model the three observables stay null, so updateRegistration
                // gets null for slots 0 to 2, and the binders receive null, false and 0.
                if (viewModel != null) {
                    viewModelText = viewModel.getTooltipText();
                    viewModelVisible = viewModel.getMatchWidth();
                    viewModelIndex = viewModel.getBackgroundColor();
                }
                // Registering each observable read here is what later sends its changes to
                // onFieldChange under the same slot number.
                updateRegistration(0, viewModelText);
                updateRegistration(1, viewModelVisible);
                updateRegistration(2, viewModelIndex);

                    if (viewModelText != null) {
                        viewModelTextGet = viewModelText.get();
                    }
                    if (viewModelVisible != null) {
                        viewModelVisibleGet = viewModelVisible.get();
                    }
                    if (viewModelIndex != null) {
                        viewModelIndexGet = viewModelIndex.get();
                    }
            }
            // Mask 0x38 covers the child list (0x8), a new view model and a full invalidation.
            if ((dirtyFlags & 0x38L) != 0) {

                if (viewModel != null) {
                    viewModelItems = viewModel.getTooltipChildren();
                }
                updateRegistration(3, viewModelItems);
            }
        }
        // The children are rebound only under 0x38, so a change to the text alone leaves the child
        // list as it is.
        if ((dirtyFlags & 0x38L) != 0) {

            com.peltevex.coachmark.WidgetCoachTooltipViewModel.bindChildren(this.tooltip, viewModelItems);
        }
        // Example: only the boolean changed, so the flags are 0x2; 0x2 & 0x37 runs this call,
        // while 0x2 & 0x35 and 0x2 & 0x38 are zero, so the triangles and the children are not
        // touched.
        if ((dirtyFlags & 0x37L) != 0) {

            com.peltevex.coachmark.WidgetCoachTooltipViewModel.bindBackgroundColor(this.tooltip, viewModelIndexGet, viewModelTextGet, viewModelVisibleGet);
        }
        // Mask 0x35 leaves out the boolean bit 0x2, because the triangle binders take only the int
        // and the text.
        if ((dirtyFlags & 0x35L) != 0) {

            com.peltevex.coachmark.WidgetCoachTooltipViewModel.bindTintColor(this.triangleBottom, viewModelIndexGet, viewModelTextGet);
            com.peltevex.coachmark.WidgetCoachTooltipViewModel.bindTintColor(this.triangleTop, viewModelIndexGet, viewModelTextGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
