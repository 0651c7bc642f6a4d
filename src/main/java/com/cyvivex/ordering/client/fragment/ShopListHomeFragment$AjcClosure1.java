/*
 * Holds the fragment and a join point as closure state so that run calls
 * ShopListHomeFragment.launchFindLocation with them and then returns null.
 */
package com.cyvivex.ordering.client.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ShopListHomeFragment$AjcClosure1 extends AroundClosure {
    public ShopListHomeFragment$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ShopListHomeFragment.launchFindLocation((ShopListHomeFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
