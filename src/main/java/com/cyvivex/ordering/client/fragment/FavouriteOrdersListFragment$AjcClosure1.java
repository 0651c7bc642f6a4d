/*
 * Holds the fragment, order and join point that addToCart packs into an array, and when run passes
 * them to notifyOrderChangeAndNavigate, returning null.
 */
package com.cyvivex.ordering.client.fragment;

import com.cyvivex.ordering.common.model.Order;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FavouriteOrdersListFragment$AjcClosure1 extends AroundClosure {
    public FavouriteOrdersListFragment$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The element order (fragment, order, join point) must match the array built in addToCart,
        // or these casts fail.
        Object[] state = ((Object[]) this.state);
        FavouriteOrdersListFragment.notifyOrderChangeAndNavigate((FavouriteOrdersListFragment) state[0], (Order) state[1], (JoinPoint) state[2]);
        return null;
    }
}
