/*
 * Declares the profiling entry points: initialization from a Context and org ID or from a Config,
 * package scans with an optional time limit, profile requests that return a Profile.Handle and
 * report through EndNotifier, strong-auth message handling, and pausing location services.
 */
package com.dalsalio.TrustDefender;

import android.content.Context;

import java.util.concurrent.TimeUnit;

public interface ProfilingService {

    public void init ( Context context, String orgID );
    public void init ( Config config );

    public boolean doPackageScan();

    /**
     * timeAllowed is read in the given units, so the same limit can be given as seconds or
     * milliseconds.
     */
    public boolean doPackageScan(int timeAllowed, TimeUnit units);

    public Profile.Handle doProfileRequest (ProfilingOptions options, EndNotifier notify);
    public Profile.Handle doProfileRequest (EndNotifier notify);
    public Profile.Handle doProfileRequest (String sessionID, EndNotifier notify);

    public String processStrongAuthMessage(Object message, StrongAuth.StrongAuthCallback returnCallback, EndNotifier notify);

    public String processStrongAuthMessage(StrongAuth.StrongAuthConfiguration strongAuthConfiguration, StrongAuth.StrongAuthCallback callback, EndNotifier notify);

    public void pauseLocationServices(boolean switchOff);
    
}
