/*
 * Fills the group welcome layout from a Group. setGroup stores the value and sets dirty bit 0x1,
 * and a later executeBindings pass reads the group's welcome information and image and writes them
 * into the views. mDirtyFlags holds the dirty bits and is guarded by synchronized(this).
 * invalidateAll sets 0x2 so that the first pass runs even with a null group, and bits 0x4 and 0x8
 * record which branch the preface visibility took.
 */
package com.cyvivex.ordering.databinding;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.cyvivex.core.view.AspectRatioImageView;
import com.cyvivex.ordering.BR;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.model.Group;
import com.cyvivex.ordering.client.model.WelcomeInformation;

public class FeFragmentGroupWelcomeBindingImpl extends FeFragmentGroupWelcomeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids without binding expressions to their slots, so mapBindings puts the logo
        // at 6 and the cancel button at 7.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fe_group_welcome_logo, 6);
        sViewsWithIds.put(R.id.fe_button_cancel, 7);
    }
    @NonNull
    private final ImageView feGroupWelcomeNote;

    public FeFragmentGroupWelcomeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and fills 8 slots: 0 to 5 come from tagged views, and 6 and 7
        // from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FeFragmentGroupWelcomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[7]
            , (Button) bindings[5]
            , (AspectRatioImageView) bindings[6]
            , (TextView) bindings[3]
            , (TextView) bindings[1]
            , (ImageView) bindings[4]
            , (ScrollView) bindings[0]
            );
        // Binding tags are cleared once the views have been captured.
        this.feButtonProceed.setTag(null);
        this.feGroupWelcomeMessage.setTag(null);
        this.feGroupWelcomePreface.setTag(null);
        this.feImageViewGroupType.setTag(null);
        this.feRoot.setTag(null);
        this.feGroupWelcomeNote = (ImageView) bindings[2];
        this.feGroupWelcomeNote.setTag(null);
        setRootTag(root);
        // Marks everything dirty and schedules the first bind pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of OR-ing, because 0x2 alone is enough to trigger the update
                // gated on 0x3.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as a pending binding.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.group is accepted; any other id returns false and the value is ignored.
        if (BR.group == variableId) {
            setGroup((Group) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setGroup(@Nullable Group group) {
        this.mGroup = group;
        synchronized(this) {
            // Bit 0x1 marks the group as changed; the views update on the later rebind, not here.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.group);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so changes inside a Group never trigger a rebind; only
        // setGroup does.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Bits are taken and cleared under the lock, so a setGroup arriving during this pass
            // sets fresh bits and schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String welcomeInformationPreface = null;
        WelcomeInformation welcomeInformation = null;
        boolean welcomeInformationPrefaceEmpty = false;
        Drawable groupWelcomeImage = null;
        String welcomeInformationButtonTitle = null;
        String welcomeInformationBody = null;
        int prefaceVisibility = 0;
        Group group = mGroup;

        // Either 0x1 or 0x2 triggers a full recompute, with everything read again from mGroup.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null group leaves the welcome information and image null, which later clears
                // the three texts and the image.
                if (group != null) {
                    // read group.welcomeInformation
                    welcomeInformation = group.getWelcomeInformation();
                    // read group.getGroupWelcomeImage(getRoot().getContext())
                    groupWelcomeImage = group.getGroupWelcomeImage(getRoot().getContext());
                }


                if (welcomeInformation != null) {
                    // read welcomeInformation.preface
                    welcomeInformationPreface = welcomeInformation.getPreface();
                    // read welcomeInformation.getButtonTitle(getRoot().getContext())
                    welcomeInformationButtonTitle = welcomeInformation.getButtonTitle(getRoot().getContext());
                    // read welcomeInformation.body
                    welcomeInformationBody = welcomeInformation.getBody();
                }


                // read TextUtils.isEmpty(welcomeInformation.preface)
                welcomeInformationPrefaceEmpty = TextUtils.isEmpty(welcomeInformationPreface);
            // Records the chosen branch in the local bits: 0x8 for GONE and 0x4 for VISIBLE.
            if((dirtyFlags & 0x3L) != 0) {
                if(welcomeInformationPrefaceEmpty) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
                // read TextUtils.isEmpty(welcomeInformation.preface) ? View.GONE : View.VISIBLE
                prefaceVisibility = ((welcomeInformationPrefaceEmpty) ? (View.GONE) : (View.VISIBLE));
        }

        // All five views are written under the same mask, so one setGroup refreshes every bound
        // view together.
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.feButtonProceed, welcomeInformationButtonTitle);
            TextViewBindingAdapter.setText(this.feGroupWelcomeMessage, welcomeInformationBody);
            TextViewBindingAdapter.setText(this.feGroupWelcomePreface, welcomeInformationPreface);
            ImageViewBindingAdapter.setImageDrawable(this.feImageViewGroupType, groupWelcomeImage);
            this.feGroupWelcomeNote.setVisibility(prefaceVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): group
        flag 1 (0x2L): null
        flag 2 (0x4L): TextUtils.isEmpty(welcomeInformation.preface) ? View.GONE : View.VISIBLE (VISIBLE)
        flag 3 (0x8L): TextUtils.isEmpty(welcomeInformation.preface) ? View.GONE : View.VISIBLE (GONE)
    flag mapping end*/
}
