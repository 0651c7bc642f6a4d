/*
 * Models a payment card: its Gson-mapped server fields, raw entry data such as number, security
 * code and track strings, and tokens. It decides selectability from the expiry status, picks
 * artwork from its CreditCardType and builds a masked label from the last digits. writeToParcel
 * and readFromParcel share one strict field order after the superclass data, with enums stored as
 * ordinals and -1 for null.
 */
package com.cyvivex.wallet.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cyvivex.wallet.R;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;

public class CreditCard extends PaymentMethod implements Parcelable {

    public static final String CREDIT_CARD = "CREDIT_CARD";

    /**
     * Exposed through isDefault and setDefault; parcelled as a single byte, 1 for true.
     */
    @SerializedName(value = "default")
    private boolean defaultCard;

    private String nickName;

    @SerializedName(value = "last_digits")
    private String lastDigits;

    @SerializedName(value = "expiry")
    private CardExpiry cardExpiry;

    @SerializedName(value = "card_type")
    private CreditCardType cardType;

    @SerializedName(value = "billing_address")
    private BillingAddress billingAddress;

    private Status status;

    private String billingAddressId;
    @SerializedName(value = "merchantRefNum")
    private String merchantReferenceNumber;
    @SerializedName(value = "holder_name")
    private String holderName; // card holder name
    @SerializedName(value = "cardNum")
    private String cardNumber; // full card number
    private String cardBin;
    private String cvv;
    private String track1;
    private String track2;
    private String paymentToken;
    private String singleUseToken;

    public CreditCard() {
    }


    /**
     * Leaves every other field null or false, so isSelectable returns true and formatDisplayName
     * depends only on these two values.
     */
    public CreditCard(String lastDigits, CreditCardType cardType) {
        this.lastDigits = lastDigits;
        this.cardType = cardType;
    }

    /**
     * Rebuilds the card through readFromParcel, which reads the superclass fields first.
     */
    private CreditCard(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<CreditCard> CREATOR = new Creator<CreditCard>() {
        @Override
        public CreditCard createFromParcel(Parcel in) {
            return new CreditCard(in);
        }

        @Override
        public CreditCard[] newArray(int size) {
            return new CreditCard[size];
        }
    };

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }


    public String getMerchantReferenceNumber() {
        return merchantReferenceNumber;
    }

    public void setMerchantReferenceNumber(String merchantReferenceNumber) {
        this.merchantReferenceNumber = merchantReferenceNumber;
    }

