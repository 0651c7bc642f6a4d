/*
 * Holds a short form of an order that is filled from JSON through the Gson field names and passed
 * between components as a Parcelable. Nullable enum and date fields are flattened into numbers for
 * the Parcel: a status becomes its ordinal and a date its epoch milliseconds, with -1 meaning null
 * in each case. The Parcel constructor reads fields in the order writeToParcel writes them, after
 * the base order's own data.
 */
package com.cyvivex.ordering.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class CompactOrder extends BaseOrder {
  public CompactOrder() {
  }

  public CompactOrder(String id) {
    super();
    this.id = id;
  }

  private String id;
  @SerializedName("distribution_method")
  private DistributionMethod distributionMethod;
  @SerializedName("readable_order_id")
  private String orderNumber;
  private Order.Status status;
  @SerializedName("status_date")
  private Date statusDate;
  @SerializedName("runner")
  private Employee runner;
  private Customer customer;
  @SerializedName("is_refunded")
  private boolean isRefunded;
  @SerializedName("product_info")
  private String productDetails;
  @SerializedName("prep_start_time")
  private Date preparationStartTime;

  @Override
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  @Override
  public DistributionMethod getDistributionMethod() {
    // When no method is set, a new default DistributionMethod is built on every call and never
    // stored, so changes made to the returned object are lost.
    return distributionMethod == null ? new DistributionMethod() : distributionMethod;
  }

  @Override
  public String getOrderNumber() {
    return orderNumber;
  }

  public Order.Status getStatus() {
    return status;
  }

  @Override
  public Date getStatusDate() {
    return statusDate;
  }

  @Override
  public Date getPreparationStartTime() {
    return preparationStartTime;
  }

  @Override
  public Employee getRunner() {
    return runner;
  }

  public boolean isRefunded() {
    return isRefunded;
  }

  public String getProductDetails() {
    return productDetails;
  }

  @Override
  public Customer getCustomer() {
    return customer;
  }

  public void setDistributionMethod(DistributionMethod distributionMethod) {
    this.distributionMethod = distributionMethod;
  }

  public void setOrderNumber(String orderNumber) {
    this.orderNumber = orderNumber;
  }

  public void setCustomer(Customer customer) {
    this.customer = customer;
  }

  public void setStatusDate(Date statusDate) {
    this.statusDate = statusDate;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);

    dest.writeString(id);
    // Nested Parcelables are written together with their class, so they can be rebuilt on read,
    // and a null value comes back as null.
    dest.writeParcelable(distributionMethod, flags);
    dest.writeString(orderNumber);
    // Storing the ordinal ties the Parcel to the current order of the Order.Status constants; -1
    // marks a null status.
    dest.writeInt(status == null ? -1 : status.ordinal());
    // -1 is written for a null date, and the reader treats any negative value as null.
    dest.writeLong(statusDate != null ? statusDate.getTime() : -1);
    dest.writeParcelable(runner, flags);
    dest.writeParcelable(customer, flags);
    dest.writeByte((byte) (isRefunded ? 1 : 0));
    dest.writeString(productDetails);
    dest.writeLong(preparationStartTime != null ? preparationStartTime.getTime() : -1);
  }

  public CompactOrder(Parcel in) {
    super(in);

    id = in.readString();
    // Each nested Parcelable is read with its own class's loader, in the same position it was
    // written.
    distributionMethod = in.readParcelable(DistributionMethod.class.getClassLoader());
    orderNumber = in.readString();
    int statusInt = in.readInt();
    // For example, a stored 2 yields the third Order.Status constant, while an ordinal past the
    // end of the enum would throw.
    status = statusInt < 0 ? null : Order.Status.values()[statusInt];
    long statusDateLong = in.readLong();
    statusDate = statusDateLong < 0 ? null : new Date(statusDateLong);
    runner = in.readParcelable(Employee.class.getClassLoader());
    customer = in.readParcelable(Customer.class.getClassLoader());
    isRefunded = in.readByte() != 0;
    productDetails = in.readString();
    long prepStartTimeLong = in.readLong();
    preparationStartTime = prepStartTimeLong < 0 ? null : new Date(prepStartTimeLong);
  }

  public static final Parcelable.Creator<CompactOrder> CREATOR = new Parcelable.Creator<CompactOrder>() {
    public CompactOrder createFromParcel(Parcel source) {
      return new CompactOrder(source);
    }

    public CompactOrder[] newArray(int size) {
      return new CompactOrder[size];
    }
  };
}
