/*
 * Wraps the free-text message a user leaves for the runner. Gson reads it from the JSON key
 * message, and it is passed between components as a Parcel holding that single string; CREATOR
 * rebuilds it through the private Parcel constructor.
 */
package com.cyvivex.ordering.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Class representing a note added by user for the runner.
 */
public class RunnerNote implements Parcelable, Serializable {
    public static final Creator<RunnerNote> CREATOR = new Creator<RunnerNote>() {
        @Override
        public RunnerNote createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        @Override
        public RunnerNote[] newArray(int size) {
            return createArray(size);
        }

        public RunnerNote parseParcel(Parcel source) {
            return new RunnerNote(source);
        }

        public RunnerNote[] createArray(int size) {
            return new RunnerNote[size];
        }
    };

    @SerializedName(value = "message")
    private String note;

    public RunnerNote() {}

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The note is the only value written, so the Parcel constructor reads back exactly one
        // string; a null note is written and read back as null.
        dest.writeString(this.note);
    }

    private RunnerNote(Parcel in) {
        this.note = in.readString();
    }
}