    public String getHolderName() {
        return holderName;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardBin() {
        return cardBin;
    }

    public void setCardBin(String cardBin) {
        this.cardBin = cardBin;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public String getTrack1() {
        return track1;
    }

    public void setTrack1(String track1) {
        this.track1 = track1;
    }

    public String getTrack2() {
        return track2;
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }

    @Override
    public String getLastDigits() {
        return lastDigits;
    }

    public void setLastDigits(String lastDigits) {
        this.lastDigits = lastDigits;
    }

    @Override
    public CardExpiry getCardExpiry() {
        return cardExpiry;
    }

    public void setCardExpiry(CardExpiry cardExpiry) {
        this.cardExpiry = cardExpiry;
    }

    @Override
    public CreditCardType getCardType() {
        return cardType;
    }

    @Override
    public int getNameResource() {
        return R.string.fe_label_payment_method_credit_card;
    }

    @Override
    public boolean isSelectable(Context context) {
        // A card with no expiry is treated as selectable; only an EXPIRED status from
        // getExpirationStatus blocks it.
        if (cardExpiry != null) {
            if (getExpirationStatus(cardExpiry) == CardExpirationStatus.EXPIRED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getCardBackground() {
        // Falls back to the superclass artwork when the card type is unknown; getIcon does the
        // same.
        if (cardType != null) {
            return cardType.getCardBackground();
        }
        return super.getCardBackground();
    }

    @Override
    public int getIcon() {
        if (cardType != null) {
            return cardType.getSmallIcon();
        }
        return super.getIcon();
    }

    public void setCardType(CreditCardType cardType) {
        this.cardType = cardType;
    }

    public BillingAddress getBillingAddress() {
        return billingAddress;
    }

    public void setBillingAddress(BillingAddress billingAddress) {
        this.billingAddress = billingAddress;
    }

    public String getBillingAddressId() {
        return billingAddressId;
    }

    public void setBillingAddressId(String billingAddressId) {
        this.billingAddressId = billingAddressId;
    }

    @Override
    public boolean isDefault() {
        return defaultCard;
    }

    public void setDefault(boolean defaultCard) {
        this.defaultCard = defaultCard;
    }

    public String getPaymentToken() {
        return paymentToken;
    }

    public void setPaymentToken(String paymentToken) {
        this.paymentToken = paymentToken;
    }

    public String getSingleUseToken() {
        return singleUseToken;
    }

    public void setSingleUseToken(String singleUseToken) {
        this.singleUseToken = singleUseToken;
    }

    @Override
    public String formatDisplayName(Context context) {
        // Null last digits become an empty string, so the mask then covers the whole card length.
        String number = lastDigits == null ? "" : lastDigits;
        // With a type the label is a full-length masked number, e.g. VISA and 1234 give twelve
        // bullets plus 1234, grouped as four groups of four; without a type the
        // fe_credit_card_mask string is filled with the digits.
        if (cardType != null) {
            return formatMaskedNumber(number, cardType);
        }
        return context.getString(R.string.fe_credit_card_mask, number);
    }

    private String formatMaskedNumber(String number, CreditCardType cardType) {
        String bullet = "\u2022";
        // Pads with bullets up to getMaximumCardLength, 16 for VISA or 15 for AMERICAN_EXPRESS;
        // the digits must not exceed that length, because nCopies rejects a negative count.
        String mask = TextUtils.join("", Collections.nCopies(cardType.getMaximumCardLength() - number.length(), bullet));
        String dottedStar = mask;
        return cardType.formatCardNumber(dottedStar + number);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields come first, and the order below must match readFromParcel exactly,
        // since the parcel holds no field names.
        super.writeToParcel(dest, flags);
        dest.writeString(nickName);
        // Null status is stored as -1 and restored as null; other values go in by ordinal and come
        // back through Status.values().
        dest.writeInt(status == null ? -1 : status.ordinal());
        dest.writeString(merchantReferenceNumber);
        dest.writeString(cardNumber);
        dest.writeString(holderName);
        dest.writeString(cardBin);
        dest.writeString(cvv);
        dest.writeString(track1);
        dest.writeString(track2);
        dest.writeString(lastDigits);
        dest.writeParcelable(cardExpiry, flags);
        dest.writeInt(cardType != null ? cardType.ordinal() : -1);
        dest.writeParcelable(billingAddress, flags);
        dest.writeString(billingAddressId);
        // Parcel holds the boolean as a byte, read back as true only when it equals 1.
        dest.writeByte((byte) (defaultCard ? 1 : 0));
        dest.writeString(paymentToken);
        dest.writeString(singleUseToken);
    }

    @Override
    protected void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        nickName = in.readString();
        int statusOrdinal = in.readInt();
        status = statusOrdinal < 0 ? null : Status.values()[statusOrdinal];
        merchantReferenceNumber = in.readString();
        cardNumber = in.readString();
        holderName = in.readString();
        cardBin = in.readString();
        cvv = in.readString();
        track1 = in.readString();
        track2 = in.readString();
        lastDigits = in.readString();
        // CardExpiry's class loader lets the nested Parcelable be recreated; a null written by
        // writeParcelable comes back as null.
        cardExpiry = in.readParcelable(CardExpiry.class.getClassLoader());
        int creditCardTypeOrdinal = in.readInt();
        // -1 marks a card without a type; any other value indexes CreditCardType.values().
        cardType = creditCardTypeOrdinal < 0 ? null : CreditCardType.values()[creditCardTypeOrdinal];
        billingAddress = in.readParcelable(BillingAddress.class.getClassLoader());
        billingAddressId = in.readString();
        defaultCard = in.readByte() == 1;
        paymentToken = in.readString();
        singleUseToken = in.readString();
    }

    @Override
    public String getPaymentMethodName() {
        return CREDIT_CARD;
    }

    @Override
    public String getType() {
        return CREDIT_CARD;
    }

}
