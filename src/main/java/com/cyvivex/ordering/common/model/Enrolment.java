/*
 * An employee's enrolment at a shop, with an identifier, status and last-activity time. Gson reads
 * it from JSON, and Android components pass it as a Parcelable. The copy constructor keeps another
 * enrolment's fields but swaps in a new status. The setter and getter copy lastActivity, but the
 * copy constructor does not.
 */
package com.cyvivex.ordering.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Enrolment implements Parcelable {

    @SerializedName("id")
    private String identifier;

    @SerializedName("last_activity")
    private Date lastActivity;

    @SerializedName("status")
    private EnrolmentStatus status;

    private Employee employee;

    /**
     * The JSON key enrollment_reference is read into the shop.
     */
    @SerializedName("enrollment_reference")
    private Shop shop;

    public Enrolment() {
    }

    public Enrolment(String identifier, EnrolmentStatus status) {
        this.identifier = identifier;
        this.status = status;
    }

    /**
     * Copies references, so the new enrolment shares the identifier, employee, shop and even the
     * same lastActivity Date object with the source.
     */
    public Enrolment(Enrolment enrolment, EnrolmentStatus status) {
        this.identifier = enrolment.identifier;
        this.lastActivity = enrolment.lastActivity;
        this.employee = enrolment.employee;
        this.shop = enrolment.shop;

        this.status = status;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public Date getLastActivity() {
        return lastActivity != null ? new Date(lastActivity.getTime()) : null;
    }

    public void setLastActivity(Date lastActivity) {
        this.lastActivity = lastActivity != null ? new Date(lastActivity.getTime()) : null;
    }

    public EnrolmentStatus getStatus() {
        return status;
    }

    public void setStatus(EnrolmentStatus status) {
        this.status = status;
    }

    public Employee getEmployee() {
        return employee;
    }

    public void setEmployee(Employee employee) {
        this.employee = employee;
    }

    public Shop getShop() {
        return shop;
    }

    public void setShop(Shop shop) {
        this.shop = shop;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.identifier);
        dest.writeParcelable(this.employee, flags);
        dest.writeParcelable(this.shop, flags);
        // Status is written as its ordinal and last activity as epoch millis, each -1 when null.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeLong(this.lastActivity == null ? -1 : this.lastActivity.getTime());
    }

    /**
     * Reads in the order writeToParcel wrote. Any negative millis, including a date before the
     * epoch, reads back as a null lastActivity.
     */
    protected Enrolment(Parcel in) {
        this.identifier = in.readString();
        this.employee = in.readParcelable(Employee.class.getClassLoader());
        this.shop = in.readParcelable(Shop.class.getClassLoader());
        int tmpStatus = in.readInt();
        this.status = tmpStatus < 0 ? null : EnrolmentStatus.values()[tmpStatus];
        long tmpLastActivity = in.readLong();
        this.lastActivity = tmpLastActivity < 0 ? null : new Date(tmpLastActivity);
    }

    public static final Creator<Enrolment> CREATOR = new Creator<Enrolment>() {
        @Override
        public Enrolment createFromParcel(Parcel source) {
            return new Enrolment(source);
        }

        @Override
        public Enrolment[] newArray(int size) {
            return new Enrolment[size];
        }
    };

    /**
     * Each status carries an availability rank: AVAILABLE 2, OUT_FOR_DELIVERY 1, UNAVAILABLE 0.
     * This runs opposite to the ordinals, where AVAILABLE is 0, so sort by getAvailability rather
     * than ordinal.
     */
    public enum EnrolmentStatus {
        @SerializedName("AVAILABLE")AVAILABLE(2),
        @SerializedName("OUT_FOR_DELIVERY")OUT_FOR_DELIVERY(1),
        @SerializedName("UNAVAILABLE")UNAVAILABLE(0);

        private int availability;

        EnrolmentStatus(int availability) {
            this.availability = availability;
        }

        public int getAvailability() {
            return availability;
        }
    }
}
