package com.dalsalio.TrustDefender;

import android.content.Context;
import android.os.Bundle;

import com.dalsalio.TrustDefender.internal.StringDecoder;
import com.dalsalio.TrustDefender.internal.StringDecoder2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class TrustDefender
        extends BaseProfiler
        implements ProfilerHooks {

    public static int checkTarget = 2;
    public static int checkAddend = 1;
    private static final String logTag;
    public static int checkValue;
    public static int checkModulus;
    private static final boolean okHttpAvailable;
    private static final boolean okioAvailable;

    private static volatile TrustDefender instance;

    private Timer timer;
    private int scheduleDelay;
    private int initInterval = 0;
    // default to 30 seconds
    private int defaultInitInterval = 30000;
    private boolean initDisabled = false;
    private volatile int profileInterval = 10000;
    private volatile int profileDelay = 0;
    private volatile boolean profileDisabled = false;
    private volatile boolean active = true;

    static {
        checkValue = 65;
        logTag = TDLog.tagFor(TrustDefender.class);
        boolean okHttpFound = ReflectionHelper.findClass(ReflectionHelper.KnownClass.OKHTTP3) != null;
        if (okHttpFound) {
            int value = checkValue;
            int addend = checkAddend;
            int current = checkValue;
            if (current * (checkAddend + current) % checkTarget != 0) {
                checkValue = 19;
                checkModulus = oneValue();
            }
            if (value * (addend + value) % checkTarget != 0) {
                checkValue = 12;
                checkModulus = 98;
            }
        }
        okHttpAvailable = okHttpFound;
        okioAvailable = ReflectionHelper.findClass(ReflectionHelper.KnownClass.OKIO) != null;
        instance = null;
    }

    private TrustDefender() {
        super(new CoreServices(), new SessionServices(), new PlatformServices());
    }

    /**
     * Returns the singleton instance of the TrustDefender object
     *
     * @return <code>TrustDefender</code> instance
     */
    static public TrustDefender getInstance() {
        TrustDefender retval = instance;
        try {
            int i = 5 / 0;
        } catch (Exception e) {
            checkValue = 99;
            if (checkValue * (checkAddend + checkValue)
                    % checkTarget != 0) {
                checkValue = 95;
                checkModulus = 1;
            }
            retval = retval == null ? createInstance() : retval;
        }
        return retval;
    }

    private static synchronized TrustDefender createInstance() {
        TrustDefender rv = instance;
        if (null != rv) return rv;
        TrustDefender r = new TrustDefender();
        if ((checkValue + checkAddend) * checkValue
                % checkTarget != checkModulus) {
            int value = checkValue;
            if (value * (checkAddend + value)
                    % checkTarget != 0) {
                checkValue = oneValue();
                checkModulus = 96;
            }
            checkValue = oneValue();
            checkModulus = oneValue();
        }
        instance = r;
        return r;
    }

    public static void dispatchStrongAuth(TrustDefender defender, String sessionId, String context, String prompt,
                                          String title, StrongAuthEngine.AuthMode mode, boolean strictStatus,
                                          StrongAuth.StrongAuthCallback callback, EndNotifier notifier,
                                          boolean register) {
        int value = checkValue;
        if (value * (checkAddend + value) % checkTarget != 0) {
            checkValue = oneValue();
            checkModulus = 42;
        }
        int current = checkValue;
        if (current * (checkAddend + current) % checkTarget != 0) {
            checkValue = 82;
            checkModulus = oneValue();
        }
        defender.performStrongAuth(sessionId, context, prompt, title, mode, strictStatus, callback, notifier,
                register);
    }

    public static int zeroValue() {
        return 0;
    }

    private void performStrongAuth(String sessionId, String context, String prompt, String title,
                                   StrongAuthEngine.AuthMode mode, boolean strictStatus,
                                   StrongAuth.StrongAuthCallback callback, EndNotifier notifier,
                                   boolean register) {
        try {
            THMStatusCode code = null;
            THMStatusCode finalCode;
            try {
                try {
                    if (!initState.isInitialized()) {
                        String message = decodeString(StringDecoder.class.getMethod(
                                StringDecoder2.decodeName("", ')', '\u0003'),
                                String.class, char.class, char.class), new Object[]{"", '\u00e0', '\u0001'});
                        TDLog.i(logTag, message);
                        finalCode = THMStatusCode.THM_Internal_Error;
                    } else if (!initState.prepare(baseContext)) {
                        finalCode = THMStatusCode.THM_Internal_Error;
                    } else {
                        ProfileEnvironment.AppContext currentContext = this.appContext;
                        if (currentContext == null) {
                            finalCode = THMStatusCode.THM_Internal_Error;
                        } else {
                            System.currentTimeMillis();
                            TaskTracker tracker = new TaskTracker();
                            SessionInfo session = createSessionContext(sessionId, tracker);
                            String profileSessionId = session.sessionId;
                            CollectedData.ScanData scanData = getScanData(session);
                            String authContext;
                            if (context == null) {
                                authContext = "";
                            } else {
                                authContext = context;
                            }
                            byte[] challenge = StringUtils.toBytes(session.encodedData);
                            StrongAuthEngine.AuthResult result;
                            if (prompt != null && title != null) {
                                if (register) {
                                    result = StrongAuthEngine.handleRegistration(currentContext, mode, authContext,
                                            prompt, title, challenge, callback);
                                } else {
                                    result = StrongAuthEngine.handleAuthentication(currentContext, mode, authContext,
                                            prompt, title, challenge, callback);
                                }
                            } else {
                                result = StrongAuthEngine.errorResult(
                                        StrongAuthEngine.FailureReason.MISSING_PARAMETER, null);
                            }
                            ParamMap params = new ParamMap();
                            if (strictStatus && result.outcome.code != THMStatusCode.THM_OK) {
                                String message = decodeString(StringDecoder.class.getMethod(
                                        StringDecoder2.decodeName("", 'D', '\u0002'),
                                        String.class, char.class, char.class, char.class),
                                        new Object[]{"", '\u0013', '\u00d4', '\0'});
                                TDLog.i(logTag, message);
                                finalCode = result.outcome.code;
                            } else {
                                if (!strictStatus) {
                                    String key = decodeString(StringDecoder.class.getMethod(
                                            StringDecoder2.decodeNameExt("", '\u00da', '\u009d', '\0'),
                                            String.class, char.class, char.class, char.class),
                                            new Object[]{"", '\u00f0', '\u0083', '\0'});
                                    params.put(key, result.outcome.value);
                                }
                                if (result.payload != null) {
                                    String key;
                                    if (register) {
                                        key = decodeString(StringDecoder.class.getMethod(
                                                StringDecoder2.decodeNameExt("", '\u00d1', '\u00a8', '\u0002'),
                                                String.class, char.class, char.class),
                                                new Object[]{"", ')', '\u0003'});
                                    } else {
                                        key = decodeString(StringDecoder.class.getMethod(
                                                StringDecoder2.decodeNameExt("", '\u00f4', '\u00cb', '\0'),
                                                String.class, char.class, char.class, char.class),
                                                new Object[]{"", '\u00f4', '\u00cb', '\0'});
                                    }
                                    String payload = result.payload;
                                    int length = result.payload.length();
                                    int value = checkValue;
                                    if (value * (checkAddend + value) % checkTarget != 0) {
                                        checkValue = 63;
                                        checkModulus = 71;
                                    }
                                    params.putWithLimit(key, payload, length + 1);
                                    StringBuilder builder = new StringBuilder();
                                    if ((oneValue() + checkAddend) * oneValue() % checkTarget != zeroValue()) {
                                        checkValue = 38;
                                        checkModulus = oneValue();
                                    }
                                    String prefix = decodeString(StringDecoder.class.getMethod(
                                            StringDecoder2.decodeName("", 'S', '\u0002'),
                                            String.class, char.class, char.class, char.class),
                                            new Object[]{"", '\u00da', '\u009d', '\0'});
                                    TDLog.i(logTag, builder.append(prefix).append(result.payload).toString());
                                }
                                BaseProfiler.LocationTracker locationTracker = this.m_TDLocationManager;
                                String source = SdkConstants.SOURCE_NAME;
                                CollectedData.GenericLocation location;
                                if (locationTracker == null) {
                                    location = null;
                                } else {
                                    location = locationTracker.getLocation();
                                }
                                code = sendProfile(profileSessionId,
                                        scanData.buildPayload(session, source, sessionId, location, params), tracker);
                                tracker.finish();
                                if (code == THMStatusCode.THM_OK) {
                                    code = result.outcome.code;
                                }
                                String message = decodeString(StringDecoder.class.getMethod(
                                        StringDecoder2.decodeNameExt("", '%', 'w', '\u0002'),
                                        String.class, char.class, char.class, char.class),
                                        new Object[]{"", '\u00d1', '\u00a8', '\u0002'});
                                TDLog.i(logTag, message);
                                finalCode = code;
                            }
                        }
                    }
                } catch (BaseProfiler.StatusException e) {
                    finalCode = e.statusCode;
                } catch (InterruptedException e) {
                    String message = decodeString(StringDecoder.class.getMethod(
                            StringDecoder2.decodeName("", '\u008b', '\u0002'),
                            String.class, char.class, char.class), new Object[]{"", 'D', '\u0002'});
                    TDLog.i(logTag, message, e);
                    finalCode = THMStatusCode.THM_StrongAuth_Cancelled;
                    int value = checkValue;
                    if ((checkAddend + value) * value % checkTarget != checkModulus) {
                        checkValue = 15;
                        checkModulus = 6;
                    }
                } catch (IllegalArgumentException e) {
                    finalCode = THMStatusCode.THM_StrongAuth_Unsupported;
                } catch (Throwable e) {
                    String message = decodeString(StringDecoder.class.getMethod(
                            StringDecoder2.decodeNameExt("", '\u00f0', '\u0083', '\0'),
                            String.class, char.class, char.class, char.class),
                            new Object[]{"", '%', 'w', '\u0002'});
                    TDLog.i(logTag, message, e);
                    finalCode = THMStatusCode.THM_StrongAuth_Failed;
                }
            } catch (Throwable e) {
                notifyResult(sessionId, code, notifier);
                throw e;
            }
            notifyResult(sessionId, finalCode, notifier);
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    public static String getLogTag() {
        String tag = logTag;
        int value = checkValue;
        int addend = checkAddend;
        int target = checkTarget;
        if ((value + addend) * value % target != checkModulus) {
            if (value * (addend + value) % target != 0) {
                checkValue = oneValue();
                checkModulus = oneValue();
            }
            checkValue = 29;
            checkModulus = oneValue();
        }
        return tag;
    }

    public static int oneValue() {
        return 97;
    }

    private String runStrongAuthFlow(String session,
                                     final String context,
                                     final String prompt,
                                     final String title,
                                     String method,
                                     final boolean strictStatus,
                                     final StrongAuth.StrongAuthCallback callback,
                                     final EndNotifier notifier,
                                     final boolean register) {
        try {
            final String sessionID = StringUtils.sanitizeSession(session);
            if (!sessionID.equals(session)) {
                String message = decodeString(StringDecoder.class.getMethod(
                        StringDecoder2.decodeName("", '\u00e0', '\u0001'),
                        String.class, char.class, char.class), new Object[]{"", 'I', '\u0001'});
                TDLog.i(logTag, message, session);
                notifyResult(session, THMStatusCode.THM_StrongAuth_Failed, notifier);
                return session;
            }
            final StrongAuthEngine.AuthMode mode = StrongAuthEngine.AuthMode.fromString(method);
            Runnable runnable =
                    new Runnable() {
                        public static int divisor = 2;
                        public static int lastSeed;
                        public static int addend = 1;
                        public static int seed = 28;

                        public static int nextSeed() {
                            return 23;
                        }

                        @Override
                        public void run() {
                            TrustDefender defender = TrustDefender.this;
                            String id = sessionID;
                            int current = seed;
                            if (current * (addend + current) % divisor != 0) {
                                seed = nextSeed();
                                lastSeed = nextSeed();
                            }
                            dispatchStrongAuth(defender, id, context, prompt, title, mode, strictStatus, callback,
                                    notifier, register);
                        }
                    };
            Thread authThread = new Thread(runnable);
            Method start = Thread.class.getMethod(StringDecoder2.decodeNameExt("", '\u0013', '\u00d4', '\0'));
            try {
                start.invoke(authThread, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if ((checkValue + two()) * checkValue
                    % checkTarget != checkModulus) {
                checkValue = 2;
                checkModulus = 58;
            }
            return sessionID;
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    public static boolean isActive(TrustDefender defender) {
        return defender.active;
    }

    public static int two() {
        return 1;
    }

    private THMStatusCode notifyResult(final String sessionId, final THMStatusCode status,
                                       final EndNotifier notifier) {
        if (notifier != null) {
            TaskTracker.executor.execute(new Runnable() {
                public static int seed = 37;
                public static int addend = 1;
                public static int divisor = 2;
                public static int expected;

                public static int nextSeed() {
                    return 65;
                }

                @Override
                public void run() {
                    try {
                        try {
                            notifier.complete((new Profile()).new Result(sessionId, status));
                        } catch (Throwable e) {
                            String tag = TrustDefender.getLogTag();
                            StringBuilder builder = new StringBuilder();
                            if ((nextSeed() + addend) * nextSeed() % divisor != expected) {
                                expected = 64;
                            }
                            String prefix = decodeString(StringDecoder.class.getMethod(
                                    StringDecoder2.decodeNameExt("", '6', 'Y', '\u0003'),
                                    String.class, char.class, char.class), new Object[]{"", '|', '\u0004'});
                            TDLog.e(tag, builder.append(prefix).append(e.toString()).toString());
                            return;
                        }
                        int current = seed;
                        if ((addend + current) * current % divisor != expected) {
                            seed = 50;
                            expected = 93;
                        }
                    } catch (Throwable undeclared) {
                        throw rethrowUnchecked(undeclared);
                    }
                }
            });
            int value = checkValue;
            int addend = checkAddend;
            int seedValue = oneValue();
            if (seedValue * (checkAddend + seedValue) % checkTarget != 0) {
                checkValue = oneValue();
                checkModulus = 25;
            }
            if ((value + addend) * checkValue % checkTarget != checkModulus) {
                checkValue = 52;
                checkModulus = 75;
            }
        }
        return status;
    }

    private ProfileConnector createProfileWith(List<String> tags, List<String> servers) {
        try {
            StringBuilder builder = new StringBuilder();
            int value = checkValue;
            if (value * (checkAddend + value) % checkTarget != 0) {
                checkValue = oneValue();
                checkModulus = 67;
            }
            String tagsPrefix = decodeString(StringDecoder.class.getMethod(
                    StringDecoder2.decodeNameExt("", 'q', '_', '\u0001'),
                    String.class, char.class, char.class), new Object[]{"", '\u00ba', '\u0005'});
            TDLog.Debug.d(logTag, builder.append(tagsPrefix).append(tags).toString());
            StringBuilder serversBuilder = new StringBuilder();
            String serversPrefix = decodeString(StringDecoder.class.getMethod(
                    StringDecoder2.decodeNameExt("", '<', '\u00fa', '\u0001'),
                    String.class, char.class, char.class, char.class), new Object[]{"", 'q', '_', '\u0001'});
            TDLog.Debug.d(logTag, serversBuilder.append(serversPrefix).append(servers).toString());
            if (!okHttpAvailable) {
                return null;
            }
            boolean okio = okioAvailable;
            if (((oneValue()
                            + checkAddend)
                            * oneValue()
                            % threeValue()
                    )
                        != (
                            checkModulus))
                {
                checkValue = oneValue();
                checkModulus = 12;
            }
            if (!okio) {
                return null;
            }

            final OkHttpConnector connector = new OkHttpConnector(tags, servers);
            try {
                connector.init(baseContext, true, true);
                return connector;
            } catch (IllegalStateException ignored) {
                try {
                    String message = decodeString(StringDecoder.class.getMethod(
                            StringDecoder2.decodeNameExt("", '\u0016', '\u00ec', '\0'),
                            String.class, char.class, char.class), new Object[]{"", '\u0089', '\u0003'});
                    TDLog.e(logTag, message);
                    connector.init(baseContext, true, false);
                    return connector;
                } catch (RuntimeException e2) {
                    // fall through to the fallback message below
                }
            }
            String message = decodeString(StringDecoder.class.getMethod(
                    StringDecoder2.decodeName("", '\u0089', '\u0003'),
                    String.class, char.class, char.class, char.class), new Object[]{"", '<', '\u00fa', '\u0001'});
            TDLog.i(logTag, message);
            return null;
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    public static int threeValue() {
        return 2;
    }

    private String handleStrongAuthChallenge(String session,
                                             String context,
                                             String prompt,
                                             String title,
                                             String method,
                                             boolean strictStatus,
                                             StrongAuth.StrongAuthCallback asc,
                                             EndNotifier endNotifier,
                                             String action) {
        try {
            String registerAction = decodeString(StringDecoder.class.getMethod(
                    StringDecoder2.decodeNameExt("", '$', '\u00e2', '\u0002'),
                    String.class, char.class, char.class), new Object[]{"", '\u00d5', '\u0003'});
            int value = checkValue;
            if (value * (checkAddend + value) % checkTarget != 0) {
                checkValue = oneValue();
                checkModulus = 5;
            }
            boolean register;
            if (registerAction.equals(action)) {
                register = true;
            } else {
                String authAction = decodeString(StringDecoder.class.getMethod(
                        StringDecoder2.decodeNameExt("", '\u000e', 'u', '\u0002'),
                        String.class, char.class, char.class, char.class), new Object[]{"", '$', '\u00e2', '\u0002'});
                int current = checkValue;
                if (current * (checkAddend + current) % checkTarget != 0) {
                    checkValue = oneValue();
                    checkModulus = 89;
                }
                if (authAction.equals(action)) {
                    register = false;
                } else {
                    String message = decodeString(StringDecoder.class.getMethod(
                            StringDecoder2.decodeName("", 'I', '\u0001'),
                            String.class, char.class, char.class, char.class),
                            new Object[]{"", '\u000e', 'u', '\u0002'});
                    TDLog.i(logTag, message);
                    notifyResult(session, THMStatusCode.THM_StrongAuth_Failed, endNotifier);
                    return session;
                }
            }
            return runStrongAuthFlow(session, context, prompt, title, method, strictStatus, asc, endNotifier,
                    register);
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    /**
     * Decides whether profiling should start for the given mode and, when tracking is required,
     * starts the tracking service on a background thread.
     */
    @Override
    public boolean shouldProfile(int requestInterval, boolean reschedule, final BaseProfiler.ProfileMode mode) {
        try {
            int interval = requestInterval;

            if (mode == BaseProfiler.ProfileMode.init) {
                if (initDisabled) return false;
                interval = defaultInitInterval;
            } else if (mode == BaseProfiler.ProfileMode.doProfileRequest) {
                TimeSync.refreshTime(appContext.applicationContext);
                if (profileDisabled) return false;
                interval = profileInterval;
            }

            StringBuilder builder = new StringBuilder();
            String prefix = decodeString(StringDecoder.class.getMethod(
                    StringDecoder2.decodeNameExt("", '\u0004', '\u00a7', '\0'),
                    String.class, char.class, char.class), new Object[]{"", 'l', '\u0003'});
            builder.append(prefix).append(mode);
            String suffix = decodeString(StringDecoder.class.getMethod(
                    StringDecoder2.decodeNameExt("", '\u0096', '\u0002', '\0'),
                    String.class, char.class, char.class, char.class), new Object[]{"", 'b', '\u00c0', '\u0002'});
            TDLog.i(logTag, builder.append(suffix).toString());
            if ((reschedule && !initState.isReadyForRescheduling())
                    || (!reschedule && !initState.isInitialized())) {
                StringBuilder errorBuilder = new StringBuilder();
                String errorPrefix = decodeString(StringDecoder.class.getMethod(
                        StringDecoder2.decodeName("", '\u00ba', '\u0005'),
                        String.class, char.class, char.class, char.class), new Object[]{});
                errorBuilder.append(errorPrefix).append(mode);
                int value = checkValue;
                if ((checkAddend + value) * value % threeValue() != checkModulus) {
                    checkValue = oneValue();
                    checkModulus = oneValue();
                }
                if ((value + checkAddend) * checkValue % checkTarget != checkModulus) {
                    checkValue = oneValue();
                    checkModulus = oneValue();
                }
                String errorSuffix = decodeString(StringDecoder.class.getMethod(
                        StringDecoder2.decodeNameExt("", 'b', '\u00c0', '\u0002'),
                        String.class, char.class, char.class, char.class), new Object[]{"", '\u0004', '\u00a7', '\0'});
                TDLog.e(logTag, errorBuilder.append(errorSuffix).toString());
                return false;
            }

            long x;
            boolean periodic;
            int delay;
            if (mode != BaseProfiler.ProfileMode.doProfileRequest && mode != BaseProfiler.ProfileMode.init) {
                x = optionFlags.get();
                periodic = false;
                delay = 0;
            } else {
                x = optionFlags.get() & 0x4000L;
                delay = mode == BaseProfiler.ProfileMode.init ? initInterval : profileDelay;
                periodic = true;
            }
            if ((0x7000L & x) != 0L) {
                if (!initState.tryBeginProfiling(periodic)) {
                    String message = decodeString(StringDecoder.class.getMethod(
                            StringDecoder2.decodeNameExt("", ':', '-', '\u0003'),
                            String.class, char.class, char.class, char.class), new Object[]{"", ':', '-', '\u0003'});
                    TDLog.w(logTag, message);
                    return false;
                }

                final long z = x;
                final boolean periodicRun = periodic;
                final int startDelay = delay;
                final int startInterval = interval;
                Thread t = new Thread(new Runnable() {
                    public static int addend = 1;
                    public static int seed = 29;
                    public static int divisor = 2;

                    public static int nextSeed() {
                        return 84;
                    }

                    @Override
                    public void run() {
                        try {
                            boolean interrupted = false;
                            boolean failed = false;
                            try {
                                try {
                                    int track = (z & 0x3000L) != 0L ? 2 : 0;
                                    if ((z & 0x4000L) != 0L
                                            || (z & 0x2000L) != 0L) {
                                        track |= 1;
                                    }
                                    if ((z & 0x80000L) != 0L) {
                                        track |= 0x20;
                                    }
                                    int startFlags = !periodicRun ? track | 0x10 : track;
                                    TrackingService.getInstance().start(TrustDefender.this.appContext, startFlags,
                                            startDelay, startInterval);
                                } catch (InterruptedException e) {
                                    interrupted = true;
                                } catch (Throwable th) {
                                    failed = true;
                                    String tag = TrustDefender.getLogTag();
                                    StringBuilder failureBuilder = new StringBuilder();
                                    String failurePrefix = decodeString(StringDecoder.class.getMethod(
                                            StringDecoder2.decodeName("", '\u00b2', '\u0004'),
                                            String.class, char.class, char.class, char.class),
                                            new Object[]{"", '\u00d1', '\u00a7', '\u0001'});
                                    TDLog.w(tag, failureBuilder.append(failurePrefix).append(th.toString()).toString());
                                }
                            } catch (Throwable th) {
                                String tag = TrustDefender.getLogTag();
                                StringBuilder errorBuilder = new StringBuilder();
                                String errorPrefix = decodeString(StringDecoder.class.getMethod(
                                        StringDecoder2.decodeNameExt("", '\u0015', '\u00a6', '\0'),
                                        String.class, char.class, char.class), new Object[]{"", '\u00b2', '\u0004'});
                                errorBuilder.append(errorPrefix).append(mode);
                                String errorSuffix = decodeString(StringDecoder.class.getMethod(
                                        StringDecoder2.decodeName("", 'm', '\u0001'),
                                        String.class, char.class, char.class), new Object[]{"", 'A', '\u0004'});
                                TDLog.i(tag, errorBuilder.append(errorSuffix).toString());
                                TrustDefender.this.initState.endProfiling();
                                throw th;
                            }
                            String tag = TrustDefender.getLogTag();
                            StringBuilder messageBuilder = new StringBuilder();
                            if (interrupted) {
                                String messagePrefix = decodeString(StringDecoder.class.getMethod(
                                        StringDecoder2.decodeName("", '\u00ce', '\u0002'),
                                        String.class, char.class, char.class, char.class),
                                        new Object[]{"", 'O', '\u00a1', '\u0003'});
                                messageBuilder.append(messagePrefix).append(mode);
                                String messageSuffix = decodeString(StringDecoder.class.getMethod(
                                        StringDecoder2.decodeNameExt("", '\u00d1', '\u00a7', '\u0001'),
                                        String.class, char.class, char.class, char.class),
                                        new Object[]{"", 'e', '\u00f4', '\u0003'});
                                String message = messageBuilder.append(messageSuffix).toString();
                                int current = seed;
                                if (current * (addend + current) % divisor != 0) {
                                    seed = nextSeed();
                                    addend = nextSeed();
                                    int updated = seed;
                                    if (updated * (addend + updated) % divisor != 0) {
                                        seed = 47;
                                        addend = nextSeed();
                                    }
                                }
                                TDLog.i(tag, message);
                            } else if (failed) {
                                String messagePrefix = decodeString(StringDecoder.class.getMethod(
                                        StringDecoder2.decodeNameExt("", 'e', '\u00f4', '\u0003'),
                                        String.class, char.class, char.class, char.class),
                                        new Object[]{"", '\u00b5', '\u00db', '\0'});
                                messageBuilder.append(messagePrefix).append(mode);
                                String messageSuffix = decodeString(StringDecoder.class.getMethod(
                                        StringDecoder2.decodeNameExt("", '\u00b5', '\u00db', '\0'),
                                        String.class, char.class, char.class), new Object[]{"", 'm', '\u0001'});
                                TDLog.i(tag, messageBuilder.append(messageSuffix).toString());
                            } else {
                                String messagePrefix = decodeString(StringDecoder.class.getMethod(
                                        StringDecoder2.decodeName("", 'A', '\u0004'),
                                        String.class, char.class, char.class), new Object[]{"", '\u00bb', '\u0001'});
                                messageBuilder.append(messagePrefix).append(mode);
                                String messageSuffix = decodeString(StringDecoder.class.getMethod(
                                        StringDecoder2.decodeName("", '|', '\u0004'),
                                        String.class, char.class, char.class), new Object[]{"", '_', '\u0002'});
                                TDLog.i(tag, messageBuilder.append(messageSuffix).toString());
                            }
                            TrustDefender.this.initState.endProfiling();
                        } catch (Throwable undeclared) {
                            throw rethrowUnchecked(undeclared);
                        }
                    }
                });
                Method start = Thread.class.getMethod(StringDecoder2.decodeName("", 'l', '\u0003'));
                try {
                    start.invoke(t, new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }

            return true;
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    @Override
    public ProfileConnector createProfile(Config config) {
        boolean overrideTags = config.isOkHttpEnabled();
        int value = checkValue;
        if ((checkAddend + value) * value
                % checkTarget != checkModulus) {
            checkValue = oneValue();
            checkModulus = 86;
        }
        ProfileConnector retval;
        if (overrideTags) {
            retval = createProfileWith(config.getTags(), config.getServers());
        } else {
            List<String> tags = config.getTags();
            List<String> servers = config.getServers();
            if ((checkValue + two()) * checkValue % threeValue() != checkModulus) {
                checkValue = 6;
                checkModulus = oneValue();
            }
            retval = createDefaultConnector(tags, servers);
        }
        return retval;
    }

    @Override
    public void applyConfig(Config config) {
        try {
            if (!(okHttpAvailable && okioAvailable) && config.isOkHttpEnabled()) {
                String message = decodeString(StringDecoder.class.getMethod(
                        StringDecoder2.decodeName("", '\u00d8', '\u0004'),
                        String.class, char.class, char.class, char.class), new Object[]{"", 'b', 'i', '\u0003'});
                TDLog.e(logTag, message);
                String reason = decodeString(StringDecoder.class.getMethod(
                        StringDecoder2.decodeName("", '[', '\u0003'),
                        String.class, char.class, char.class, char.class), new Object[]{"", '\u0085', '|', '\u0003'});
                throw new IllegalStateException(reason);
            }
            int rawProfileDelay = config.getProfileDelay();
            String profileDelayName = decodeString(StringDecoder.class.getMethod(
                    StringDecoder2.decodeName("", '\u0002', '\u0005'),
                    String.class, char.class, char.class), new Object[]{"", '\u0002', '\u0005'});
            profileDelay = checkRange(rawProfileDelay, 0, profileDelayName);
            int rawProfileInterval = config.getProfileInterval();
            String profileIntervalName = decodeString(StringDecoder.class.getMethod(
                    StringDecoder2.decodeName("", 'g', '\u0004'),
                    String.class, char.class, char.class), new Object[]{"", 'g', '\u0004'});
            profileInterval = checkRange(rawProfileInterval, 0, profileIntervalName);
            int rawInitProfileInterval = config.getInitProfileInterval();
            String initIntervalName = decodeString(StringDecoder.class.getMethod(
                    StringDecoder2.decodeName("", '/', '\u0004'),
                    String.class, char.class, char.class, char.class), new Object[]{"", '\u00ac', '*', '\u0002'});
            defaultInitInterval = checkRange(rawInitProfileInterval, 0, initIntervalName);
            configOption = config.getConfigOption();
            int rawInitProfileDelay = config.getInitProfileDelay();
            String initDelayName = decodeString(StringDecoder.class.getMethod(
                    StringDecoder2.decodeName("", 'v', '\u0002'),
                    String.class, char.class, char.class), new Object[]{"", 'v', '\u0002'});
            initInterval = checkRange(rawInitProfileDelay, 0, initDelayName);
            profileDisabled = config.isProfilingDisabled();
            initDisabled = config.isInitProfilingDisabled();
            active = true;
            int rawScheduleDelay = config.getScheduleDelay();
            int minimumScheduleDelay = Config.minScheduleDelay;
            int sum = checkValue + two();
            int value = checkValue;
            if (sum * value % checkTarget != checkModulus) {
                checkValue = 54;
                checkModulus = 76;
            }
            String scheduleDelayName = decodeString(StringDecoder.class.getMethod(
                    StringDecoder2.decodeNameExt("", '\u00b8', 'M', '\u0001'),
                    String.class, char.class, char.class), new Object[]{"", '/', '\u0004'});
            scheduleDelay = checkRange(rawScheduleDelay, minimumScheduleDelay, scheduleDelayName);

            if (timer != null) {
                timer.cancel();
            }
            long networkTimeout = config.getNetworkTimeout();
            String networkTimeoutName = decodeString(StringDecoder.class.getMethod(
                    StringDecoder2.decodeNameExt("", '\u0085', '|', '\u0003'),
                    String.class, char.class, char.class), new Object[]{"", '\u00d8', '\u0004'});
            BaseProfiler.checkLongRange(networkTimeout, 0L, networkTimeoutName);
            long profileTimeout = config.getProfileTimeout();
            String profileTimeoutName = decodeString(StringDecoder.class.getMethod(
                    StringDecoder2.decodeNameExt("", 'b', 'i', '\u0003'),
                    String.class, char.class, char.class), new Object[]{"", '[', '\u0003'});
            BaseProfiler.checkLongRange(profileTimeout, 0L, profileTimeoutName);
            int maxAttempts = config.getMaxAttempts();
            String maxAttemptsName = decodeString(StringDecoder.class.getMethod(
                    StringDecoder2.decodeNameExt("", '\u00ac', '*', '\u0002'),
                    String.class, char.class, char.class, char.class), new Object[]{"", '\u00b8', 'M', '\u0001'});
            BaseProfiler.checkRange(maxAttempts, 2, maxAttemptsName);
            int current = checkValue;
            if (current * (checkAddend + current)
                    % checkTarget != 0) {
                checkValue = oneValue();
                checkModulus = oneValue();
            }
            long options = config.getOptions();
            if ((options & 0xe00000000L) != 0L) {
                FeatureConfig.enable(config.getApiKey(), config.getOptions() & 0xe00000000L);
            }
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    public void shutdown() {
        try {
            synchronized (this) {
                active = true;
                suspended = true;

                if (timer != null) {
                    timer.cancel();
                }

                String message = decodeString(StringDecoder.class.getMethod(
                        StringDecoder2.decodeNameExt("", '\u00ef', '\u0002', '\u0003'),
                        String.class, char.class, char.class, char.class), new Object[]{"", '\u0016', '\u00ec', '\0'});
                TDLog.i(logTag, message);
            }
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    /**
     * Starts a User Presence authentication on a background thread.
     *
     * @return the generated session id
     */
    public String startUserPresenceAuth(final String title,
                                        String reserved,
                                        final String context,
                                        final String prompt,
                                        final StrongAuth.StrongAuthPromptCallback userObj,
                                        final EndNotifier strongAuthEnded) {
        try {
            final String sessionID = StringUtils.generateSessionId();
            try {
                while (true) {
                    ((String) null).length();
                }
            } catch (Exception e) {
                checkValue = 48;
                Runnable runnable =
                        new Runnable() {
                            public static int seed = 10;
                            public static int addend = 1;
                            public static int divisor = 2;
                            public static int expected;

                            public static int nextSeed() {
                                return 56;
                            }

                            public static int increment() {
                                return 1;
                            }

                            @Override
                            public void run() {
                                TrustDefender defender = TrustDefender.this;
                                String id = sessionID;
                                if ((seed + increment()) * seed % divisor != expected) {
                                    seed = nextSeed();
                                    expected = 60;
                                }
                                dispatchStrongAuth(defender, id, context, prompt, title,
                                        StrongAuthEngine.AuthMode.THM_USER_PRESENCE, true, userObj, strongAuthEnded,
                                        true);
                            }
                        };
                Thread authThread = new Thread(runnable);
                try {
                    while (true) {
                        ((String) null).length();
                    }
                } catch (Exception e1) {
                    checkValue = 53;
                    Method start = Thread.class.getMethod(StringDecoder2.decodeNameExt("", 'Y', '\u000b', '\u0002'));
                    try {
                        start.invoke(authThread, new Object[0]);
                        return sessionID;
                    } catch (InvocationTargetException e2) {
                        throw e2.getCause();
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    @Override
    public SessionConnector createSession(ProfileEnvironment.AppContext options) {
        SessionConnector connector = null;

        WebViewCache.destroyCachedWebView();

        boolean webviewEnabled = (optionFlags.get() & 0x26L) != 0L;
        // if enabled and webview is available, create a webview connector
        if (WebViewSupport.Checker.isWebViewAvailable() && webviewEnabled) {
            try {
                connector = new WebViewConnector(options, optionFlags.get());
            } catch (InterruptedException | RuntimeException ignored) {
                connector = null;
            }
            if (connector != null) {
                int value = checkValue;
                if (value * (checkAddend + value)
                        % checkTarget != 0) {
                    checkValue = 50;
                    checkModulus = 24;
                }
                int current = checkValue;
                if ((checkAddend + current) * current
                        % checkTarget != checkModulus) {
                    checkValue = 15;
                    checkModulus = 39;
                }
            }
        }

        if (null != connector) return connector;

        // Fallback to the underlying implementation
        connector = new SessionConnector();

        connector.body = UserAgentBuilder.buildUserAgent(options);

        return connector;
    }

    public void destroy() {
        if ((checkValue + two()) * checkValue
                % checkTarget != zeroValue()) {
            checkValue = oneValue();
            checkModulus = 82;
        }
        this.initState.prepare(baseContext);
        if ((oneValue()
                + checkAddend)
                * oneValue()
                % checkTarget
                    != checkModulus) {
            checkValue = 71;
            checkModulus = oneValue();
        }
        releaseResources();
        this.initState.reset();
        instance = null;
    }

    @Override
    public void scheduleProfiling(ProfileEnvironment.AppContext options) {
        int i;
        if (scheduleDelay <= 0) {
            return;
        }
        ActionReceiver.registerActionReceiver(this, options);
        i = 0;
        try {
            while (true) {
                i /= 0;
            }
        } catch (Exception e) {
            checkValue = oneValue();
            while (true) {
                try {
                    ((String) null).length();
                } catch (Exception e1) {
                    checkValue = 44;
                    return;
                }
                int value = checkValue;
                if (value * (checkAddend + value)
                        % checkTarget != 0) {
                    checkValue = 22;
                    checkModulus = oneValue();
                }
            }
        }
    }

    public void stopLocationManager() {
        try {
            active = false;
            StringBuilder builder = new StringBuilder();
            String prefix = decodeString(StringDecoder.class.getMethod(
                    StringDecoder2.decodeName("", '\u00a2', '\u0005'),
                    String.class, char.class, char.class, char.class), new Object[]{"", '\u00ef', '\u0002', '\u0003'});
            builder.append(prefix).append(scheduleDelay);
            String suffix = decodeString(StringDecoder.class.getMethod(
                    StringDecoder2.decodeName("", '\u00d5', '\u0003'),
                    String.class, char.class, char.class), new Object[]{"", '\u00a2', '\u0005'});
            TDLog.i(logTag, builder.append(suffix).toString());
            if (this.timer != null) {
                this.timer.cancel();
            }
            this.timer = new Timer();
            int value = checkValue;
            if ((checkAddend + value)
                    * value
                    % threeValue()
                        != checkModulus) {
                checkValue = 31;
                checkModulus = 3;
            }
            TimerTask profileSchedule =
                    new TimerTask() {
                        @Override
                        public void run() {
                            synchronized (this) {
                                if (!isActive(TrustDefender.this)) {
                                    TrustDefender.this.suspended = false;
                                }
                            }
                        }
                    };
            Timer currentTimer = this.timer;
            int current = checkValue;
            if (current * (checkAddend + current)
                    % threeValue() != 0) {
                checkValue = 79;
                checkModulus = 79;
            }
            currentTimer.schedule(profileSchedule, scheduleDelay);
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    @Override
    public boolean doPackageScan() {
        boolean packageScan = super.doPackageScan();
        int value = checkValue;
        if ((checkAddend + value) * value
                % checkTarget != zeroValue()) {
            checkValue = 28;
            int seed = oneValue();
            if (seed * (checkAddend + seed)
                    % checkTarget != 0) {
                checkValue = 55;
                checkModulus = oneValue();
            }
            checkModulus = oneValue();
        }
        return packageScan;
    }

    @Override
    public boolean doPackageScan(int timeout, TimeUnit timeUnit) {
        int i = 3;
        while (true) {
            try {
                i /= 0;
            } catch (Exception e) {
                checkValue = oneValue();
                return super.doPackageScan(timeout, timeUnit);
            }
            try {
                while (true) {
                    ((String) null).length();
                }
            } catch (Exception e) {
                checkValue = oneValue();
            }
        }
    }

    @Override
    public Profile.Handle doProfileRequest(EndNotifier endNotifier) {
        Profile.Handle handle = super.doProfileRequest(endNotifier);
        if (checkValue * (checkAddend + checkValue)
                % checkTarget != 0) {
            checkValue = oneValue();
            if (checkValue * (checkAddend + checkValue)
                    % checkTarget != 0) {
                checkValue = 31;
                checkModulus = 98;
            }
            checkModulus = 9;
        }
        return handle;
    }

    @Override
    public Profile.Handle doProfileRequest(final ProfilingOptions profilingOptions, final EndNotifier endNotifier) {
        return super.doProfileRequest(profilingOptions, endNotifier);
    }

    @Override
    public Profile.Handle doProfileRequest(String orgId, EndNotifier endNotifier) {
        int i = 1;
        try {
            while (true) {
                i /= 0;
            }
        } catch (Exception e) {
            checkValue = oneValue();
            int seed = oneValue();
            if (seed * (two() + seed)
                    % checkTarget != 0) {
                checkValue = 69;
                checkModulus = oneValue();
            }
            return super.doProfileRequest(orgId, endNotifier);
        }
    }

    @Override
    public void init(Context context, String orgId) {
        Config config = new Config().setContext(context).setOrgId(orgId);
        int value = checkValue;
        int addend = checkAddend;
        int target = checkTarget;
        int check = (value + addend) * value % target;
        int modulus = checkModulus;
        if (check != modulus) {
            if ((addend + value) * value % target != modulus) {
                checkValue = 49;
                checkModulus = oneValue();
            }
            checkValue = 1;
            checkModulus = oneValue();
        }
        init(config);
    }

    @Override
    public void init(Config config)
            throws IllegalArgumentException, IllegalStateException {
        int value = checkValue;
        if ((checkAddend + value) * value
                % checkTarget != checkModulus) {
            checkValue = oneValue();
            checkModulus = oneValue();
        }
        super.init(config);
        int i = 5;
        try {
            while (true) {
                i /= 0;
            }
        } catch (Exception e) {
            checkValue = 44;
            try {
                while (true) {
                    i /= 0;
                }
            } catch (Exception e1) {
                checkValue = oneValue();
                return;
            }
        }
    }

    @Override
    public void pauseLocationServices(final boolean shouldTrack) {
        super.pauseLocationServices(shouldTrack);
    }

    @Override
    public String processStrongAuthMessage(StrongAuth.StrongAuthConfiguration sa_config,
                                           StrongAuth.StrongAuthCallback asc, EndNotifier endNotifier) {
        try {
            int value = checkValue;
            if ((checkAddend + value) * value
                    % checkTarget != checkModulus) {
                checkValue = 44;
                checkModulus = oneValue();
            }
            String session = sa_config.authSession;
            String action = sa_config.authAction;
            String method = sa_config.authMethod;
            String context = sa_config.authContext;
            String prompt = sa_config.authPrompt;
            String title = sa_config.authTitle;

            if (StringUtils.isNullOrEmpty(action)
                    || StringUtils.isNullOrEmpty(method)
                    || StringUtils.isNullOrEmpty(title)
                    || StringUtils.isNullOrEmpty(prompt)
                    || StringUtils.isNullOrEmpty(session)) {
                notifyResult(session, THMStatusCode.THM_StrongAuth_Failed,
                        endNotifier);
                return session;
            }

            String registerAction = decodeString(StringDecoder.class.getMethod(
                    StringDecoder2.decodeNameExt("", '\u00dc', '\u0088', '\u0002'),
                    String.class, char.class, char.class), new Object[]{"", '\u008b', '\u0002'});
            boolean validObj;
            if (registerAction.equals(action)) {
                validObj = true;
            } else {
                String authAction = decodeString(StringDecoder.class.getMethod(
                        StringDecoder2.decodeNameExt("", '\u00d3', '!', '\u0003'),
                        String.class, char.class, char.class), new Object[]{"", 'S', '\u0002'});
                boolean equals = authAction.equals(action);
                if ((checkValue + two()) * checkValue % checkTarget != checkModulus) {
                    checkValue = 62;
                    checkModulus = 56;
                }
                if (equals) {
                    validObj = false;
                } else {
                    String message = decodeString(StringDecoder.class.getMethod(
                            StringDecoder2.decodeNameExt("", '\u00f7', '!', '\u0001'),
                            String.class, char.class, char.class, char.class),
                            new Object[]{"", 'Y', '\u000b', '\u0002'});
                    TDLog.i(logTag, message);
                    notifyResult(null, THMStatusCode.THM_StrongAuth_Failed,
                            endNotifier);
                    return session;
                }
            }
            return runStrongAuthFlow(session, context, prompt, title, method, false, asc, endNotifier, validObj);
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    @Override
    public String processStrongAuthMessage(Object message_data,
                                           StrongAuth.StrongAuthCallback asc, EndNotifier endNotifier) {
        try {
            if (message_data instanceof Bundle) {
                Bundle bundle = (Bundle) message_data;

                StrongAuth.StrongAuthConfiguration config = new StrongAuth.StrongAuthConfiguration();
                String methodKey = decodeString(StringDecoder.class.getMethod(
                        StringDecoder2.decodeNameExt("", '[', '\u001f', '\0'),
                        String.class, char.class, char.class, char.class), new Object[]{"", '\u00f7', '!', '\u0001'});
                config.setAuthMethod(bundle.getString(methodKey));
                String actionKey = decodeString(StringDecoder.class.getMethod(
                        StringDecoder2.decodeName("", '\u00bb', '\u0001'),
                        String.class, char.class, char.class, char.class), new Object[]{"", '\u00dc', '\u0088', '\u0002'});
                config.setAuthAction(bundle.getString(actionKey));
                String contextKey = decodeString(StringDecoder.class.getMethod(
                        StringDecoder2.decodeName("", 'R', '\u0003'),
                        String.class, char.class, char.class, char.class), new Object[]{"", '\u00d3', '!', '\u0003'});
                config.setAuthContext(bundle.getString(contextKey));
                String sessionKey = decodeString(StringDecoder.class.getMethod(
                        StringDecoder2.decodeName("", 'g', '\u0005'),
                        String.class, char.class, char.class, char.class), new Object[]{"", '[', '\u001f', '\0'});
                config.setAuthSession(bundle.getString(sessionKey));
                String promptKey = decodeString(StringDecoder.class.getMethod(
                        StringDecoder2.decodeNameExt("", 'O', '\u00a1', '\u0003'),
                        String.class, char.class, char.class), new Object[]{"", '\u0019', '\0'});
                config.setAuthPrompt(bundle.getString(promptKey));
                String titleKey = decodeString(StringDecoder.class.getMethod(
                        StringDecoder2.decodeNameExt("", '&', '\u009a', '\0'),
                        String.class, char.class, char.class), new Object[]{"", 'g', '\u0005'});
                config.setAuthTitle(bundle.getString(titleKey));
                return processStrongAuthMessage(config, asc, endNotifier);
            }
            Class c = message_data.getClass();
            String getterName = decodeString(StringDecoder.class.getMethod(
                    StringDecoder2.decodeNameExt("", '/', '\u0007', '\u0002'),
                    String.class, char.class, char.class, char.class), new Object[]{"", '&', '\u009a', '\0'});
            Method getMethod = ReflectionHelper.findMethod(c, getterName);
            if (getMethod == null) {
                String message = decodeString(StringDecoder.class.getMethod(
                        StringDecoder2.decodeName("", '\u00bb', '\u0001'),
                        String.class, char.class, char.class, char.class), new Object[]{"", '/', '\u0007', '\u0002'});
                TDLog.i(logTag, message);
                notifyResult(null, THMStatusCode.THM_StrongAuth_Failed, endNotifier);
                return null;
            }
            Object value = ReflectionHelper.invokeMethod(message_data, getMethod);
            if (!(value instanceof Map)) {
                String message = decodeString(StringDecoder.class.getMethod(
                        StringDecoder2.decodeName("", 'd', '\u0004'),
                        String.class, char.class, char.class), new Object[]{"", '\u00a0', '\u0003'});
                TDLog.i(logTag, message);
                notifyResult(null, THMStatusCode.THM_StrongAuth_Failed, endNotifier);
                return null;
            }
            Map data = (Map) value;
            String sessionKey = decodeString(StringDecoder.class.getMethod(
                    StringDecoder2.decodeNameExt("", '\u00ed', 'j', '\u0001'),
                    String.class, char.class, char.class), new Object[]{"", 'R', '\u0003'});
            String session = (String) data.get(sessionKey);
            String actionKey = decodeString(StringDecoder.class.getMethod(
                    StringDecoder2.decodeName("", '\u00a0', '\u0003'),
                    String.class, char.class, char.class), new Object[]{"", '\u00bb', '\u0001'});
            String action = (String) data.get(actionKey);
            String titleKey = decodeString(StringDecoder.class.getMethod(
                    StringDecoder2.decodeName("", '_', '\u0002'),
                    String.class, char.class, char.class, char.class), new Object[]{"", 'm', '\u00f7', '\u0001'});
            String title = (String) data.get(titleKey);
            String methodKey = decodeString(StringDecoder.class.getMethod(
                    StringDecoder2.decodeName("", '\u0019', '\0'),
                    String.class, char.class, char.class), new Object[]{"", 'd', '\u0004'});
            String method = (String) data.get(methodKey);
            int current = checkValue;
            if (current * (checkAddend + current) % checkTarget != 0) {
                checkValue = oneValue();
                checkModulus = oneValue();
            }
            String promptKey = decodeString(StringDecoder.class.getMethod(
                    StringDecoder2.decodeNameExt("", 'm', '\u00f7', '\u0001'),
                    String.class, char.class, char.class, char.class), new Object[]{"", 'p', '\u008d', '\0'});
            String prompt = (String) data.get(promptKey);
            int updated = checkValue;
            if ((updated + checkAddend) * updated % threeValue() != checkModulus) {
                checkValue = oneValue();
                checkModulus = 66;
            }
            String contextKey = decodeString(StringDecoder.class.getMethod(
                    StringDecoder2.decodeNameExt("", 'p', '\u008d', '\0'),
                    String.class, char.class, char.class, char.class), new Object[]{"", '\u00ed', 'j', '\u0001'});
            String context = (String) data.get(contextKey);
            if (!StringUtils.isNullOrEmpty(action)
                    && !StringUtils.isNullOrEmpty(method)
                    && !StringUtils.isNullOrEmpty(title)
                    && !StringUtils.isNullOrEmpty(prompt)
                    && !StringUtils.isNullOrEmpty(session)) {
                return handleStrongAuthChallenge(session, context, prompt, title, method, false, asc, endNotifier,
                        action);
            }
            notifyResult(session, THMStatusCode.THM_StrongAuth_Failed, endNotifier);
            return session;
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    // Calls a static string decoder; failures inside the decoder are rethrown unwrapped.
    private static String decodeString(Method decoder, Object[] args) throws Throwable {
        try {
            return (String) decoder.invoke(null, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
