/*
 * A coupon or voucher record that Gson fills from JSON using the @SerializedName keys, and that
 * Android passes between components as a Parcelable. writeToParcel and the Parcel constructor must
 * keep the same field order, with enums sent as ordinals and -1 for null. Dates and the voucher
 * code array are copied on the way in and out, so callers can't change a coupon's state through
 * them. isRedeemable checks an order total against the optional minimum amount. Equality and
 * hashing depend only on id.
 */
package com.cyvivex.coupons.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.core.model.Amount;
import com.cyvivex.core.model.DecimalValue;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.Objects;

public class Coupon implements Parcelable {

    /**
     * Gson maps the JSON strings "coupon" and "voucher" to these constants.
     */
    public static enum PromotionType {
        @SerializedName(value = "coupon")
        COUPON,
        @SerializedName(value = "voucher")
        VOUCHER
    }

    /**
     * JSON values "company" and "application" select these constants; with Gson's usual enum
     * handling, an unmatched value leaves the field null.
     */
    public enum PromotionLevel {
        @SerializedName(value = "company")
        COMPANY_LEVEL,
        @SerializedName(value = "application")
        APP_LEVEL;
    }

    /**
     * Leaves every field null until Gson or the setters fill it.
     */
    public Coupon() {
    }

    // this is used to regenerate your object. All Parcelables must have a CREATOR that implements these two methods
    public static final Parcelable.Creator<Coupon> CREATOR = new Parcelable.Creator<Coupon>() {
        public Coupon createFromParcel(Parcel in) {
            return new Coupon(in);
        }

        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };

    // constructor that takes a Parcel and gives you an object populated with its values
    protected Coupon(Parcel in) {
        // Reads must follow writeToParcel exactly, because each read takes the next value; one
        // swapped or missing line shifts every later field.
        id = in.readString();
        title = in.readString();
        couponImageURL = in.readString();
        conditionUrl = in.readString();
        // The int holds a CouponType ordinal, or -1 for null; for example, 1 gives DOLLAR_AMOUNT.
        // The same local is reused below for the promotion type and level.
        int value = in.readInt();
        couponType = value < 0 ? null : CouponType.values()[value];
        startTime = (Date) in.readSerializable();
        expiryTime = (Date) in.readSerializable();
        referenceId = in.readString();
        referenceType = in.readString();
        referenceName = in.readString();
        // read amount fields
        amountValue = in.readParcelable(Amount.class.getClassLoader());
        minimumAmount = in.readParcelable(Amount.class.getClassLoader());
        // read percentage, promotion type and voucher codes
        percentageValue = in.readParcelable(DecimalValue.class.getClassLoader());
        value = in.readInt();
        this.promotionType = value < 0 ? null : PromotionType.values()[value];
        // createStringArray returns null when a null array was written, so a null voucher code
        // list survives the round trip.
        voucherCode = in.createStringArray();
        presentationMessage = in.readString();
        value = in.readInt();
        this.promotionLevel = value < 0 ? null : PromotionLevel.values()[value];
    }

    @SerializedName(value = "icon")
    private String couponImageURL;

    /**
     * Without an annotation, id and title use their field names as JSON keys.
     */
    private String id;
    private String title;
    @SerializedName(value = "conditions_url")
    private String conditionUrl;
    @SerializedName(value = "coupon_type")
    private CouponType couponType;
    @SerializedName(value = "start_time")
    private Date startTime;
    @SerializedName(value = "expiry_time")
    private Date expiryTime;
    @SerializedName(value = "reference_id")
    private String referenceId;
    @SerializedName(value = "reference_type")
    private String referenceType;
    @SerializedName(value = "reference_name")
    private String referenceName;
    @SerializedName(value = "amount_value")
    private Amount amountValue;
    @SerializedName(value = "min_amount")
    private Amount minimumAmount;
    @SerializedName(value = "percentage_value")
    private DecimalValue percentageValue;
    @SerializedName(value = "promotion_type")
    private PromotionType promotionType;
    @SerializedName(value = "voucher_codes")
    private String[] voucherCode;
    @SerializedName(value = "presentation_message")
    private String presentationMessage;
    @SerializedName(value = "promotion_level")
    private PromotionLevel promotionLevel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public String getCouponImageURL() {
        return couponImageURL;
    }

    public void setCouponImageURL(String couponImageURL) {
        this.couponImageURL = couponImageURL;
    }

    public String getConditionUrl() {
        return conditionUrl;
    }

    public void setConditionUrl(String conditionUrl) {
        this.conditionUrl = conditionUrl;
    }

