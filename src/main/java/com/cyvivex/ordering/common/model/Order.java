/*
 * Holds a placed order as read from JSON through Gson field names, and carries it between Android
 * components as a Parcelable. It also derives display and payment figures from that data. Money
 * queries read pricingInformation, fees, taxes, coupons and tip, and fall back to a zero Amount in
 * the shop's currency when data is absent. buildLineItems gathers these figures into Google Wallet
 * LineItem entries. Array fields are read and written through Util.deepCopyArray or clone rather
 * than handed out directly. writeToParcel and the protected Parcel constructor must handle fields
 * in exactly the same sequence, after the BaseOrder part, so that CREATOR can rebuild the order.
 */
package com.cyvivex.ordering.common.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.core.model.Amount;
import com.cyvivex.core.model.DecimalValue;
import com.cyvivex.ordering.common.R;
import com.cyvivex.ordering.common.util.Util;
import com.google.android.gms.wallet.LineItem;
import com.google.gson.annotations.SerializedName;
import com.orhanobut.tracklytics.Trackable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * A representation of an ordering item that has been placed.
 */
public class Order extends BaseOrder implements Trackable {

    /**
     * Rebuilds an Order through the protected Parcel constructor, which reads fields in the same
     * sequence writeToParcel wrote them.
     */
    public static final Parcelable.Creator<Order> CREATOR = new Parcelable.Creator<Order>() {
        public Order createFromParcel(Parcel source) {
            return new Order(source);
        }

        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
    /**
     * A non-null value is what marks the order as a pre-order in isPreOrder; it is parcelled as
     * epoch millis with -1 standing for null.
     */
    @SerializedName("order_later_selected_time")
    private Date selectedPreorderTime;
    @SerializedName("asap_selected_range")
    private AsapRange selectedAsapRange;
    @SerializedName("prep_start_time")
    private Date preparationStartTime;
    /**
     * Current tip after any refunds; getRefundedTip compares it against the tip stored in
     * initialOrder.
     */
    private Amount tip;
    @SerializedName("receipt_url")
    private String orderReferenceUrl;
    private Customer customer;
    /**
     * Status history scanned by getOrderStatusDate; each entry pairs a Status with the date it was
     * recorded.
     */
    @SerializedName("status_archives")
    private OrderStatusArchive[] orderStatusArchive;
    /**
     * Snapshot under the JSON key "paid_archive"; getRefundedTip reads its tip as the original
     * amount.
     */
    @SerializedName("paid_archive")
    private OrderArchive initialOrder;
    @SerializedName("favorite_id")
    private String favoriteId;
    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }
    public String getFavoriteId() {
        return this.favoriteId;
    }

    @Override
    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    /**
     * Goes through Util.deepCopyArray with the element CREATOR; unlike getItems and
     * getAppliedCoupons, this getter substitutes no empty array itself.
     */
    public OrderStatusArchive[] getOrderStatusArchive() {
        return Util.deepCopyArray(orderStatusArchive, OrderStatusArchive.CREATOR);
    }

    public void setOrderStatusArchive(OrderStatusArchive[] orderStatusArchive) {
        this.orderStatusArchive = Util.deepCopyArray(orderStatusArchive, OrderStatusArchive.CREATOR);
    }

    private String id;
    private Shop shop;
    private Status status;
    private String commentMessage;
    @SerializedName("readable_order_id")
    private String orderNumber;
    @SerializedName("distribution_method")
    private DistributionMethod distributionMethod;
    @SerializedName("order_items")
    private OrderItem[] items;
    @SerializedName("applied_coupon_ids")
    private String[] appliedCouponIds;
    @SerializedName("fees")
    private OrderFee[] orderFees;
    @SerializedName("payment_info")
    private PaymentInformation paymentInformation;
    /**
     * Primitive field, so it reads as 0.0 rather than null when never set.
     */
    @SerializedName("cashback_amount")
    private double cashbackAmount;
    private Referrer referrer;
    @SerializedName("applied_coupons")
    private AppliedCoupon[] appliedCoupons;
    @SerializedName("created_at")
    private Date createdAt;
    @SerializedName("runner")
    private Employee runner;
    /**
     * Primitive field, so it defaults to false when never set; isAnythingRefunded also checks the
     * refunded tip.
     */
    @SerializedName("is_refunded")
    private boolean isRefunded;

