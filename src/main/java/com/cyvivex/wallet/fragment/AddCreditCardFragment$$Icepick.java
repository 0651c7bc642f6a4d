/*
 * Copies the two @State fields of an AddCreditCardFragment to and from a Bundle: cardExpiry as a
 * Parcelable and matchedCardType as a Serializable, each under its field name with the helper's
 * class-name prefix. save calls the superclass first. restore returns at once on a null bundle,
 * and otherwise assigns both fields before calling super.
 */
package com.cyvivex.wallet.fragment;

import android.os.Bundle;

import com.cyvivex.wallet.model.CreditCardType;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class AddCreditCardFragment$$Icepick<T extends AddCreditCardFragment> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("com.cyvivex.wallet.fragment.AddCreditCardFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.cardExpiry = H.getParcelable(state, "cardExpiry");
    target.matchedCardType = (CreditCardType) H.getSerializable(state, "matchedCardType");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putParcelable(state, "cardExpiry", target.cardExpiry);
    H.putSerializable(state, "matchedCardType", target.matchedCardType);
  }
}
