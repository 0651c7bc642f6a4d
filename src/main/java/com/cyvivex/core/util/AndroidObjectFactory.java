/*
 * Replaceable singleton that hands out Android-bound objects: new Bundles, RxJava's main-thread
 * scheduler and the Instance ID. Because init can swap in another factory, every caller that goes
 * through getInstance gets the substitute.
 */
package com.cyvivex.core.util;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.iid.InstanceID;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class AndroidObjectFactory {

    private static AndroidObjectFactory instance;

    /**
     * Builds the default factory only when init has not already set one.
     */
    public static AndroidObjectFactory getInstance() {
        if (instance == null) {
            instance = new AndroidObjectFactory();
        }
        return instance;
    }

    public Bundle createBundle() {
        return new Bundle();
    }

    /**
     * Passing null makes the next getInstance call build a fresh default factory.
     */
    public static void init(AndroidObjectFactory newFactory) {
        instance = newFactory;
    }

    public Scheduler getMainThreadScheduler() {
        return AndroidSchedulers.mainThread();
    }


    public String getDeviceId(Context context) {
        return InstanceID.getInstance(context).getId();
    }

}
