/*
 * Holds one place search result as an id plus two display lines, with an optional Place attached
 * later through setPlace. toString returns the first line, so anything that renders items by
 * toString shows that line. Parceling writes id, firstLine and secondLine and reads them back in
 * the same order. The Place is not written, so a copy rebuilt from a Parcel has a null place until
 * it is set again.
 */
package com.cyvivex.ordering.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.libraries.places.api.model.Place;

public class PlaceSearchSuggestion implements Parcelable, SearchSuggestion {
    /**
     * Not parceled; it stays null after construction until setPlace is called.
     */
    private Place place;
    private String id;
    private String firstLine, secondLine;

    @Override
    public String toString() {
        return firstLine;
    }

    public PlaceSearchSuggestion(String id, String firstLine, String secondLine) {
        this.id = id;
        this.firstLine = firstLine;
        this.secondLine = secondLine;
    }

    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    public String getId() {
        return id;
    }

    @Override
    public String getFirstLine() {
        return firstLine;
    }

    @Override
    public String getSecondLine() {
        return secondLine;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor below reads these three strings in this exact order, so a new
        // field must be added at the same position in both places.
        dest.writeString(this.id);
        dest.writeString(this.firstLine);
        dest.writeString(this.secondLine);
    }

    protected PlaceSearchSuggestion(Parcel in) {
        this.id = in.readString();
        this.firstLine = in.readString();
        this.secondLine = in.readString();
    }

    public static final Parcelable.Creator<PlaceSearchSuggestion> CREATOR = new Parcelable.Creator<PlaceSearchSuggestion>() {
        @Override
        public PlaceSearchSuggestion createFromParcel(Parcel source) {
            return new PlaceSearchSuggestion(source);
        }

        @Override
        public PlaceSearchSuggestion[] newArray(int size) {
            return new PlaceSearchSuggestion[size];
        }
    };
}
