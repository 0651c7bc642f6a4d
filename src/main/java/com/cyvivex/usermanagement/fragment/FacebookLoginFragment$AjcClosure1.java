/*
 * Holds the arguments of a processSubmissionResult call; when the tracker aspect runs it, run
 * reads fragment, result, request id and join point from fixed slots and calls
 * notifyListenerOfSuccess.
 */
package com.cyvivex.usermanagement.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FacebookLoginFragment$AjcClosure1 extends AroundClosure {
    public FacebookLoginFragment$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FacebookLoginFragment.notifyListenerOfSuccess((FacebookLoginFragment) state[0], (Void) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
