/*
 * Carries the text shown on a welcome screen: preface, logo, body and button title. These are
 * filled by Gson or the setters and passed between components as a Parcelable or Serializable.
 */
package com.cyvivex.ordering.client.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.ordering.R;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WelcomeInformation implements Parcelable, Serializable {

    private String preface;
    private String logo;
    private String body;

    @SerializedName(value = "button_title")
    private String buttonTitle;

    /**
     * Package-private no-argument constructor that leaves every field null until Gson or the
     * setters fill them.
     */
    WelcomeInformation() {}

    public String getPreface() { return preface; }
    public String getLogo() { return logo; }
    public String getBody() { return body; }

    public void setPreface(String preface) {
        this.preface = preface;
    }
    public void setLogo(String logo) {
        this.logo = logo;
    }
    public void setBody(String body) {
        this.body = body;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    public String getButtonTitle(Context context) {
        // A null title falls back to the localized fe_button_continue string, so callers always
        // get a label; an empty string is returned as is.
        return buttonTitle != null ? buttonTitle : context.getString(R.string.fe_button_continue);
    }

    // parcelable implementation
    private WelcomeInformation(Parcel source) {

        // Reads the four strings in the same order writeToParcel writes them; changing one side
        // alone shifts every field.
        preface = source.readString();
        logo = source.readString();
        body = source.readString();
        buttonTitle = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(preface);
        dest.writeString(logo);
        dest.writeString(body);
        dest.writeString(buttonTitle);
    }

    public static final Parcelable.Creator<WelcomeInformation> CREATOR = new Parcelable.Creator<WelcomeInformation>() {
        public WelcomeInformation createFromParcel(Parcel in) {
            return new WelcomeInformation(in);
        }
        public WelcomeInformation[] newArray(int size) {
            return new WelcomeInformation[size];
        }
    };
}
