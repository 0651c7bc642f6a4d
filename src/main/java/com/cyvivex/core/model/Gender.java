/*
 * Lists gender choices, each tied to a string resource, and converts between them and their
 * localized labels.
 */
package com.cyvivex.core.model;

import android.content.Context;
import android.text.TextUtils;

import com.cyvivex.core.R;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public enum Gender {

    /**
     * Has no SerializedName, so Gson uses the constant name itself for it, while the others map to
     * lowercase JSON names.
     */
    DO_NOT_SPECIFY(R.string.fe_label_do_not_specify),
    @SerializedName("female")
    FEMALE(R.string.fe_label_female),
    @SerializedName("male")
    MALE(R.string.fe_label_male),
    @SerializedName("other")
    OTHER(R.string.fe_label_other);

    private int displayStringResource;

    Gender(int displayStringResource) {
        this.displayStringResource = displayStringResource;
    }

    public String getDisplayString(Context context) {
        return context.getString(displayStringResource);
    }

    /**
     * Labels come out in declaration order, so index i matches Gender.values()[i].
     */
    public static String[] getAllDisplayStrings(Context context) {
        List<String> result = new ArrayList<>();

        Gender[] allGenders = Gender.values();
        for (Gender gender : allGenders) {
            result.add(gender.getDisplayString(context));
        }

        return result.toArray(new String[result.size()]);
    }

    /**
     * Matches against the localized labels, not the JSON names; null or empty input gives
     * DO_NOT_SPECIFY, and a label that matches nothing gives null.
     */
    public static Gender fromString(Context context, String genderString) {
        if (TextUtils.isEmpty(genderString)) {
            return DO_NOT_SPECIFY;
        }

        for (Gender gender : Gender.values()) {
            if (genderString.equals(gender.getDisplayString(context))) {
                return gender;
            }
        }

        return null;
    }

}
