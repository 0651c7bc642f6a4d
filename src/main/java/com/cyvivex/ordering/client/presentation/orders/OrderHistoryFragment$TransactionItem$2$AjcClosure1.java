/*
 * Closure that sendAddActiveFavoriteAnalytics hands to the tracking aspect; run ignores its
 * arguments and calls the empty recordAddFavorite with the listener and join point stored at
 * indices 0 and 1, then returns null.
 */
package com.cyvivex.ordering.client.presentation.orders;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OrderHistoryFragment$TransactionItem$2$AjcClosure1 extends AroundClosure {

    public OrderHistoryFragment$TransactionItem$2$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        OrderHistoryFragment$TransactionItem$2.recordAddFavorite((OrderHistoryFragment$TransactionItem$2) state[0], (JoinPoint) state[1]);

        return null;
    }
}
