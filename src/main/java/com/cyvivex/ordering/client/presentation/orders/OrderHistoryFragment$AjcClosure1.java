/*
 * Closure that startCart hands to the tracking aspect; run ignores its argument array and calls
 * handleReorder with the fragment, order and join point stored at indices 0, 1 and 2, then returns
 * null.
 */
package com.cyvivex.ordering.client.presentation.orders;

import com.cyvivex.ordering.common.model.Order;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OrderHistoryFragment$AjcClosure1 extends AroundClosure {

    public OrderHistoryFragment$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        OrderHistoryFragment.handleReorder((OrderHistoryFragment) state[0],
                (Order) state[1], (JoinPoint) state[2]);

        return null;
    }
}
