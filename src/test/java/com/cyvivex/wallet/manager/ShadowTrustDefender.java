package com.cyvivex.wallet.manager;

import com.dalsalio.TrustDefender.Config;
import com.dalsalio.TrustDefender.EndNotifier;
import com.dalsalio.TrustDefender.Profile;
import com.dalsalio.TrustDefender.ProfilingOptions;
import com.dalsalio.TrustDefender.TrustDefender;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * TrustDefender for the FraudManager tests: profile requests are recorded and end when the test
 * says so, instead of profiling the device against the profiling server. The library's own set-up
 * (static, instance, init) does not run.
 */
@Implements(TrustDefender.class)
public class ShadowTrustDefender {

    private static TrustDefender instance;

    /** The notifiers of the profile requests made so far, in order. */
    static final List<EndNotifier> requests = Collections.synchronizedList(new ArrayList<>());

    /** Ends the profile request at index with the given session id. */
    static void complete(int index, String sessionId) {
        Profile.Result result = ReflectionHelpers.callConstructor(Profile.Result.class);
        ReflectionHelpers.setField(result, "sessionID", sessionId);
        requests.get(index).complete(result);
    }

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected static TrustDefender getInstance() {
        if (instance == null) {
            instance = ReflectionHelpers.callConstructor(TrustDefender.class);
        }
        return instance;
    }

    @Implementation
    protected void init(Config config) {
    }

    @Implementation
    protected Profile.Handle doProfileRequest(ProfilingOptions options, EndNotifier notifier) {
        requests.add(notifier);
        return null;
    }
}
