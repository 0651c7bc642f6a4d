/*
 * Base for sellers shown on a map, holding id, name, location, banner image URL and distribution
 * data read from JSON. Delivery and pickup queries all go through getDistribution, which
 * substitutes an empty Distribution when none is set. It also formats the distance to a location
 * or a city address, and parcels its fields after those of the base map object.
 */
package com.cyvivex.ordering.common.model;

import android.content.Context;
import android.os.Parcel;

import com.cyvivex.ordering.common.R;
import com.cyvivex.ordering.common.util.Util;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public abstract class Vendor extends AbstractMapObject {

  private String id;
  private String name;
  private Location location;
  @SerializedName(value = "banner")
  private String imageUrl;
  @SerializedName(value = "distribution_information")
  protected Distribution distribution;

  public Vendor() {
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  @Override
  public Location getLocation() {
    return location;
  }

  public void setLocation(Location location) {
    this.location = location;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public Distribution getDistribution() {
    // The empty Distribution is new on each call and never stored, so changes made to it are lost.
    return distribution == null ? new Distribution() : distribution;
  }

  public List<DistributionType> getSupportedDistributionTypes() {
    return getDistribution().getSupportedDistributionTypes();
  }

  public DistributionType getPreferredDistributionType() {
    return getDistribution().getPreferredDistributionType();
  }

  public Zone getDeliveryZone(Address address) {
    final DeliveryInformation deliveryInformation = getDeliveryInformation();
    // Null when the vendor has no delivery information; otherwise the zone lookup is delegated.
    return deliveryInformation != null ? deliveryInformation.getZone(address) : null;
  }

  public DeliveryInformation getDeliveryInformation() {
    return getDistribution().getDeliveryInformation();
  }

  public PickupInformation getPickupInformation() {
    return getDistribution().getPickupInformation();
  }

  public boolean hasDeliveryAddresses() {
    final DeliveryInformation deliveryInformation = getDeliveryInformation();
    return deliveryInformation != null && deliveryInformation.hasDeliveryAddresses();
  }

  @Override
  public int getMarkerDrawable() {
    // The icon follows the selection state held by the base class.
    return isSelected() ? R.drawable.fe_map_marker_selected : R.drawable.fe_map_marker_unselected;
  }

  public String getDistanceTo(Context context, Location location) {
    // Both locations are needed, else null; each is converted with Util.convertLocationModel,
    // measured with distanceTo and turned into text by Util.formatDistance.
    if (this.location != null && location != null) {
      return Util.formatDistance(context,
          Util.convertLocationModel(this.location)
              .distanceTo(Util.convertLocationModel(location)));
    }
    return null;
  }

  public String getDistanceTo(Context context, Address address) {
    // Only a CityAddress carries a location here; any other address type, or null, gives null.
    if (address instanceof CityAddress) {
      return getDistanceTo(context, ((CityAddress) address).getLocation());
    }
    return null;
  }

  /**
   * Flatten this object in to a Parcel.
   *
   * @param dest  The Parcel in which the object should be written.
   * @param flags Additional flags about how the object should be written.
   *              May be 0 or PARCELABLE_WRITE_RETURN_VALUE.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Fields must stay in the order the Parcel constructor reads them back.
    super.writeToParcel(dest, flags);
    dest.writeString(this.id);
    dest.writeString(this.name);
    dest.writeParcelable(this.location, flags);
    dest.writeString(this.imageUrl);
    dest.writeParcelable(this.distribution, flags);
  }

  protected Vendor(Parcel in) {
    super(in);
    this.id = in.readString();
    this.name = in.readString();
    this.location = in.readParcelable(Location.class.getClassLoader());
    this.imageUrl = in.readString();
    this.distribution = in.readParcelable(Distribution.class.getClassLoader());
  }
}