    public PricingInformation getPricingInformation() {
        return pricingInformation;
    }

    public void setPricingInformation(PricingInformation pricingInformation) {
        this.pricingInformation = pricingInformation;
    }

    /**
     * Source for the total, subtotal and taxes; each of those getters returns a zero amount or
     * empty array while this is null.
     */
    @SerializedName("pricing_information")
    private PricingInformation pricingInformation;
    @SerializedName("vip_code")
    private String vipCode;

    public PaymentInformation getPaymentInformation() {
        return paymentInformation;
    }

    public void setPaymentInformation(final PaymentInformation paymentInformation) {
        this.paymentInformation = paymentInformation;
    }

    public List<String> getFormattedProductNamesWithQuantity(final Context context) {
        final List<String> orderNames = new ArrayList<>();

        // getItems never returns null, so an order without items yields an empty list; null
        // entries are skipped rather than formatted.
        for (final OrderItem orderItem : getItems()) {
            if (orderItem != null) {
                // The string resource receives the quantity first and the product name second, so
                // its placeholders must keep that order.
                orderNames.add(
                        context.getString(
                                R.string.fe_label_product_with_quantity,
                                orderItem.getQuantity(),
                                orderItem.getProductName()
                        )
                );
            }
        }
        return orderNames;
    }

    public AppliedCoupon[] getAppliedCoupons() {
        // A null field becomes an empty array here, which lets getCouponAmount iterate without a
        // null check.
        return appliedCoupons != null ? Util.deepCopyArray(appliedCoupons, AppliedCoupon.CREATOR) : new AppliedCoupon[0];
    }

    public void setAppliedCoupons(final AppliedCoupon[] appliedCoupons) {
        this.appliedCoupons = Util.deepCopyArray(appliedCoupons, AppliedCoupon.CREATOR);
    }

    /**
     * Date when the order was created.
     *
     * @return the date when the order was created.
     */
    public Date getCreatedAt() {
        // Copies the Date so that callers mutating the returned value cannot change the stored
        // creation time; null stays null.
        return createdAt != null ? new Date(createdAt.getTime()) : null;
    }

    public void setCreatedAt(Date createdAt) {
        // Stores a copy for the same reason, so later changes to the caller's Date do not reach
        // this order.
        this.createdAt = createdAt != null ? new Date(createdAt.getTime()) : null;
    }

    @Override
    public Employee getRunner() {
        return runner;
    }

    public void setRunner(final Employee runner) {
        this.runner = runner;
    }

    /**
     * Leaves every field at its default, so amount getters return zero amounts until
     * pricingInformation is set.
     */
    public Order() {
    }

