/*
 * Describes how an order is distributed: type, zone, runner note, estimated time window, address
 * and coordinates, carried by Gson JSON and by Android Parcel. Date fields are copied on every get
 * and set, so callers can't change the stored window through a shared Date. Each instance holds a
 * DistributionTracker, which is transient, so Gson and Java serialization skip it, but
 * writeToParcel still writes it.
 */
package com.cyvivex.ordering.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class DistributionMethod implements Parcelable, Serializable {

    @SerializedName("distribution_type")
    private DistributionType distributionType;

    @SerializedName("zone_id")
    private String zoneId;

    @SerializedName("runner_note")
    private RunnerNote runnerNote;

    @SerializedName("min_estimated_time")
    private Date minEstimateTime;

    @SerializedName("max_estimated_time")
    private Date maxEstimateTime;

    /**
     * Created eagerly, so getTracker is non-null on a new instance; the Parcel constructor
     * replaces it with the tracker that was written.
     */
    private transient DistributionTracker tracker = new DistributionTracker();

    private Address address;
    private Location coordinates;

    /**
     * No-arg constructor used for Gson; every field except the tracker starts null.
     */
    public DistributionMethod() {
    }

    public DistributionMethod(DistributionType type) {
        distributionType = type;
    }

    public RunnerNote getRunnerNote() {
        return runnerNote;
    }

    public void setRunnerNote(RunnerNote runnerNote) {
        this.runnerNote = runnerNote;
    }

    public DistributionType getDistributionType() {
        return distributionType;
    }

    public void setDistributionType(DistributionType distributionType) {
        this.distributionType = distributionType;
    }

    public Date getMinEstimateTime() {
        return minEstimateTime != null ? new Date(minEstimateTime.getTime()) : null;
    }

    public Date getMaxEstimateTime() {
        return maxEstimateTime != null ? new Date(maxEstimateTime.getTime()) : null;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public Location getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(Location coordinates) {
        this.coordinates = coordinates;
    }

    public void setMaxEstimateTime(Date maxEstimateTime) {
        this.maxEstimateTime = maxEstimateTime != null ? new Date(maxEstimateTime.getTime()) : null;
    }

    public void setMinEstimateTime(Date minEstimateTime) {
        this.minEstimateTime = minEstimateTime != null ? new Date(minEstimateTime.getTime()) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.minEstimateTime);
        dest.writeSerializable(this.maxEstimateTime);
        // The type is written as its ordinal, or -1 for null. Reordering the DistributionType
        // constants would change what existing parcelled values mean.
        dest.writeInt(this.distributionType == null ? -1 : this.distributionType.ordinal());
        dest.writeParcelable(this.address, flags);
        dest.writeParcelable(this.coordinates, flags);
        dest.writeParcelable(this.runnerNote, flags);
        dest.writeSerializable(this.tracker);
        dest.writeString(this.zoneId);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; changing one side alone shifts
     * and corrupts every later field.
     */
    protected DistributionMethod(Parcel in) {
        this.minEstimateTime = (Date) in.readSerializable();
        this.maxEstimateTime = (Date) in.readSerializable();
        int tmpType = in.readInt();
        // The ordinal maps back through values(): 1 reads as DELIVERY, 0 as PICK_UP, and -1 as
        // null.
        this.distributionType = tmpType < 0 ? null : DistributionType.values()[tmpType];
        this.address = in.readParcelable(Address.class.getClassLoader());
        this.coordinates = in.readParcelable(Location.class.getClassLoader());
        this.runnerNote = in.readParcelable(RunnerNote.class.getClassLoader());
        // Restores the tracker that writeToParcel wrote with writeSerializable, in the same
        // position.
        this.tracker = (DistributionTracker) in.readSerializable();
        this.zoneId = in.readString();
    }

    public static final Parcelable.Creator<DistributionMethod> CREATOR = new Parcelable.Creator<DistributionMethod>() {
        @Override
        public DistributionMethod createFromParcel(Parcel source) {
            return new DistributionMethod(source);
        }

        @Override
        public DistributionMethod[] newArray(int size) {
            return new DistributionMethod[size];
        }
    };

    public DistributionTracker getTracker() {
        return tracker;
    }
}
