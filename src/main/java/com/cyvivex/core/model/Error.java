/*
 * A plain error record that Gson can fill from JSON, and that can be passed between Android
 * components as a Parcelable or stored through Java serialization. Its fields are set through the
 * constructors and setters, and writeToParcel and the Parcel constructor write and read them as a
 * pair.
 */
package com.cyvivex.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Error implements Parcelable, Serializable {

    private int code;
    private int status;
    private String title;
    /**
     * Gson reads and writes this field under the JSON name "detail".
     */
    @SerializedName(value = "detail")
    private String details;
    /**
     * Stays -1 until a caller sets it.
     */
    private int detailsIdRes = -1;
    private String source;
    private String message;

    public Error() {

    }

    public Error(int code, String details) {
        this.code = code;
        this.details = details;
    }

    public Error(String details) {
        this.details = details;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getDetailsIdRes() {
        return detailsIdRes;
    }

    public void setDetailsIdRes(int detailsIdRes) {
        this.detailsIdRes = detailsIdRes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back in the same
        // order; adding or moving a field means changing both together.
        dest.writeInt(this.code);
        dest.writeInt(this.status);
        dest.writeString(this.title);
        dest.writeString(this.details);
        dest.writeInt(this.detailsIdRes);
        dest.writeString(this.source);
        dest.writeString(this.message);
    }

    protected Error(Parcel in) {
        this.code = in.readInt();
        this.status = in.readInt();
        this.title = in.readString();
        this.details = in.readString();
        this.detailsIdRes = in.readInt();
        this.source = in.readString();
        this.message = in.readString();
    }

    /**
     * Android uses this creator to rebuild Error objects and arrays from a Parcel.
     */
    public static final Creator<Error> CREATOR = new Creator<Error>() {
        @Override
        public Error createFromParcel(Parcel source) {
            return new Error(source);
        }

        @Override
        public Error[] newArray(int size) {
            return new Error[size];
        }
    };
}
