/*
 * Holds the arguments of a handleSubmissionException call; when run by the tracker aspect, it
 * reads fragment, exception, request id and join point from fixed slots and calls
 * notifyListenerOfError, which reports the failure and offers a retry.
 */
package com.cyvivex.usermanagement.fragment;

import com.cyvivex.ordering.common.exception.OrderingException;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FacebookLoginFragment$AjcClosure3 extends AroundClosure {
    public FacebookLoginFragment$AjcClosure3(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FacebookLoginFragment.notifyListenerOfError((FacebookLoginFragment) state[0], (OrderingException) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
