/*
 * Base wallet payment method that holds only an id; its descriptive getters return empty, null,
 * zero or fixed defaults for subclasses to override. It works out how near a card expiry is to the
 * current month and starts the pay, edit and select flows. makePayment turns an Order into a
 * Transaction with one OrderPayment and hands it to PaymentActivity with the activity class from
 * getPaymentActivity. Only the id goes into a Parcel.
 */
package com.cyvivex.wallet.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.core.activity.GenericActivity;
import com.cyvivex.core.fragment.BaseFragment;
import com.cyvivex.ordering.common.model.Order;
import com.cyvivex.ordering.common.model.User;
import com.cyvivex.wallet.R;
import com.cyvivex.wallet.activity.PaymentActivity;
import com.cyvivex.wallet.fragment.EditCreditCardFragment;

import java.util.Arrays;
import java.util.Calendar;

public class PaymentMethod implements Parcelable{

    /**
     * A card 0 or 1 months from its expiry month counts as expiring soon.
     */
    private static final int NUM_MONTHS_TO_EXPIRE = 1;

    public interface SelectResultListener {
        void onSelected(PaymentMethod paymentMethod);
        void onSelectionCancelled();
    }

    public enum CardExpirationStatus {
        EXPIRED, EXPIRING_SOON, NOT_EXPIRED;
    }

    public PaymentMethod() {

    }

    protected void readFromParcel(Parcel in) {
        id = in.readString();
    }

    private String id;

    public String getPaymentMethodName() {
        return "";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPaymentMethodId() {
        return getId();
    }

    public String getType() {
        return "";
    }

    public boolean isDefault() {
        return false;
    }

    public String formatDisplayName(Context context) {
        return "";
    }

    public String getLastDigits() {
        return null;
    }

    public CreditCardType getCardType() {
        return null;
    }

    public int getCardBackground() {
        return R.drawable.fe_round_button_white_background;
    }

    public int getNameResource() {
        return 0;
    }

    public int getIcon() {
        return 0;
    }

    public CardExpiry getCardExpiry() {
        return null;
    }

    /**
     * Puts both sides on one month count: Calendar.MONTH is zero-based, so the card month, taken
     * as 1 to 12, is lowered by one to match. Now in March of year Y gives Y*12+2, a card for
     * month 4 of Y gives Y*12+3, and the result is 1. getYear must be a full year on the same
     * scale as Calendar.YEAR, and a null expiry throws NullPointerException.
     */
    private int monthsUntilExpiry(CardExpiry cardExpiry) {
        Calendar now = Calendar.getInstance();
        int currentValueAsMonths = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH);
        int expiryAsMonths = (cardExpiry.getYear()) * 12 + (cardExpiry.getMonth() - 1);

        return expiryAsMonths - currentValueAsMonths;
    }

    /**
     * A negative count means the expiry month has passed, so EXPIRED; 0 (expires this month) or 1
     * gives EXPIRING_SOON; 2 or more gives NOT_EXPIRED.
     */
    public CardExpirationStatus getExpirationStatus(CardExpiry cardExpiry) {
        int monthsUntilExpiry = monthsUntilExpiry(cardExpiry);

        if (monthsUntilExpiry < 0) {
            return CardExpirationStatus.EXPIRED;
        } else if (monthsUntilExpiry <= PaymentMethod.NUM_MONTHS_TO_EXPIRE) {
            return CardExpirationStatus.EXPIRING_SOON;
        }
        return CardExpirationStatus.NOT_EXPIRED;
    }

    public boolean isSelectable(Context context) {
        return true;
    }

    public void makePayment(BaseFragment fragment, Order order, User user, int requestCode) {
        Transaction transaction = buildTransaction(order);
        Class paymentActivity = getPaymentActivity();
        PaymentActivity.startPaymentMethodActivity(fragment, transaction, user, paymentActivity, requestCode);
    }

    protected Class getPaymentActivity() {
        return PaymentActivity.class;
    }

    /**
     * The order must have a shop, because getShop is dereferenced. The payment type comes from
     * getPaymentMethodName, which is empty in this base class, and the list from Arrays.asList has
     * a fixed size.
     */
    private Transaction buildTransaction(Order order) {
        Transaction transaction = new Transaction();

        OrderPayment payment = new OrderPayment();
        payment.setAmount(order.getOrderTotalAmount());
        payment.setPaymentMethodId(getPaymentMethodId());
        payment.setPaymentMethodType(getPaymentMethodName());

        transaction.setCompanyId(order.getShop().getCompanyId());
        transaction.setVipCode(order.getVipCode());
        transaction.setOrder(order);
        transaction.setPayments(Arrays.asList(payment));

        return transaction;
    }

    /**
     * Writes the id into the fragment's own argument Bundle, which must not be null, then opens
     * EditCreditCardFragment in a GenericActivity with those arguments; the result returns under
     * requestCode.
     */
    public void edit(BaseFragment fragment, int requestCode) {
        Bundle arguments = fragment.getArguments();
        arguments.putString("com.cyvivex.wallet.SELECTED_PAYMENT_METHOD_ID", getId());

        Intent intent = GenericActivity.createIntent(fragment.getActivity(), EditCreditCardFragment.class, arguments);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The base version reports this method as chosen at once and never calls onSelectionCancelled;
     * the fragment is not used.
     */
    public void select(BaseFragment fragment, SelectResultListener resultListener) {
        resultListener.onSelected(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }

    protected PaymentMethod(Parcel in) {
        this.id = in.readString();
    }

    public static final Creator<PaymentMethod> CREATOR = new Creator<PaymentMethod>() {
        public PaymentMethod createFromParcel(Parcel in) {
            return new PaymentMethod(in);
        }

        public PaymentMethod[] newArray(int size) {
            return new PaymentMethod[size];
        }
    };
}