    public Order(final String orderId) {
        id = orderId;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    /**
     * Get the total amount of this order.
     *
     * @return the total amount of this order as a double value.
     */
    public double getTotalAmount() {
        // Converts the Amount from getOrderTotalAmount, so an order without pricing information
        // reports 0.0.
        return Util.amountToDouble(getOrderTotalAmount());
    }

    /**
     * @return the currency code of the shop, or an empty string if there is no shop
     */
    private String resolveDeliveryManagerResponsibility() {
        return shop != null ? shop.getCurrencyCode() : "";
    }

    public Amount getOrderTotalAmount() {
        // With no pricing information, the result is a zero Amount whose currency comes from
        // resolveDeliveryManagerResponsibility, which is the shop's currency code.
        return pricingInformation != null ? pricingInformation.getTotalAmount() : new Amount(new DecimalValue(0.0), resolveDeliveryManagerResponsibility());
    }

    public double getPrePromotionTotal() {
        // Sums the subtotal and all tax values, for example subtotal 20.0 with taxes 1.5 and 0.5
        // gives 22.0; without pricing information it returns 0 instead of using the fallback
        // amounts.
        return pricingInformation != null ? Util.amountToDouble(getSubTotalAmount()) + getTotalTaxes() : 0;
    }

    public void setSubTotal(final double value, final String currencyCode) {
        // Replaces the whole PricingInformation object, so any previously held taxes or total are
        // dropped, not merged.
        pricingInformation = new PricingInformation();
        pricingInformation.setSubTotal(value, currencyCode);
    }

    /**
     * If {@link #pricingInformation} is not null the method {@link PricingInformation#getSubTotalAmount(boolean)}
     * is called with true as parameter and the result is returned.
     *
     * @return the sub total amount, or a zero amount if there is no pricing information
     */
    public Amount getSubTotalAmount() {
        return pricingInformation != null ? pricingInformation.getSubTotalAmount(true) : new Amount(new DecimalValue(0.0), resolveDeliveryManagerResponsibility());
    }

    public Amount getItemsTotalAmount() {
        // Built from each item's own subtotal in the shop currency and independent of
        // pricingInformation, so it can differ from getSubTotalAmount.
        double amount = 0;
        if (items != null) {
            for (OrderItem orderItem : items) {
                amount += Util.amountToDouble(orderItem.getSubtotal(resolveDeliveryManagerResponsibility()));
            }
        }
        return new Amount(new DecimalValue(amount), resolveDeliveryManagerResponsibility());
    }


    public String getSubTotalAmountCurrencyCode() {
        // Goes through getSubTotalAmount, so without pricing information it yields the shop's
        // currency code.
        return getSubTotalAmount().getCurrencyCode();
    }

    @Override
    public DistributionMethod getDistributionMethod() {
        // The empty DistributionMethod built for a null field is not stored, so changes made to it
        // are lost; setDistributionMethod is the way to attach one.
        return distributionMethod != null ? distributionMethod : new DistributionMethod();
    }

    public String getVipCode() {
        return vipCode;
    }

    public void setVipCode(final String vipCode) {
        this.vipCode = vipCode;
    }

    /**
     * Tells if the order is a Jalrano order.
     *
     * @return if the order is a Jalrano order
     */
    public boolean isJalranoDelivery() {
        return isJalranoDelivery(shop);
    }

    /**
     * Tells if the order can be tracked using the tracking feature.
     * For this it must be a Jalrano delivery and its address must be a {@link CityAddress}.
     *
     * @return if the order can be tracked using the tracking feature
     */
    public boolean isOrderTrackingAvailable() {
        return isJalranoDelivery() && getAddress() instanceof CityAddress;
    }

    /**
     * Tells if the order is a Jalrano order and the address (if there is one) supports delivery instructions.
     *
     * @return if the order is a  Jalrano order and the address (if there is one) supports delivery instructions
     */
    public boolean supportsDeliveryInstructions() {
        Address address = getAddress();
        return isJalranoDelivery() && address != null && address.supportsDeliveryInstructions();
    }

    /**
     * Returns the address of the order. It is taken from {@link DistributionMethod} if it is not null.
     * Otherwise the contact details of the {@link Shop} are used.
     *
     * @return the address of the order.
     */
    public Address getAddress() {
        // A distribution method whose address is null also falls through to the shop's
        // contact-details address; null is returned only when neither source has one.
        Address address = distributionMethod != null ? distributionMethod.getAddress() : null;
        if (address == null && shop != null) {
            ContactDetails contactDetails = shop.getContactDetails();
            if (contactDetails != null) {
                address = contactDetails.getAddress();
            }
        }
        return address;
    }

    private boolean selectOrderDistributor() {
        // A null status passes both comparisons, so an order without status counts as not yet
        // dispatched and isFeeRefundable treats it as refundable.
        Status status = getStatus();
        return status != Status.OUT_FOR_DELIVERY
                && status != Status.COMPLETED;
    }


    /**
     * The runner note which is assigned to an order.
     *
     * @return the runner note which is assigned to an order
     */
    public String getRunnerNotes() {
        String runnerNote = null;
        if (distributionMethod != null) {
            RunnerNote runnerNoteObject = distributionMethod.getRunnerNote();
            if (runnerNoteObject != null) {
                runnerNote = runnerNoteObject.getNote();
            }
        }
        return runnerNote;
    }

    /**
     * The name of the runner who delivers the order, resolved with the order's shop.
     *
     * @return the name of the runner who delivers the order
     */
    public String getRunnerName(Context context) {
        return getRunnerName(context, shop);
    }

    public void setDistributionMethod(final DistributionMethod distributionMethod) {
        this.distributionMethod = distributionMethod;
    }

    public boolean isRefunded() {
        return isRefunded;
    }

    public void setRefunded(boolean refunded) {
        isRefunded = refunded;
    }

    public Shop getShop() {
        return shop;
    }

    public String getShopImageUrl() {
        // Returns an empty string without a shop, like getShopName, whereas getShopId returns null
        // in that case.
        return shop == null ? "" : shop.getImageUrl();
    }

    public void setShop(final Shop shop) {
        this.shop = shop;
    }

    /**
     * @return A list of order items which define the requested products and their requirements
     */
    public OrderItem[] getItems() {
        // A null field becomes an empty array, so loops over getItems need no null check for the
        // array itself.
        return items == null ? new OrderItem[0] : Util.deepCopyArray(items, OrderItem.CREATOR);
    }

    /**
     * Returns the time zone of the shop the order is made at. If the shop is
     * {@code null}, the system's default time zone will be returned.
     *
     * @see Shop#getTimeZone()
     */
    public TimeZone getTimeZone() {
        TimeZone timeZone;
        Shop shop = getShop();
        if (shop != null) {
            timeZone = shop.getTimeZone();
        } else {
            timeZone = TimeZone.getDefault();
        }
        return timeZone;
    }

    public void setItems(final OrderItem[] items) {
        this.items = Util.deepCopyArray(items, OrderItem.CREATOR);
    }

    /**
     * @return the coupon IDs which will be applied to the order
     */
    public String[] getAppliedCouponIds() {
        // clone gives the caller an independent array of the same IDs, and a null field stays null
        // instead of becoming empty.
        return appliedCouponIds != null ? appliedCouponIds.clone() : null;
    }

    public void setAppliedCouponIds(final String[] appliedCouponIds) {
        // Stores a clone so the caller's array can change later without affecting the order.
        this.appliedCouponIds = appliedCouponIds != null ? appliedCouponIds.clone() : null;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(final Status status) {
        this.status = status;
    }

    @Override
    public String getOrderNumber() {
        return orderNumber;
    }

    @Override
    public Date getStatusDate() {
        // Looks up the history entry matching the current status; it is null when the status is
        // null or has no entry in orderStatusArchive.
        return getOrderStatusDate(getStatus());
    }

    public void setOrderNumber(final String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getCommentMessage() {
        return commentMessage;
    }

    public void setCommentMessage(final String remarks) {
        commentMessage = remarks;
    }

    public String getOrderReferenceUrl() {
        return orderReferenceUrl;
    }

    public void setOrderReferenceUrl(final String orderReferenceUrl) {
        this.orderReferenceUrl = orderReferenceUrl;
    }

    public Referrer getReferrer() {
        return referrer;
    }

    public void setReferrer(final Referrer referrer) {
        this.referrer = referrer;
    }

    public OrderFee[] getOrderFees() {
        return Util.deepCopyArray(orderFees, OrderFee.CREATOR);
    }

    public double getOrderFeeForType(final FeeType feeType) {
        // Converts the first matching fee's subtotal; a fee type not present on the order gives
        // 0.0.
        return Util.amountToDouble(getOrderFeeAmountForType(feeType));
    }

    public Amount getOrderFeeAmountForType(final FeeType feeType) {
        // Works on the copy from getOrderFees and returns the subtotal of the first fee of this
        // type that has pricing information; a matching fee without pricing information is skipped
        // and the search continues.
        final OrderFee[] orderFees = getOrderFees();
        if (orderFees != null) {
            for (OrderFee orderFee : orderFees) {
                if (orderFee != null && orderFee.getFeeType() == feeType) {
                    final PricingInformation pricingInformation = orderFee.getPricingInformation();
                    if (pricingInformation != null) {
                        return pricingInformation.getSubTotalAmount(true);
                    }
                }
            }
        }
        // No usable fee of this type was found, so the result is a zero amount in the shop
        // currency.
        return new Amount(new DecimalValue(0.0), resolveDeliveryManagerResponsibility());
    }

    public void setOrderFees(final OrderFee[] orderFees) {
        this.orderFees = Util.deepCopyArray(orderFees, OrderFee.CREATOR);
    }

    public Date getSelectedPreorderTime() {
        return selectedPreorderTime;
    }

    public AsapRange getSelectedAsapRange() {
        return selectedAsapRange;
    }

    @Override
    public Date getPreparationStartTime() {
        return preparationStartTime;
    }

    public double getCashbackAmount() {
        return cashbackAmount;
    }

    public boolean isPreOrder() {
        // The only pre-order test is whether a preorder time was chosen; selectedAsapRange plays
        // no part.
        return getSelectedPreorderTime() != null;
    }

    public void setSelectedPreorderTime(final Date selectedPreorderTime) {
        this.selectedPreorderTime = selectedPreorderTime;
    }

    public Amount getTip() {
        return tip;
    }

    public double getTipValue() {
        return Util.amountToDouble(getTip());
    }

    public int getTipResourceId() {
        return R.string.fe_label_tip;
    }

    public boolean isAnythingRefunded() {
        // Only a positive refunded tip counts; if the current tip is higher than the original, the
        // difference is negative and does not mark the order as refunded.
        return isRefunded() || Util.amountToDouble(getRefundedTip()) > 0D;
    }

    public Amount getRefundedTip() {
        // Refunded tip is original minus current: an original of 5.0 and a current tip of 3.0 give
        // 2.0. Without initialOrder the current tip is used as the original, so the result is 0.
        double tip = getTipValue();
        final Amount originalTip = initialOrder == null ? getTip() : initialOrder.getTip();
        double originalTipValue = Util.amountToDouble(originalTip);
        // The currency follows the original tip when there is one, otherwise the shop's currency
        // code.
        return new Amount(new DecimalValue(originalTipValue - tip), originalTip != null ? originalTip.getCurrencyCode() : resolveDeliveryManagerResponsibility());
    }

    public double getRefundedTipValue() {
        return Util.amountToDouble(getRefundedTip());
    }

    public void setTip(final Amount tip) {
        this.tip = tip;
    }

    public OrderArchive getInitialOrder() {
        return initialOrder;
    }

    public void setInitialOrder(final OrderArchive initialOrder) {
        this.initialOrder = initialOrder;
    }

    public Date getOrderStatusDate(final Status status) {
        // When several history entries share the requested status, the loop keeps going and the
        // last one's date wins.
        Date statusDate = null;
        if (orderStatusArchive != null) {
            for (OrderStatusArchive orderStatusArchive : orderStatusArchive) {
                if (orderStatusArchive != null && status == orderStatusArchive.getStatus()) {
                    statusDate = orderStatusArchive.getCreatedAt();
                }
            }
        }
        return statusDate;
    }

    /**
     * Calculates the delivery fee for the order.
     *
     * @return the delivery fee for the order
     */
    public OrderFee calculateDeliveryFee() {
        // Uses the order's own shop; the overload accepts another shop for an order checked
        // against a different shop.
        return calculateDeliveryFee(shop);
    }

    /**
     * Calculates the delivery fee for the order with the shop parameter to check for the shop where the order was placed.
     *
     * @return the delivery fee for the order
     */
    public OrderFee calculateDeliveryFee(Shop shop) {
        Amount deliveryFeeAmount;
        // The fee depends on the order's address, which may be the shop's own address when the
        // distribution method has none.
        if (shop != null) {
            deliveryFeeAmount = shop.getDeliveryFeeAmount(getAddress());
        } else {
            // Without a shop, a default Amount stands in, and its currency code is passed to the
            // pricing information below.
            deliveryFeeAmount = new Amount();
        }

        // Builds a fresh fee that is not added to orderFees; the same price is copied into a new
        // PricingInformation subtotal so getOrderFeeAmountForType-style lookups on it find an
        // amount.
        OrderFee deliveryFee = new OrderFee(FeeType.DELIVERY_FEE, Util.amountToDouble(deliveryFeeAmount));
        final PricingInformation pricingInformation = new PricingInformation();
        pricingInformation.setSubTotal(deliveryFee.getPrice(), deliveryFeeAmount.getCurrencyCode());
        deliveryFee.setPricingInformation(pricingInformation);
        return deliveryFee;
    }

    public Tax[] getTaxes() {
        final PricingInformation pricingInformation = getPricingInformation();
        if (pricingInformation != null) {
            final Tax[] taxes = pricingInformation.getTaxes();
            // Never returns null, so getTotalTaxes and buildLineItems can iterate directly.
            return taxes != null ? taxes : new Tax[0];
        }
        return new Tax[0];
    }

    public double getTotalTaxes() {
        double totalTax = 0;
        // Null tax entries are skipped; the sum uses each tax's plain value, so taxes 1.5 and 0.5
        // give 2.0.
        for (final Tax tax : getTaxes()) {
            if (tax != null) {
                totalTax += tax.getValue();
            }
        }
        return totalTax;
    }

    /**
     * Return the total coupon amount.
     *
     * @return the sum of all applied coupon amounts
     */
    public Amount getCouponAmount() {
        double couponAmount = 0;
        // Starts from the shop currency, and each coupon with an amount overwrites it, so the last
        // such coupon decides the currency.
        String currencyCode = resolveDeliveryManagerResponsibility();
        AppliedCoupon[] appliedCoupons = getAppliedCoupons();
        // Coupons without an amount add nothing; coupons of 2.0 and 3.0 sum to 5.0.
        for (AppliedCoupon coupon : appliedCoupons) {
            Amount amount = coupon.getCouponAmount();
            if (amount != null) {
                couponAmount += Util.amountToDouble(amount);
                currencyCode = amount.getCurrencyCode();
            }
        }
        return new Amount(new DecimalValue(couponAmount), currencyCode);
    }

    private int getPromotionLabelResourceId() {
        return R.string.fe_label_promotion;
    }

    public double getCouponValue() {
        // Converts the summed coupon Amount to a plain double.
        return Util.amountToDouble(getCouponAmount());
    }

    public List<LineItem> buildLineItems(final Context context) {
        // Entries are added in a fixed sequence: products, then fees, then taxes, then the tip,
        // then the coupon.
        final List<LineItem> result = new ArrayList<>();
        // Every entry uses this single currency code, taken from the shop and not from the
        // individual amounts.
        final String currencyCode = getShop().getCurrencyCode();
        // add all products
        final OrderItem[] orderItems = getItems();
        if (orderItems != null) {
            for (final OrderItem orderItem : orderItems) {
                if (orderItem != null) {
                    final Product product = orderItem.getProduct();
                    if (product != null) {
                        // The unit price is the item subtotal divided by quantity, so a subtotal
                        // of 9.0 for quantity 3 becomes "3.0"; items without a product are left
                        // out.
                        final LineItem lineItem = LineItem.a()
                                .e(currencyCode)
                                .a(product.getName())
                                .b(String.valueOf(orderItem.getQuantity()))
                                .c(formatAmount(new Amount(new DecimalValue(Util.amountToDouble(orderItem.getSubtotal(currencyCode)) / orderItem.getQuantity()), currencyCode)))
                                .d(formatAmount(orderItem.getSubtotal(currencyCode)))
                                .a();
                        result.add(lineItem);
                    }
                }
            }
        }

        // add order fees
        final OrderFee[] orderFees = getOrderFees();
        // Each fee's amount is looked up again by its type through getOrderFeeAmountForType, and
        // fees without a type are skipped.
        if (orderFees != null) {
            for (final OrderFee orderFee : orderFees) {
                final FeeType feeType = orderFee.getFeeType();
                if (feeType != null) {
                    final LineItem lineItem = createLineItem(
                            context.getString(feeType.getResourceId()),
                            feeType.getRole(),
                            formatAmount(getOrderFeeAmountForType(feeType)),
                            currencyCode
                    );
                    result.add(lineItem);
                }
            }
        }

        // add taxes
        for (final Tax tax : getTaxes()) {
            if (tax != null) {
                // Taxes use their own name as the label and pass 0 as the role, as the tip and
                // coupon entries do.
                final LineItem lineItem = createLineItem(
                        tax.getName(),
                        0,
                        formatAmount(tax.getTaxAmount()),
                        currencyCode
                );
                result.add(lineItem);
            }
        }

        // add tip
        if (getTipValue() > 0) {
            // Added only when the tip value is positive, so a zero tip produces no entry.
            final LineItem tipLineItem = createLineItem(
                    context.getString(getTipResourceId()),
                    0,
                    formatAmount(getTip()),
                    currencyCode
            );
            result.add(tipLineItem);
        }

        // add coupon
        final Amount couponAmount = getCouponAmount();
        // Any non-zero coupon total adds an entry, using the summed amount in the shop currency.
        if (Util.amountToDouble(couponAmount) != 0) {
            final LineItem creditLineItem = createLineItem(
                    context.getString(getPromotionLabelResourceId()),
                    0,
                    formatAmount(couponAmount),
                    currencyCode
            );
            result.add(creditLineItem);
        }
        return result;
    }

    /**
     * Create the line item object
     */
    private LineItem createLineItem(String name, int role, String totalPrice, String currencyCode) {
        // Unlike product entries, these entries carry only a name, a role and a total, with no
        // quantity or unit price.
        return LineItem.a()
                .e(currencyCode)
                .a(name)
                .a(role)
                .d(totalPrice)
                .a();
    }

    public String calculateCartTotal() {
        // The total is rendered as a plain double string, such as "12.5", not as formatted
        // currency.
        return formatAmount(getOrderTotalAmount());
    }

    private static String formatAmount(Amount amount) {
        // String.valueOf on the double, so 3.0 becomes "3.0" with no rounding to two places.
        return String.valueOf(Util.amountToDouble(amount));
    }

    public String getShopId() {
        return shop == null ? null : shop.getId();
    }

    public String getShopName() {
        return shop == null ? "" : shop.getName();
    }

    /**
     * Fees are refundable for any order not delivered through Jalrano. Jalrano orders qualify only
     * while they are not yet out for delivery or completed.
     */
    public boolean isFeeRefundable() {
        return !isJalranoDelivery() || selectOrderDistributor();
    }


    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The sequence of writes below is a contract with the Parcel constructor; adding, removing
        // or reordering one field requires the same change there.
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeParcelable(shop, flags);
        // Stores the enum ordinal with -1 for null, so reordering or inserting Status constants
        // changes how parcelled values are read back.
        dest.writeInt(status == null ? -1 : status.ordinal());
        dest.writeString(commentMessage);
        dest.writeParcelable(pricingInformation, flags);
        dest.writeStringArray(appliedCouponIds);
        dest.writeString(orderNumber);
        dest.writeParcelable(distributionMethod, flags);
        dest.writeTypedArray(items, flags);
        dest.writeTypedArray(orderFees, flags);
        // Dates are written as epoch millis with -1 for null; on reading, any negative value
        // becomes null.
        dest.writeLong(selectedPreorderTime == null ? -1 : selectedPreorderTime.getTime());
        dest.writeParcelable(selectedAsapRange, flags);
        dest.writeParcelable(tip, flags);
        dest.writeParcelable(customer, flags);
        dest.writeTypedArray(orderStatusArchive, flags);
        dest.writeParcelable(paymentInformation, flags);
        dest.writeTypedArray(appliedCoupons, flags);
        dest.writeLong(createdAt == null ? -1L : createdAt.getTime());
        dest.writeParcelable(runner, flags);
        // The boolean travels as a single byte, 1 for true and 0 for false.
        dest.writeByte((byte) (isRefunded ? 1 : 0));
        dest.writeParcelable(initialOrder, flags);
        dest.writeString(favoriteId);
        dest.writeString(vipCode);
        dest.writeLong(preparationStartTime == null ? -1 : preparationStartTime.getTime());
        dest.writeDouble(cashbackAmount);
        dest.writeParcelable(referrer, flags);
    }

    protected Order(final Parcel source) {
        // The BaseOrder part is read first, matching super.writeToParcel.
        super(source);
        id = source.readString();
        shop = source.readParcelable(Shop.class.getClassLoader());
        int status;
        status = source.readInt();
        // A negative value restores null; any other value indexes Status.values().
        this.status = status < 0 ? null : Status.values()[status];
        commentMessage = source.readString();
        pricingInformation = source.readParcelable(PricingInformation.class.getClassLoader());
        appliedCouponIds = source.createStringArray();
        orderNumber = source.readString();
        distributionMethod = source.readParcelable(DistributionMethod.class.getClassLoader());
        items = source.createTypedArray(OrderItem.CREATOR);
        orderFees = source.createTypedArray(OrderFee.CREATOR);
        final long selectedPreorderTimeMillis = source.readLong();
        selectedPreorderTime = selectedPreorderTimeMillis < 0 ? null : new Date(selectedPreorderTimeMillis);
        selectedAsapRange = (AsapRange) source.readParcelable(AsapRange.class.getClassLoader());
        tip = source.readParcelable(Amount.class.getClassLoader());
        customer = source.readParcelable(Customer.class.getClassLoader());
        orderStatusArchive = source.createTypedArray(com.cyvivex.ordering.common.model.OrderStatusArchive.CREATOR);
        paymentInformation = source.readParcelable(PaymentInformation.class.getClassLoader());
        appliedCoupons = source.createTypedArray(com.cyvivex.ordering.common.model.AppliedCoupon.CREATOR);
        final long createdAtTimeMillis = source.readLong();
        createdAt = createdAtTimeMillis < 0L ? null : new Date(createdAtTimeMillis);
        runner = source.readParcelable(Employee.class.getClassLoader());
        isRefunded = source.readByte() != 0;
        initialOrder = source.readParcelable(OrderArchive.class.getClassLoader());
        favoriteId = source.readString();
        vipCode = source.readString();
        final long preparationStartTimeMillis = source.readLong();
        // Same sentinel rule as the other dates, written as a non-negative check: millis of 0 or
        // more become a Date, anything else null.
        preparationStartTime = preparationStartTimeMillis >= 0 ? new Date(preparationStartTimeMillis) : null;
        cashbackAmount = source.readDouble();
        referrer = source.readParcelable(Referrer.class.getClassLoader());
    }

    @Override
    public Map<String, Object> getTrackableAttributes() {
        // Only the order ID is reported, under the key "order_id", and it may be null for an order
        // built without one.
        final Map<String, Object> trackAttributes = new HashMap<>();
        trackAttributes.put("order_id", getId());
        return trackAttributes;
    }

    public DistributionTimeSelections getDistributionTimeSelections(final TimeZone timeZone) {
        DistributionTimeSelections distributionTimeSelections = null;
        // Reads the items field directly, and the last item with non-null selections wins.
        if (items != null) {
            for (final OrderItem orderItem : items) {
                final DistributionTimeSelections selections = orderItem.getDistributionTimeSelections();
                if (selections != null) {
                    distributionTimeSelections = selections;
                }
            }
        }

        if (distributionTimeSelections != null) {
            // Sets the given time zone on both the delivery interval and the collection interval
            // of the object returned by the item before handing it back.
            distributionTimeSelections.getDeliveryInterval().setTimeZone(timeZone);
            distributionTimeSelections.getCollectionInterval().setTimeZone(timeZone);
        }
        return distributionTimeSelections;
    }

    public void setDistributionTimeSelections(final DistributionTimeSelections distributionTimeSelections) {
        // With no items there is nothing to attach the selections to, so the call does nothing.
        if (items == null) {
            return;
        }
        for (final OrderItem orderItem : items) {
            // Every item receives the same selections object.
            orderItem.setDistributionTimeSelections(distributionTimeSelections);
        }
    }

    @Override
    public boolean isMarkerCentered() {
        // Always true for an order.
        return true;
    }

    /**
     * Gson maps each constant to its lowercase JSON string; parcels store the ordinal instead, so
     * constant order matters there.
     */
    public enum Status {
        @SerializedName("new")
        NEW,
        @SerializedName("out_for_delivery")
        OUT_FOR_DELIVERY,
        @SerializedName("ready")
        READY,
        @SerializedName("processing")
        PROCESSING,
        @SerializedName("paid")
        PAID,
        @SerializedName("accepted")
        ACCEPTED,
        @SerializedName("closed")
        CLOSED,
        /**
         * The JSON value is spelled "canceled" while the constant is CANCELLED, so only the
         * annotation links them.
         */
        @SerializedName("canceled")
        CANCELLED,
        @SerializedName("completed")
        COMPLETED;
    }

}
