// Stand-in for tracklytics (not served here): the aspect the woven @TrackEvent methods call.
package com.orhanobut.tracklytics;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs the method body through the join point, then builds the event from the method's
 * annotations and its annotated arguments and hands it to the Tracker. The build weaves it around
 * each @TrackEvent method, except in the classes whose source already calls it.
 */
@Aspect
public class TrackerAspect {
    private static final TrackerAspect instance = new TrackerAspect();

    public static TrackerAspect aspectOf() {
        return instance;
    }

    public static TrackerAspect a() {
        return aspectOf();
    }

    @Around("execution(@com.orhanobut.tracklytics.TrackEvent * *(..))"
            + " && !within(com.cyvivex.ordering.client.fragment.CartItemsFragment)"
            + " && !within(com.cyvivex.ordering.client.fragment.ShopListHomeFragment)"
            + " && !within(com.cyvivex.ordering.client.fragment.FavouriteOrdersListFragment)"
            + " && !within(com.cyvivex.ordering.client.presentation.orders.OrderHistoryFragment*)"
            + " && !within(com.cyvivex.usermanagement.fragment.FacebookLoginFragment)")
    public Object a(ProceedingJoinPoint joinPoint) throws Throwable {
        Object result = joinPoint.proceed();

        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        TrackEvent trackEvent = method == null ? null : method.getAnnotation(TrackEvent.class);
        Tracker tracker = Tracker.getInstance();
        if (trackEvent == null || tracker == null) {
            return result;
        }

        Map<String, Object> attributes = new HashMap<>();
        FixedAttribute fixedAttribute = method.getAnnotation(FixedAttribute.class);
        if (fixedAttribute != null) {
            attributes.put(fixedAttribute.a(), fixedAttribute.b());
        }
        FixedAttributes fixedAttributes = method.getAnnotation(FixedAttributes.class);
        if (fixedAttributes != null) {
            for (FixedAttribute attribute : fixedAttributes.a()) {
                attributes.put(attribute.a(), attribute.b());
            }
        }

        Object[] args = joinPoint.getArgs();
        Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        for (int i = 0; i < parameterAnnotations.length && i < args.length; i++) {
            for (Annotation annotation : parameterAnnotations[i]) {
                if (annotation instanceof Attribute) {
                    attributes.put(((Attribute) annotation).a(), args[i]);
                } else if (annotation instanceof TrackableAttribute && args[i] instanceof Trackable) {
                    Map<String, Object> trackableAttributes = ((Trackable) args[i]).getTrackableAttributes();
                    if (trackableAttributes != null) {
                        attributes.putAll(trackableAttributes);
                    }
                }
            }
        }

        tracker.event(trackEvent, attributes);
        return result;
    }
}
