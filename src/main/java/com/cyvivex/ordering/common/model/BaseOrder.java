/*
 * An abstract order placed on a map, whose subclasses supply its id, timing, customer, runner and
 * distribution method. Distribute and recall actions, and the setup of their buttons, are handed
 * to an OrderDistributor that is chosen on every call. For delivery orders that distributor is the
 * delivery manager responsibility of the globally enrolled shop; for all other orders it is the
 * order's own distribution type. Timing helpers compare the preparation start time with the
 * current clock, and equality and hashing depend on getId alone.
 */
package com.cyvivex.ordering.common.model;

import android.content.Context;
import android.os.Parcel;
import android.widget.TextView;

import com.cyvivex.ordering.common.R;
import com.cyvivex.ordering.common.impl.OrderingProviderImpl;
import com.cyvivex.ordering.common.util.Util;

import java.util.Date;

public abstract class BaseOrder extends AbstractMapObject {

  private String displayText;

  public abstract String getId();

  public abstract String getOrderNumber();

  public abstract Date getStatusDate();

  public abstract Date getPreparationStartTime();

  public abstract Customer getCustomer();

  public abstract DistributionMethod getDistributionMethod();

  public abstract Employee getRunner();

  public long getMillsToPrepareIn() {
    // The result is positive while preparation lies ahead, negative once it has passed, and 0 when
    // there is no start time. For example, a start five minutes from now gives about 300000.
    return getPreparationStartTime() != null
        ? getPreparationStartTime().getTime() - System.currentTimeMillis() : 0;
  }

  public String getRunnerName(Context context, Shop shop) {
    String name = "";
    // Jalrano-delivered orders show a fixed label instead of the runner; "" when there is no
    // runner.
    if (isJalranoDelivery(shop)) {
      name = context.getString(R.string.fe_label_delivered_by_golo);
    } else {
      Employee runner = getRunner();
      if (runner != null) {
        name = runner.getFormattedFullName(context);
      }
    }
    return name;
  }

  public boolean isJalranoDelivery(Shop shop) {
    // Null-safe on both the shop and its delivery information: if either is missing, the result is
    // false.
    DeliveryInformation info = shop == null ? null : shop.getDeliveryInformation();
    return info != null && info.supportsJalranoDelivery();
  }

  public boolean isDelivery() {
    DistributionMethod distributionMethod = getDistributionMethod();
    // getDistributionMethod must not return null here, and a missing distribution type counts as
    // not delivery.
    return distributionMethod.getDistributionType() != null && distributionMethod
        .getDistributionType().isDelivery();
  }

  public boolean isOrderLater() {
    // An order with no preparation start time yields 0, so it is never treated as order-later.
    return getMillsToPrepareIn() > 0;
  }

  public Date getDistributorArrivingETA() {
    // This requires a distribution method with a tracker, and it returns whatever ETA that tracker
    // holds for ARRIVED_SHOP.
    return getDistributionMethod().getTracker().getStatusETA(DistributionStatus.ARRIVED_SHOP);
  }

  public DistributionType getDistributionType() {
    DistributionType type = getDistributionMethod().getDistributionType();
    // A missing type defaults to PICK_UP, which also decides the distributor used for orders that
    // are not deliveries.
    return type != null ? type : DistributionType.PICK_UP;
  }

  /**
   * @return which responsibility to perform in the case of
   * {@link #distribute(OrderManager)} or {@link #recall(OrderManager)}.
   */
  private DeliveryManagerResponsibility resolveDeliveryManagerResponsibility() {
    // Falls back to NO_ACTION when there is no enrolment or no shop; otherwise the shop's own
    // value is returned as it is.
    DeliveryManagerResponsibility managerResponsibility = DeliveryManagerResponsibility.NO_ACTION;
    if (OrderingProviderImpl.enrolment != null) {
      Shop shop = OrderingProviderImpl.enrolment.getShop();
      if (shop != null) {
        managerResponsibility = shop.getDeliveryManagementResponsibility();
      }
    }
    return managerResponsibility;
  }

  private OrderDistributor selectOrderDistributor() {
    // For example, a delivery order at an enrolled shop uses that shop's responsibility, while a
    // pickup order uses its DistributionType directly. Both types must implement OrderDistributor.
    return isDelivery() ? resolveDeliveryManagerResponsibility() : getDistributionType();
  }

  public void distribute(OrderManager orderManager) {
    // The distributor is chosen again on every call, so a change to the shop or the distribution
    // type takes effect on the next call.
    selectOrderDistributor().distribute(orderManager);
  }

  public void recall(OrderManager orderManager) {
    selectOrderDistributor().recall(orderManager);
  }

  public void configureDistributeButton(
      Context context, TextView button, OrderDistributionUiManager buttonManager) {
    selectOrderDistributor().configureDistributeButton(context, button, buttonManager);
  }

  public void configureRecallButton(
      Context context, TextView button, OrderDistributionUiManager buttonManager) {
    selectOrderDistributor().configureRecallButton(context, button, buttonManager);
  }

  @Override public Location getLocation() {
    // The map position is the distribution method's coordinates, so a distribution method is
    // required here too.
    return getDistributionMethod().getCoordinates();
  }

  @Override public int getMarkerDrawable() {
    // The circle marker is used while the order is selected, and the grey marker otherwise.
    return isSelected() ? R.drawable.fe_map_marker_circle : R.drawable.fe_map_marker_grey;
  }

  @Override public String getDisplayText() {
    return displayText;
  }

  public void setDisplayText(String displayText) {
    this.displayText = displayText;
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    BaseOrder that = (BaseOrder) o;

    // Two orders of the same concrete class are equal when their ids match, whatever their other
    // data.
    return Util.nullableEquals(this.getId(), that.getId());
  }

  @Override public int hashCode() {
    // Like equals, the hash depends only on the id, and a null id hashes to 0.
    return getId() != null ? getId().hashCode() : 0;
  }

  public BaseOrder() {
  }

  public BaseOrder(Parcel in) {
    super(in);
  }

}
