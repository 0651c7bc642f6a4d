/*
 * Shows name in the title view and value in the subtitle view, where value also becomes the hint.
 * setValue, setName and invalidateAll set dirty bits 0x1, 0x2 and 0x4 and request a rebind.
 * executeBindings copies and clears the bits under the lock and writes only the views whose bits
 * are set. When this binding is included in the profile binding, that container runs its pending
 * work through executeBindingsOn.
 */
package com.cyvivex.ordering.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cyvivex.ordering.BR;

public class FeLayoutReadOnlyFieldBindingImpl extends FeLayoutReadOnlyFieldBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Both tables are null because this layout includes no other layouts and maps no views by
        // id.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public FeLayoutReadOnlyFieldBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: 0 is the root LinearLayout, 1 is the title view and 2 is the subtitle view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FeLayoutReadOnlyFieldBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.feSubtitleView.setTag(null);
        this.feTitleView.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 passes both the 0x5 and the 0x6 checks in executeBindings, so a full
                // invalidation rewrites both the title and the subtitle.
                mDirtyFlags = 0x4L;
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
        // Accepts BR.value and BR.name; any other id returns false, and a value that is not a
        // String fails the cast.
        if (BR.value == variableId) {
            setValue((java.lang.String) variable);
        }
        else if (BR.name == variableId) {
            setName((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setValue(@Nullable java.lang.String Value) {
        this.mValue = Value;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.value);
        super.requestRebind();
    }
    @Override
    public void setName(@Nullable java.lang.String Name) {
        this.mName = Name;
        synchronized(this) {
            // ORs in its own bit, so a pending value change (0x1) is kept alongside the name
            // change.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.name);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String value = mValue;
        java.lang.String name = mName;

        // Example: after setValue alone the flags are 0x1, so 0x1 & 0x5 is non-zero and the
        // subtitle is written, while 0x1 & 0x6 is zero and the title is left alone; a null value
        // is passed as null to both setHint and setText.
        if ((dirtyFlags & 0x5L) != 0) {

            this.feSubtitleView.setHint(value);
            com.cyvivex.ordering.client.fragment.ViewProfileFragment.setText(this.feSubtitleView, value);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            com.cyvivex.ordering.client.fragment.ViewProfileFragment.setText(this.feTitleView, name);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
