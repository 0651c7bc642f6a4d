/*
 * Saves and restores selected OrderSummaryFragment fields in an Android Bundle through Icepick,
 * layered on the CartFragment state helper it extends. save writes the parent's fields first and
 * then six of its own. restore reads its own fields first and then hands the same bundle to the
 * parent. Keys go through a shared Injector.Helper built from the class-name prefix and a bundler
 * map that nothing here fills.
 */
package com.cyvivex.ordering.client.fragment;

import android.os.Bundle;

import com.cyvivex.ordering.client.model.TipOption;
import com.cyvivex.wallet.model.PaymentMethod;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class OrderSummaryFragment$$Icepick<T extends OrderSummaryFragment> extends CartFragment$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();

  private static final Injector.Helper H = new Injector.Helper("com.cyvivex.ordering.client.fragment.OrderSummaryFragment$$Icepick.", BUNDLERS);

  @Override
  public void restore(T target, Bundle state) {
    // A null bundle means there is no saved state, so neither this class nor the parent restores
    // anything.
    if (state == null) return;
    // The casts expect these keys to hold the same TipOption and PaymentMethod parcelables that
    // save writes under identical names.
    target.previousTipOption = (TipOption) H.getParcelable(state, "previousTipOption");
    target.paymentMethodInfo = (PaymentMethod) H.getParcelable(state, "paymentMethodInfo");
    target.rewardsPaymentDisplayed = H.getBoolean(state, "rewardsPaymentDisplayed");
    target.shouldContinuePayment = H.getBoolean(state, "shouldContinuePayment");
    target.rewardPayment = H.getBoxedDouble(state, "rewardPayment");
    target.orderTotal = H.getBoxedDouble(state, "orderTotal");
    super.restore(target, state);
  }

  @Override
  public void save(T target, Bundle state) {
    super.save(target, state);
    H.putParcelable(state, "previousTipOption", target.previousTipOption);
    H.putParcelable(state, "paymentMethodInfo", target.paymentMethodInfo);
    H.putBoolean(state, "rewardsPaymentDisplayed", target.rewardsPaymentDisplayed);
    H.putBoolean(state, "shouldContinuePayment", target.shouldContinuePayment);
    H.putBoxedDouble(state, "rewardPayment", target.rewardPayment);
    H.putBoxedDouble(state, "orderTotal", target.orderTotal);
  }
}
