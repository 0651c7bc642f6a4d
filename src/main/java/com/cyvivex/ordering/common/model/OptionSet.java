/*
 * A named set of options with an exclusive flag and a limit, read from JSON and passed through
 * parcels with its option array. getOptions stands in an empty array for a missing one, and both
 * the selection count and the id map build on it, skipping null entries.
 */
package com.cyvivex.ordering.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.ArrayMap;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

/**
 * A group of options of a product item (JSON:API type "option_set"). In an exclusive set exactly
 * one option is chosen; otherwise up to the option limit (0 means no limit).
 */
public class OptionSet implements Parcelable, Serializable {

    private String id;

    private String name;

    @SerializedName(value = "exclusive", alternate = {"is_exclusive"})
    private boolean exclusive;

    @SerializedName("option_limit")
    private int optionLimit;

    private Option[] options;

    public OptionSet() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isExclusive() {
        return exclusive;
    }

    public int getOptionLimit() {
        return optionLimit;
    }

    /**
     * Never null: a set without options gives an empty array.
     */
    public Option[] getOptions() {
        // The empty array is new on each call, so writing into it changes nothing on the set.
        return options != null ? options : new Option[0];
    }

    public int getNumberOptionsSelected() {
        int count = 0;
        for (Option option : getOptions()) {
            if (option != null && option.isSelected()) {
                // Counts options whose flag is set: with three options of which the first and
                // third are selected, the result is 2.
                count++;
            }
        }
        return count;
    }

    /**
     * Options of this set by id; null entries are skipped.
     */
    public Map<String, Option> mapOptionsById() {
        Map<String, Option> result = new ArrayMap<>();
        for (Option option : getOptions()) {
            if (option != null) {
                // If two options share an id, the later one in the array replaces the earlier one
                // in the map.
                result.put(option.getId(), option);
            }
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeByte(this.exclusive ? (byte) 1 : (byte) 0);
        dest.writeInt(this.optionLimit);
        // A null array is written as such, and createTypedArray below gives null back, which
        // getOptions turns into an empty array.
        dest.writeTypedArray(this.options, flags);
    }

    protected OptionSet(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.exclusive = in.readByte() == 1;
        this.optionLimit = in.readInt();
        this.options = in.createTypedArray(Option.CREATOR);
    }

    public static final Parcelable.Creator<OptionSet> CREATOR = new Parcelable.Creator<OptionSet>() {
        @Override
        public OptionSet createFromParcel(Parcel source) {
            return new OptionSet(source);
        }

        @Override
        public OptionSet[] newArray(int size) {
            return new OptionSet[size];
        }
    };
}