    public CouponType getCouponType() {
        return couponType;
    }

    public void setCouponType(CouponType couponType) {
        this.couponType = couponType;
    }

    public Date getStartTime() {
        // Returns a fresh Date with the same millisecond time, so a caller that changes it leaves
        // the stored start time alone; null stays null.
        return startTime != null ? new Date(startTime.getTime()) : null;
    }

    public void setStartTime(Date startTime) {
        // Copies the argument, so later changes to the caller's Date don't reach this coupon.
        this.startTime = startTime != null ? new Date(startTime.getTime()) : null;
    }

    public Date getExpiryTime() {
        return expiryTime != null ? new Date(expiryTime.getTime()) : null;
    }

    public void setExpiryTime(Date expiryTime) {
        this.expiryTime = expiryTime != null ? new Date(expiryTime.getTime()) : null;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public String getReferenceType() {
        return referenceType;
    }

    public void setReferenceType(String referenceType) {
        this.referenceType = referenceType;
    }

    public String getReferenceName() {
        return referenceName;
    }

    public void setReferenceName(String referenceName) {
        this.referenceName = referenceName;
    }

    public Amount getAmountValue() {
        return amountValue;
    }

    public void setAmountValue(Amount amountValue) {
        this.amountValue = amountValue;
    }

    public Amount getMinimumAmount() {
        return minimumAmount;
    }

    /**
     * The coupon counts as redeemable unless both a minimum amount and its decimal value are set;
     * in that case the total must reach that value. Example: with a minimum of 20.0, a total of
     * 15.5 gives false and a total of 20.0 gives true; with no minimum, any total gives true.
     */
    public boolean isRedeemable(double total) {
        Amount minimumAmount = getMinimumAmount();
        boolean isRedeemable = true;
        if (minimumAmount != null) {
            DecimalValue minimumValue = minimumAmount.getDecimalValue();
            if (minimumValue != null) {
                isRedeemable = total >= minimumValue.getValue();
            }
        }
        return isRedeemable;
    }

    public void setMinimumAmount(Amount minimumAmount) {
        this.minimumAmount = minimumAmount;
    }

    public DecimalValue getPercentageValue() {
        return percentageValue;
    }

    public void setPercentageValue(DecimalValue percentageValue) {
        this.percentageValue = percentageValue;
    }

    /**
     * Clones the array so callers can't change the stored codes.
     */
    public String[] getVoucherCode() {
        return voucherCode != null ? voucherCode.clone() : null;
    }

    public void setVoucherCode(String[] voucherCode) {
        this.voucherCode = voucherCode != null ? voucherCode.clone() : null;
    }

    public PromotionType getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(PromotionType promotionType) {
        this.promotionType = promotionType;
    }

    public PromotionLevel getPromotionLevel() {
        return promotionLevel;
    }

    public void setPromotionLevel(PromotionLevel promotionLevel) {
        this.promotionLevel = promotionLevel;
    }

    public String getPresentationMessage() {
        return presentationMessage;
    }

    public void setPresentationMessage(String presentationMessage) {
        this.presentationMessage = presentationMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // write your object's data to the passed-in Parcel
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(couponImageURL);
        dest.writeString(conditionUrl);
        // Null enums are written as -1 and the others as their ordinal, which the Parcel
        // constructor maps back through values().
        dest.writeInt(couponType == null ? -1 : couponType.ordinal());
        dest.writeSerializable(startTime);
        dest.writeSerializable(expiryTime);
        dest.writeString(referenceId);
        dest.writeString(referenceType);
        dest.writeString(referenceName);
        // writeParcelable records a null as null, so a missing amount comes back as null from
        // readParcelable.
        dest.writeParcelable(amountValue, flags);
        dest.writeParcelable(minimumAmount, flags);
        dest.writeParcelable(percentageValue, flags);
        dest.writeInt(this.promotionType == null ? -1 : this.promotionType.ordinal());
        dest.writeStringArray(this.voucherCode);
        dest.writeString(this.presentationMessage);
        dest.writeInt(this.promotionLevel == null ? -1 : this.promotionLevel.ordinal());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass keeps subclass instances from equalling a plain Coupon.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Coupon coupon = (Coupon) o;
        // Only id decides equality, so two coupons with the same id but different titles or
        // amounts are equal; two coupons whose ids are both null are equal as well.
        return Objects.equals(id, coupon.id);
    }

    @Override
    public int hashCode() {
        // Hashes only id, to match equals, and gives 0 for a null id.
        return id != null ? id.hashCode() : 0;
    }
}
