package com.dalsalio.TrustDefender;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;

import com.dalsalio.TrustDefender.internal.StringDecoder;
import com.dalsalio.TrustDefender.internal.StringDecoder2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

public class DeviceStateMonitor implements GmsBridge.ConnectionListener {
    private static final String logTag = DefenderLog.getTag(DeviceStateMonitor.class);

    // States of the location service binding.
    private final int stateNone = -1;
    private final int stateIdle = 0;
    private final int stateStarting = 1;
    private final int stateActive = 2;
    private final int stateStopping = 3;
    private final int stateStopped = 4;

    private final AtomicInteger state = new AtomicInteger(stateIdle);

    private volatile boolean running = false;

    private LocationLogger locationListener;
    private HandlerThread workerThread = null;
    private Context appContext;
    private GmsBridge.ServiceBinding session;

    private StateObserver monitor;

    private class LocationProxyHandler implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Method decodeName = StringDecoder.class.getMethod(StringDecoder2.decodeShort("", '\u00cc', '\u0003'),
                    String.class, char.class, char.class);
            Object decoded;
            try {
                decoded = decodeName.invoke(null, "", '\u0086', '\u0004');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if (((String) decoded).equals(method.getName())) {
                if (!checkEnabled(DeviceStateMonitor.this)) {
                    return null;
                }
                if (args != null && args.length > 0) {
                    /**
                     * Forward the callback onto the implementation.
                     */
                    getLocationListener(DeviceStateMonitor.this).onLocationChanged((Location) args[0]);
                }
                return null;
            } else {
                return GmsBridge.handleProxyCall(this, method, args);
            }
        }
    }

    private class StateChangeHandler implements InvocationHandler {
        public final boolean enabled;

        public StateChangeHandler(boolean enabled) {
            super();
            this.enabled = enabled;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Method decodeName = StringDecoder.class.getMethod(StringDecoder2.decode("", '\u0002', '}', '\0'),
                    String.class, char.class, char.class, char.class);
            Object decoded;
            try {
                decoded = decodeName.invoke(null, "", 'r', 'U', '\0');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            final String methodName = (String) decoded;

            if (methodName.equals(method.getName())) {
                if (args == null) return null;
                if (args.length > 0) {
                    if (GmsBridge.isOptedOut(args[0])) {
                        dispatchUpdate(DeviceStateMonitor.this, enabled);
                    } else {
                        forwardUpdate(DeviceStateMonitor.this, enabled);
                    }
                }
                return null;
            } else {
                return GmsBridge.handleProxyCall(this, method, args);
            }

        }
    }

    public DeviceStateMonitor() {
    }

    public boolean start(
            Context context,
            final long intervalInMillis,
            final long minimumDistance,
            final int latencyMillis,
            LocationLogger listener,
            StateObserver monitor,
            HandlerThread workerThread) {
        if (context == null) {
            try {
                Method decodeMessage = StringDecoder.class.getMethod(StringDecoder2.decodeShort("", '\b', '\u0005'),
                        String.class, char.class, char.class, char.class);
                Object message;
                try {
                    message = decodeMessage.invoke(null, "", '\u00a7', '\u0014', '\u0001');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                DefenderLog.wtf(logTag, (String) message);
            } catch (Throwable t) {
                throw rethrow(t);
            }
            return false;
        }

        this.monitor = monitor;
        locationListener = listener;
        this.workerThread = workerThread;
        this.appContext = context;
        state.set(stateIdle);

        // Invocation handlers that receive the location callbacks
        InvocationHandler locationHandler = new LocationProxyHandler();

        InvocationHandler differentSubscriptionChangedHandler = new LocationProxyHandler();
        final Handler handler = new Handler(workerThread.getLooper());

        session = GmsBridge.createClient(
                context,
                intervalInMillis,
                minimumDistance,
                latencyMillis,
                this,
                locationHandler,
                differentSubscriptionChangedHandler,
                handler);

        return session != null;
    }

    public void stop() {
        if (session != null) {
            state.set(stateNone);
            session.unregister();
            session = null;
        }
    }

    public void setRunning(boolean running) {
        this.running = running;
        ensureStarted();
    }


    @Override
    public void onConnectionFailed() {
        state.set(stateNone);
    }

    @Override
    public void onServiceConnected() {
        if (state.compareAndSet(stateIdle, stateStarting)) {
            ensureStarted();
        }
    }


    private void probeAndStart() {
        try {
            if (!isReady()) return;

            CellInfoProbe probe = new CellInfoProbe();
            CellInfoProbe.PackageInspector inspector = probe.new PackageInspector(appContext);
            Method decodeFirst = StringDecoder.class.getMethod(StringDecoder2.decode("", '!', '\r', '\0'),
                    String.class, char.class, char.class, char.class);
            Object firstName;
            try {
                firstName = decodeFirst.invoke(null, "", '\u0002', '}', '\0');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            boolean gotPermission = inspector.hasPermission((String) firstName, appContext.getPackageName());
            Method decodeSecond = StringDecoder.class.getMethod(StringDecoder2.decodeShort("", '\u00b7', '\u0005'),
                    String.class, char.class, char.class);
            Object secondName;
            try {
                secondName = decodeSecond.invoke(null, "", '&', '\u0004');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            gotPermission |= inspector.hasPermission((String) secondName, appContext.getPackageName());

            if (gotPermission && state.compareAndSet(stateStarting, stateActive)) {
                // Register for updates with the service proxy
                session.registerAll(new StateChangeHandler(true), this.workerThread.getLooper());
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private void notifyStopped() {
        if (!isReady()) return;
        if (state.compareAndSet(stateStopping, stateStopped)) {
            session.registerHandler(new StateChangeHandler(false));
        }
    }

    private void updateState(boolean active) {
        if (!isReady()) return;
        // Steps the state back by one transition.
        if (!active) {
            state.compareAndSet(stateStopped, stateStopping);
        } else {
            state.compareAndSet(stateActive, stateStarting);
        }
    }

    private boolean isReady() {
        return  (session != null)
                && (locationListener != null)
                && (monitor != null);
    }

    private void ensureStarted() {
        if (!running) {//If running, notifyStopped, else probeAndStart
            probeAndStart();
        } else notifyStopped();
    }

    private void applyState(boolean enabled) {
        if (isReady()) {
            if (enabled) {
                if (state.compareAndSet(stateActive, stateStopping)) {
                    monitor.onStopping();
                }
            } else {
                state.compareAndSet(stateStopped, stateStarting);
            }
            ensureStarted();
        }
    }


    public static void forwardUpdate(DeviceStateMonitor monitor, boolean enabled) {
        monitor.updateState(enabled);
    }

    public static void dispatchUpdate(DeviceStateMonitor monitor, boolean enabled) {
        monitor.applyState(enabled);
    }

    public static LocationLogger getLocationListener(DeviceStateMonitor monitor) {
        return monitor.locationListener;
    }

    public static boolean checkEnabled(DeviceStateMonitor monitor) {
        return monitor.isReady();
    }

    public boolean hasActiveState() {
        return state.get() > stateIdle;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
