/*
 * Copies the fragment's @State transaction into a Bundle on save and back out on restore, through
 * one Icepick helper built from a key prefix and this class's bundler map. Superclass state is
 * saved before the field and restored after it.
 */
package com.cyvivex.wallet.fragment;

import android.os.Bundle;

import com.cyvivex.wallet.model.Transaction;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class PaymentFragment$$Icepick<T extends PaymentFragment> extends Injector.Object<T> {
    private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final Injector.Helper H = new Injector.Helper("com.cyvivex.wallet.fragment.PaymentFragment$$Icepick.", PaymentFragment$$Icepick.BUNDLERS);

    @Override
    public void restore(T target, Bundle state) {
        // A null bundle means there is no saved state, so the fields keep their current values.
        if (state == null) {
            return;
        }
        target.transaction = (Transaction) H.getParcelable(state, "transaction");
        super.restore(target, state);
    }

    @Override
    public void save(T target, Bundle state) {
        super.save(target, state);
        H.putParcelable(state, "transaction", target.transaction);
    }
}
