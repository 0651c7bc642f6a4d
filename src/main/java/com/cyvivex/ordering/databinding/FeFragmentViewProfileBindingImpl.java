/*
 * Binds a User to a read-only profile screen: a full-name TextView plus six included read-only
 * field bindings for birth date, gender, country, phone, email and postal code. setUser and
 * invalidateAll set bits in mDirtyFlags and request a rebind. executeBindings then copies and
 * clears those bits under the lock, derives display strings from the user and pushes them into the
 * included bindings. It then runs the included bindings' pending work in the same pass. Bit 0x1
 * marks a new user, and bit 0x2 marks a full invalidation that also refreshes the field labels.
 */
package com.cyvivex.ordering.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.cyvivex.ordering.BR;
import com.cyvivex.ordering.R;

public class FeFragmentViewProfileBindingImpl extends FeFragmentViewProfileBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Twelve binding slots: slot 2 (the header container) holds included bindings in slots 4
        // to 6, and slot 3 (the content layout) holds slots 7 to 9, all inflated from
        // fe_layout_read_only_field; mapBindings uses this table to put each included binding in
        // its slot.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(2, 
            new String[] {"fe_layout_read_only_field", "fe_layout_read_only_field", "fe_layout_read_only_field"},
            new int[] {4, 5, 6},
            new int[] {R.layout.fe_layout_read_only_field,
                R.layout.fe_layout_read_only_field, R.layout.fe_layout_read_only_field});
        sIncludes.setIncludes(3, 
            new String[] {"fe_layout_read_only_field", "fe_layout_read_only_field", "fe_layout_read_only_field"},
            new int[] {7, 8, 9},
            new int[] {R.layout.fe_layout_read_only_field,
                R.layout.fe_layout_read_only_field, R.layout.fe_layout_read_only_field});
        // Views found by id rather than by binding tag take the last two slots: the profile header
        // goes in 10 and the toolbar in 11.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.fe_profile_header, 10);
        sViewsWithIds.put(R.id.fe_toolbar, 11);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout headerContainer;
    @NonNull
    private final android.widget.TextView fullNameView;
    @NonNull
    private final android.widget.LinearLayout contentLayout;
    @NonNull
    private final com.cyvivex.ordering.databinding.FeLayoutReadOnlyFieldBinding birthDateField;
    @NonNull
    private final com.cyvivex.ordering.databinding.FeLayoutReadOnlyFieldBinding genderField;
    @NonNull
    private final com.cyvivex.ordering.databinding.FeLayoutReadOnlyFieldBinding countryField;
    @NonNull
    private final com.cyvivex.ordering.databinding.FeLayoutReadOnlyFieldBinding phoneField;
    @NonNull
    private final com.cyvivex.ordering.databinding.FeLayoutReadOnlyFieldBinding emailField;
    @NonNull
    private final com.cyvivex.ordering.databinding.FeLayoutReadOnlyFieldBinding postalCodeField;

    /**
     * mapBindings walks the root view once and fills a 12-element array using sIncludes and
     * sViewsWithIds; the private constructor then unpacks that array by slot number.
     */
    public FeFragmentViewProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FeFragmentViewProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 because nothing here is observed; the base class gets the root
        // layout from slot 0, the header view from slot 10 and the toolbar from slot 11.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[0]
            , (com.cyvivex.ordering.client.view.AccountHeaderView) bindings[10]
            , (androidx.appcompat.widget.Toolbar) bindings[11]
            );
        // The binding tags only serve to locate views during mapping, so each is cleared once its
        // view has been taken from the array.
        this.feFragmentViewProfile.setTag(null);
        this.fullNameView = (android.widget.TextView) bindings[1];
        this.fullNameView.setTag(null);
        this.headerContainer = (android.widget.LinearLayout) bindings[2];
        this.headerContainer.setTag(null);
        this.birthDateField = (com.cyvivex.ordering.databinding.FeLayoutReadOnlyFieldBinding) bindings[4];
        // setContainedBinding makes this binding the container of the included one, so a rebind
        // request from an included binding is forwarded here instead of being scheduled on its
        // own.
        setContainedBinding(this.birthDateField);
        this.genderField = (com.cyvivex.ordering.databinding.FeLayoutReadOnlyFieldBinding) bindings[5];
        setContainedBinding(this.genderField);
        this.countryField = (com.cyvivex.ordering.databinding.FeLayoutReadOnlyFieldBinding) bindings[6];
        setContainedBinding(this.countryField);
        this.contentLayout = (android.widget.LinearLayout) bindings[3];
        this.contentLayout.setTag(null);
        this.phoneField = (com.cyvivex.ordering.databinding.FeLayoutReadOnlyFieldBinding) bindings[7];
        setContainedBinding(this.phoneField);
        this.emailField = (com.cyvivex.ordering.databinding.FeLayoutReadOnlyFieldBinding) bindings[8];
        setContainedBinding(this.emailField);
        this.postalCodeField = (com.cyvivex.ordering.databinding.FeLayoutReadOnlyFieldBinding) bindings[9];
        setContainedBinding(this.postalCodeField);
        // invalidateAll has to come last, after every included-binding field is assigned, because
        // it calls invalidateAll on each of them.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns exactly 0x2, replacing earlier bits; 0x2 passes both the 0x3 value check
                // and the 0x2 label check in executeBindings, so the next pass rewrites values and
                // labels.
                mDirtyFlags = 0x2L;
        }
        // The included bindings keep their own dirty flags, so each one is invalidated too, or its
        // views would not be rewritten.
        birthDateField.invalidateAll();
        genderField.invalidateAll();
        countryField.invalidateAll();
        phoneField.invalidateAll();
        emailField.invalidateAll();
        postalCodeField.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Own flags are read under the lock, and the included bindings are checked after it is
        // released, stopping at the first one that reports pending work.
        if (birthDateField.hasPendingBindings()) {
            return true;
        }
        if (genderField.hasPendingBindings()) {
            return true;
        }
        if (countryField.hasPendingBindings()) {
            return true;
        }
        if (phoneField.hasPendingBindings()) {
            return true;
        }
        if (emailField.hasPendingBindings()) {
            return true;
        }
        if (postalCodeField.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.user is accepted; any other id returns false and changes nothing, and a value
        // for BR.user that is not a User fails the cast with ClassCastException.
        if (BR.user == variableId) {
            setUser((com.cyvivex.ordering.common.model.User) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUser(@Nullable com.cyvivex.ordering.common.model.User User) {
        this.mUser = User;
        synchronized(this) {
            // ORs in 0x1 without clearing other bits, so a pending invalidation (0x2) survives;
            // with only 0x1 set, the next pass rewrites the values but leaves the labels
            // untouched.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.user);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // Passes the owner to every included binding after the base class stores it, so the whole
        // tree shares one lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        birthDateField.setLifecycleOwner(lifecycleOwner);
        genderField.setLifecycleOwner(lifecycleOwner);
        countryField.setLifecycleOwner(lifecycleOwner);
        phoneField.setLifecycleOwner(lifecycleOwner);
        emailField.setLifecycleOwner(lifecycleOwner);
        postalCodeField.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: with a local field count of 0, no observable is registered that could
        // report a change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means that a setter called during this pass sets
            // fresh bits for the next pass instead of having them wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int androidxDatabindingViewDataBindingSafeUnboxPhoneCodeEmpty = 0;
        java.lang.String userPostalCode = null;
        java.lang.String userPhoneNumberCountryCodeReadable = null;
        com.cyvivex.ordering.common.model.PhoneNumber userPhoneNumber = null;
        java.lang.String userLastName = null;
        int androidxDatabindingViewDataBindingSafeUnboxPhoneNumberEmpty = 0;
        java.lang.String fullNameViewAndroidStringFeLabelFullNameFormatFullNameViewUserFirstNameUserLastName = null;
        java.lang.String stringFormat = null;
        java.lang.String userGenderSpecifiedGenderString = null;
        java.lang.String userCountryDisplayName = null;
        java.lang.String userPhoneNumberNumber = null;
        java.lang.String userFirstName = null;
        java.lang.String userFormattedBirthDate = null;
        com.cyvivex.ordering.common.model.User user = mUser;
        java.lang.String userEmail = null;

        // User values are read only when bit 0x1 or 0x2 is set; a null user leaves every string
        // null, and a null phone number leaves both phone parts null.
        if ((dirtyFlags & 0x3L) != 0) {
                    if (user != null) {
                        userFormattedBirthDate = user.getFormattedBirthDate(getRoot().getContext());
                        userCountryDisplayName = user.getCountryDisplayName();
                        userEmail = user.getEmail();
                        userPhoneNumber = user.getPhoneNumber();
                        userPostalCode = user.getPostalCode();
                        userGenderSpecifiedGenderString = user.getSpecifiedGenderString(getRoot().getContext());
                        userFirstName = user.getFirstName();
                        userLastName = user.getLastName();
                    }


                    if (userPhoneNumber != null) {
                        userPhoneNumberCountryCodeReadable = userPhoneNumber.getCountryCodeReadable();
                        userPhoneNumberNumber = userPhoneNumber.getNumber();
                    }
                    // The full name comes from the fe_label_full_name_format resource with first
                    // and last name as its two arguments, and they are passed even when null.
                    fullNameViewAndroidStringFeLabelFullNameFormatFullNameViewUserFirstNameUserLastName = java.lang.String.format(fullNameView.getResources().getString(R.string.fe_label_full_name_format), userFirstName, userLastName);
                // A missing phone part becomes 1 here and is then replaced by "" in the "%s %s"
                // format, so code "+44" with number "7700" gives "+44 7700", a null code gives "
                // 7700", and a null phone number gives a single space.
                androidxDatabindingViewDataBindingSafeUnboxPhoneCodeEmpty = (userPhoneNumberCountryCodeReadable == null ? 1 : 0);
                androidxDatabindingViewDataBindingSafeUnboxPhoneNumberEmpty = (userPhoneNumberNumber == null ? 1 : 0);
                if((dirtyFlags & 0x3L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxPhoneCodeEmpty != 0) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxPhoneNumberEmpty != 0) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }


                // a missing country code or number is shown as empty text
                stringFormat = java.lang.String.format("%s %s", ((androidxDatabindingViewDataBindingSafeUnboxPhoneCodeEmpty != 0) ? ("") : (userPhoneNumberCountryCodeReadable)), ((androidxDatabindingViewDataBindingSafeUnboxPhoneNumberEmpty != 0) ? ("") : (userPhoneNumberNumber)));
        }
        // setValue on an included binding only stores the value and marks it dirty; its view
        // changes when executeBindingsOn runs below. The full name is written through
        // ViewProfileFragment.setText.
        if ((dirtyFlags & 0x3L) != 0) {

            com.cyvivex.ordering.client.fragment.ViewProfileFragment.setText(this.fullNameView, fullNameViewAndroidStringFeLabelFullNameFormatFullNameViewUserFirstNameUserLastName);
            this.birthDateField.setValue(userFormattedBirthDate);
            this.genderField.setValue(userGenderSpecifiedGenderString);
            this.countryField.setValue(userCountryDisplayName);
            this.phoneField.setValue(stringFormat);
            this.emailField.setValue(userEmail);
            this.postalCodeField.setValue(userPostalCode);
        }
        // Labels come from string resources and are set only on a full invalidation (0x2), never
        // after a plain setUser.
        if ((dirtyFlags & 0x2L) != 0) {

            this.birthDateField.setName(getRoot().getResources().getString(R.string.fe_label_birth_date));
            this.genderField.setName(getRoot().getResources().getString(R.string.fe_label_gender));
            this.countryField.setName(getRoot().getResources().getString(R.string.fe_label_country));
            this.phoneField.setName(getRoot().getResources().getString(R.string.fe_label_phone_number));
            this.emailField.setName(getRoot().getResources().getString(R.string.fe_label_email));
            this.postalCodeField.setName(getRoot().getResources().getString(R.string.fe_label_postal_code));
        }
        // Runs each included binding's pending work now, so the values and labels set above reach
        // its views in this same pass.
        executeBindingsOn(birthDateField);
        executeBindingsOn(genderField);
        executeBindingsOn(countryField);
        executeBindingsOn(phoneField);
        executeBindingsOn(emailField);
        executeBindingsOn(postalCodeField);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
