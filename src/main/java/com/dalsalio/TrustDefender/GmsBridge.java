package com.dalsalio.TrustDefender;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalsalio.TrustDefender.internal.StringDecoder;
import com.dalsalio.TrustDefender.internal.StringDecoder2;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class GmsBridge {
    // Values read and rewritten by the guard checks spread through this class.
    public static int modulus;
    public static int seedOffset;

    // Strings decoded once during class initialisation.
    private static String firstText;
    private static String secondText;
    private static String thirdText;
    private static String fourthText;
    private static String fifthText;
    private static String sixthText;
    private static String seventhText;
    private static String eighthText;
    private static String ninthText;
    private static String tenthText;
    private static String eleventhText;
    private static String twelfthText;
    private static String thirteenthText;
    private static String fourteenthText;
    private static String fifteenthText;
    private static String sixteenthText;
    private static String seventeenthText;
    private static String eighteenthText;
    private static String nineteenthText;
    private static String twentiethText;
    private static String twentyFirstText;
    private static String twentySecondText;
    private static String twentyThirdText;
    public static String twentyFourthText;
    public static String twentyFifthText;
    private static String twentySixthText;
    private static String twentySeventhText;
    private static String twentyEighthText;
    private static String twentyNinthText;
    private static String thirtiethText;
    private static String thirtyFirstText;
    private static String thirtySecondText;
    private static String thirtyThirdText;
    private static String thirtyFourthText;

    public static int guardCounter;
    public static int guardTarget;
    private static final String logTag;
    private static String cachedAdvertisingId;
    public static final GoogleApiReflector reflector;

    static {
        try {
            firstText = "";
            secondText = "";
            thirdText = "";
            fourthText = "";
            fifthText = "";
            sixthText = "";
            seventhText = "";
            eighthText = "";
            ninthText = "";
            tenthText = "";
            eleventhText = "";
            twelfthText = "";
            thirteenthText = "";
            fourteenthText = "";
            fifteenthText = "";
            sixteenthText = "";
            seventeenthText = "";
            eighteenthText = "";
            nineteenthText = "";
            twentiethText = "";
            twentyFirstText = "";
            twentySecondText = "";
            twentyThirdText = "";
            twentyFourthText = "";
            twentyFifthText = "";
            twentySixthText = "";
            twentySeventhText = "";
            twentyEighthText = "";
            twentyNinthText = "";
            thirtiethText = "";
            thirtyFirstText = "";
            thirtySecondText = "";
            thirtyThirdText = "";
            thirtyFourthText = "";
            modulus = 2;
            guardCounter = 42;
            seedOffset = 1;

            Method decoder = StringDecoder.class.getMethod(StringDecoder2.decodeName("", '?', '\u0005'),
                    String.class, char.class, char.class);
            firstText = (String) invokeDecoder(decoder, new Object[]{firstText, 'i', '\u0005'});

            decoder = StringDecoder.class.getMethod(StringDecoder2.decodeName("", 'A', '\u0004'),
                    String.class, char.class, char.class);
            secondText = (String) invokeDecoder(decoder, new Object[]{secondText, '\u00a1', '\0'});

            decoder = StringDecoder.class.getMethod(StringDecoder2.decodeNameKeyed("", '^', '=', '\u0003'),
                    String.class, char.class, char.class);
            thirdText = (String) invokeDecoder(decoder, new Object[]{thirdText, '\u00d1', '\u0004'});

            decoder = StringDecoder.class.getMethod(StringDecoder2.decodeName("", '\u00fc', '\0'),
                    String.class, char.class, char.class);
            fourthText = (String) invokeDecoder(decoder, new Object[]{fourthText, '\u00b5', '\0'});

            decoder = StringDecoder.class.getMethod(StringDecoder2.decodeName("", 'B', '\u0005'),
                    String.class, char.class, char.class, char.class);
            fifthText = (String) invokeDecoder(decoder, new Object[]{fifthText, '\u00d8', 'L', '\u0002'});

            decoder = StringDecoder.class.getMethod(StringDecoder2.decodeName("", '*', '\u0005'),
                    String.class, char.class, char.class);
            sixthText = (String) invokeDecoder(decoder, new Object[]{sixthText, '\u00c3', '\u0001'});

            decoder = StringDecoder.class.getMethod(StringDecoder2.decodeNameKeyed("", 'f', 'J', '\0'),
                    String.class, char.class, char.class, char.class);
            seventhText = (String) invokeDecoder(decoder, new Object[0]);

            decoder = StringDecoder.class.getMethod(StringDecoder2.decodeName("", '\u00e9', '\u0004'),
                    String.class, char.class, char.class, char.class);
            eighthText = (String) invokeDecoder(decoder, new Object[]{eighthText, '\u00a4', '\u00ba', '\u0003'});

            decoder = StringDecoder.class.getMethod(StringDecoder2.decodeNameKeyed("", 'O', '\u00a4', '\u0002'),
                    String.class, char.class, char.class);
            ninthText = (String) invokeDecoder(decoder, new Object[]{ninthText, '\f', '\0'});

            decoder = StringDecoder.class.getMethod(StringDecoder2.decodeNameKeyed("", '\u00a4', 'd', '\u0003'),
                    String.class, char.class, char.class, char.class);
            tenthText = (String) invokeDecoder(decoder, new Object[]{tenthText, 'B', 'c', '\u0001'});

            decoder = StringDecoder.class.getMethod(StringDecoder2.decodeName("", '\u0007', '\u0001'),
                    String.class, char.class, char.class, char.class);
            eleventhText = (String) invokeDecoder(decoder, new Object[]{eleventhText, '\'', 'J', '\u0003'});

            decoder = StringDecoder.class.getMethod(StringDecoder2.decodeName("", 'D', '\u0004'),
                    String.class, char.class, char.class);
            twelfthText = (String) invokeDecoder(decoder, new Object[]{twelfthText, '3', '\u0004'});

            decoder = StringDecoder.class.getMethod(StringDecoder2.decodeNameKeyed("", 'T', '\u008b', '\u0002'),
                    String.class, char.class, char.class, char.class);
            thirteenthText = (String) invokeDecoder(decoder, new Object[]{thirteenthText, '\u001f', 'U', '\0'});

            decoder = StringDecoder.class.getMethod(StringDecoder2.decodeNameKeyed("", '\u00f3', 'B', '\u0001'),
                    String.class, char.class, char.class);
            fourteenthText = (String) invokeDecoder(decoder, new Object[]{fourteenthText, 'c', '\u0004'});

            decoder = StringDecoder.class.getMethod(StringDecoder2.decodeName("", '\u0017', '\u0003'),
                    String.class, char.class, char.class);
            fifteenthText = (String) invokeDecoder(decoder, new Object[]{fifteenthText, '\u00f3', '\u0005'});

            decoder = StringDecoder.class.getMethod(StringDecoder2.decodeName("", '\u00a6', '\u0002'),
                    String.class, char.class, char.class, char.class);
            sixteenthText = (String) invokeDecoder(decoder, new Object[]{sixteenthText, '\u00fe', '3', '\0'});

            decoder = StringDecoder.class.getMethod(StringDecoder2.decodeName("", '\f', '\u0002'),
                    String.class, char.class, char.class, char.class);
            seventeenthText = (String) invokeDecoder(decoder, new Object[]{seventeenthText, 'D', '\u009b', '\u0001'});

            decoder = StringDecoder.class.getMethod(StringDecoder2.decodeNameKeyed("", '\u0012', '\u00f8', '\0'),
                    String.class, char.class, char.class);
            eighteenthText = (String) invokeDecoder(decoder, new Object[]{eighteenthText, 'd', '\u0005'});

            decoder = StringDecoder.class.getMethod(StringDecoder2.decodeName("", '\u0001', '\u0001'),
                    String.class, char.class, char.class);
            nineteenthText = (String) invokeDecoder(decoder, new Object[]{nineteenthText, 'O', '\u0002'});

            decoder = StringDecoder.class.getMethod(StringDecoder2.decodeName("", '\u00da', '\u0001'),
                    String.class, char.class, char.class, char.class);
            twentiethText = (String) invokeDecoder(decoder, new Object[]{twentiethText, '*', 'o', '\u0001'});

            decoder = StringDecoder.class.getMethod(StringDecoder2.decodeName("", '\u00d3', '\0'),
                    String.class, char.class, char.class, char.class);
            twentyFirstText = (String) invokeDecoder(decoder, new Object[0]);

            decoder = StringDecoder.class.getMethod(StringDecoder2.decodeName("", '\u00ba', '\u0005'),
                    String.class, char.class, char.class);
            twentySecondText = (String) invokeDecoder(decoder, new Object[]{twentySecondText, '\u00e3', '\u0004'});

            decoder = StringDecoder.class.getMethod(StringDecoder2.decodeNameKeyed("", 'U', '\u000f', '\u0003'),
                    String.class, char.class, char.class, char.class);
            twentyThirdText = (String) invokeDecoder(decoder, new Object[]{twentyThirdText, 'O', '\u00b9', '\u0002'});

            decoder = StringDecoder.class.getMethod(StringDecoder2.decodeName("", '\u001d', '\0'),
                    String.class, char.class, char.class);
            twentyFourthText = (String) invokeDecoder(decoder, new Object[]{twentyFourthText, '\u00d8', '\u0005'});

            decoder = StringDecoder.class.getMethod(StringDecoder2.decodeName("", '%', '\u0001'),
                    String.class, char.class, char.class, char.class);
            twentyFifthText = (String) invokeDecoder(decoder, new Object[]{twentyFifthText, '\u001d', '=', '\0'});

            decoder = StringDecoder.class.getMethod(StringDecoder2.decodeNameKeyed("", '?', '\u00ae', '\0'),
                    String.class, char.class, char.class, char.class);
            twentySixthText = (String) invokeDecoder(decoder, new Object[]{twentySixthText, 't', '\u00b9', '\u0002'});

            decoder = StringDecoder.class.getMethod(StringDecoder2.decodeName("", '\u00ba', '\u0001'),
                    String.class, char.class, char.class, char.class);
            twentySeventhText = (String) invokeDecoder(decoder, new Object[]{twentySeventhText, '\u008b', 'H', '\u0002'});

            decoder = StringDecoder.class.getMethod(StringDecoder2.decodeNameKeyed("", '-', '\u00f6', '\0'),
                    String.class, char.class, char.class);
            twentyEighthText = (String) invokeDecoder(decoder, new Object[]{twentyEighthText, '/', '\0'});

            decoder = StringDecoder.class.getMethod(StringDecoder2.decodeName("", '^', '\u0004'),
                    String.class, char.class, char.class, char.class);
            twentyNinthText = (String) invokeDecoder(decoder, new Object[]{twentyNinthText, '\f', '\u00f4', '\u0003'});

            decoder = StringDecoder.class.getMethod(StringDecoder2.decodeNameKeyed("", '\u00ff', '\'', '\0'),
                    String.class, char.class, char.class, char.class);
            thirtiethText = (String) invokeDecoder(decoder, new Object[]{thirtiethText, '\u001c', '\u00f8', '\u0002'});

            decoder = StringDecoder.class.getMethod(StringDecoder2.decodeNameKeyed("", '\u0080', 'a', '\0'),
                    String.class, char.class, char.class);
            thirtyFirstText = (String) invokeDecoder(decoder, new Object[]{thirtyFirstText, ')', '\u0001'});

            decoder = StringDecoder.class.getMethod(StringDecoder2.decodeNameKeyed("", '\u008c', '\u0088', '\u0001'),
                    String.class, char.class, char.class);
            thirtySecondText = (String) invokeDecoder(decoder, new Object[]{thirtySecondText, '=', '\u0003'});

            decoder = StringDecoder.class.getMethod(StringDecoder2.decodeNameKeyed("", '\u00d8', '\u0086', '\u0002'),
                    String.class, char.class, char.class);
            thirtyThirdText = (String) invokeDecoder(decoder, new Object[]{thirtyThirdText, '\u00ae', '\u0003'});

            decoder = StringDecoder.class.getMethod(StringDecoder2.decodeName("", '\u0017', '\0'),
                    String.class, char.class, char.class, char.class);
            thirtyFourthText = (String) invokeDecoder(decoder, new Object[]{thirtyFourthText, '\u00f8', '-', '\u0002'});

            int counter = guardCounter;
            if (counter * (seedOffset + counter) % modulus != 0) {
                guardCounter = 50;
                guardTarget = 83;
            }
            logTag = DefenderLog.getTag(GmsBridge.class);
            cachedAdvertisingId = null;
            GoogleApiReflector created = null;
            try {
                created = new GoogleApiReflector();
            } catch (Exception e) {
                decoder = StringDecoder.class.getMethod(StringDecoder2.decodeName("", '\u00fe', '\u0005'),
                        String.class, char.class, char.class);
                DefenderLog.Debug.d(logTag, (String) invokeDecoder(decoder, new Object[]{"", '\u00e5', '\u0001'}));
            }
            reflector = created;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Calls a decoder method and surfaces the exception it threw itself.
    private static Object invokeDecoder(Method decoder, Object[] args) throws Throwable {
        try {
            return decoder.invoke(null, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    public static boolean isOptedOut(Object result) {
        int counter = guardCounter;
        if (counter * (seedOffset + counter) % modulus != 0) {
            guardCounter = 94;
            guardTarget = getConstantA();
        }
        GoogleApiReflector reflector = GmsBridge.reflector;
        boolean success = false;
        if (reflector == null) {
            return false;
        }
        Object status = ReflectionUtil.invoke(result, reflector.attestStatusMethod);
        int counter2 = guardCounter;
        if ((seedOffset + counter2) * counter2 % getTwo() != guardTarget) {
            guardCounter = getConstantA();
            guardTarget = 23;
        }
        if (status != null) {
            Object isSuccess = ReflectionUtil.invoke(status, reflector.statusSuccessMethod);
            if (isSuccess != null && isSuccess instanceof Boolean && (Boolean) isSuccess) {
                success = true;
            }
        }
        return success;
    }

    public static int getOne() {
        return 1;
    }

    public static Object handleProxyCall(Object obj, Method method, Object[] args) {
        try {
            Method decoder = StringDecoder.class.getMethod(StringDecoder2.decodeName("", 's', '\u0003'),
                    String.class, char.class, char.class);
            String firstName = (String) invokeDecoder(decoder, new Object[]{"", '\u00bc', '\u0003'});
            if (firstName.equals(method.getName())) {
                return method.getName();
            }

            decoder = StringDecoder.class.getMethod(StringDecoder2.decodeName("", '\u00f8', '\u0005'),
                    String.class, char.class, char.class);
            String secondName = (String) invokeDecoder(decoder, new Object[]{"", '\'', '\u0004'});
            int counter = guardCounter;
            if (counter * (seedOffset + counter) % modulus != 0) {
                guardCounter = getConstantA();
                guardTarget = getConstantA();
            }
            String name = method.getName();
            if (secondName.equals(name)) {
                return obj.hashCode();
            }

            decoder = StringDecoder.class.getMethod(StringDecoder2.decodeNameKeyed("", '"', '\u00c3', '\u0002'),
                    String.class, char.class, char.class);
            String thirdName = (String) invokeDecoder(decoder, new Object[]{"", '\u00f3', '\u0003'});
            if (!thirdName.equals(method.getName())) {
                return null;
            }
            int counter2 = guardCounter;
            if (counter2 * (seedOffset + counter2) % modulus != 0) {
                guardCounter = getConstantA();
                guardTarget = getConstantA();
            }
            return args == null || args.length != 2 || args[0].equals(args[1]);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static int getZero() {
        return 0;
    }

    public static boolean isGooglePlayAvailableSafe(Context context) {
        try {
            GoogleApiReflector reflector = GmsBridge.reflector;
            boolean available = true;
            if (context == null) {
                String tag = logTag;
                Method decoder = StringDecoder.class.getMethod(StringDecoder2.decodeName("", '\u00b5', '\u0001'),
                        String.class, char.class, char.class);
                String message = (String) invokeDecoder(decoder, new Object[]{"", '\u00fd', '\u0005'});
                DefenderLog.wtf(tag, message);
                return false;
            }
            if (reflector == null) {
                return false;
            }
            Object instance = ReflectionUtil.invoke(null, reflector.availabilityInstanceMethod);
            if (instance != null) {
                Object instanceCode = ReflectionUtil.invoke(instance, reflector.availabilityCheckMethod, context);
                if ((getConstantA() + seedOffset) * getConstantA() % modulus != guardTarget) {
                    guardCounter = 66;
                    guardTarget = getConstantA();
                }
                if (instanceCode != null && instanceCode.equals(0)) {
                    return true;
                }
            }
            Object code = ReflectionUtil.invoke(null, reflector.availabilityCheckMethod, context);
            if (code == null) {
                return false;
            }
            if (!code.equals(0)) {
                return false;
            }
            int counter = guardCounter;
            if (counter * (seedOffset + counter) % modulus != 0) {
                guardCounter = 12;
                seedOffset = getConstantA();
            }
            return available;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static int getConstantA() {
        return 58;
    }

    public static String getAdvertisingId(Context context) {
        try {
            if (cachedAdvertisingId != null) {
                return cachedAdvertisingId;
            }
            boolean available = isGooglePlayAvailableSafe(context);
            int counter = guardCounter;
            if (counter * (seedOffset + counter) % modulus != 0) {
                guardCounter = getConstantA();
                guardTarget = 34;
            }
            if (available) {
                Class<?> idClientClass = ReflectionUtil.loadClass(ReflectionUtil.CellApiType.GOOGLE_ADVERTISING_ID);
                Class<?> idInfoClass = ReflectionUtil.loadClass(ReflectionUtil.CellApiType.GOOGLE_ADVERTISING_INFO);
                Method decoder = StringDecoder.class.getMethod(StringDecoder2.decodeNameKeyed("", '\u00ba', '(', '\0'),
                        String.class, char.class, char.class, char.class);
                String idMethodName = (String) invokeDecoder(decoder, new Object[0]);
                Method idMethod = ReflectionUtil.getMethod(idInfoClass, idMethodName);
                decoder = StringDecoder.class.getMethod(StringDecoder2.decodeNameKeyed("", '\u0098', 'k', '\u0002'),
                        String.class, char.class, char.class);
                String infoMethodName = (String) invokeDecoder(decoder, new Object[]{"", '\f', '\u0005'});
                Method infoMethod = ReflectionUtil.getMethod(idClientClass, infoMethodName, Context.class);
                if (idClientClass != null && idInfoClass != null) {
                    int counter2 = guardCounter;
                    if ((seedOffset + counter2) * counter2 % modulus != guardTarget) {
                        guardCounter = 7;
                        guardTarget = getConstantA();
                    }
                    if (idMethod != null && infoMethod != null) {
                        Object info = ReflectionUtil.invoke(null, infoMethod, new Object[]{context});
                        if (info != null) {
                            Object id = ReflectionUtil.invoke(info, idMethod);
                            if (id != null) {
                                return cachedAdvertisingId = String.valueOf(id);
                            }
                        }
                        return cachedAdvertisingId;
                    }
                }
                return null;
            }
            return cachedAdvertisingId;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static boolean isInitialized() {
        boolean initialized;
        if (reflector != null) {
            initialized = true;
        } else {
            initialized = false;
            int counter = guardCounter;
            if ((seedOffset + counter) * counter % modulus != getZero()) {
                guardCounter = 51;
                guardTarget = 12;
            }
        }
        return initialized;
    }

    public static int getTwo() {
        return 2;
    }

    private static int getVersionCode(int version) {
        GoogleApiReflector reflector = GmsBridge.reflector;
        Object priority = 102;
        if (reflector != null) {
            int counter = guardCounter;
            if ((seedOffset + counter) * counter % modulus != guardTarget) {
                guardCounter = getConstantA();
                guardTarget = getConstantA();
            }
            if (version == 1 || version == 2) {
                priority = reflector.fourthPriority;
            } else if (version == 3) {
                priority = reflector.thirdPriority;
            } else {
                priority = reflector.fourthPriority;
                if ((guardCounter + seedOffset) * guardCounter % modulus != guardTarget) {
                    guardCounter = 60;
                    guardTarget = 60;
                }
            }
        }
        return (Integer) priority;
    }

    public static String getLogTag() {
        String tag = logTag;
        int counter = guardCounter;
        int offset = seedOffset;
        int mod = modulus;
        if ((counter + offset) * counter % mod != guardTarget) {
            guardCounter = 97;
            guardTarget = 75;
            int counter2 = guardCounter;
            if ((offset + counter2) * counter2 % mod != guardTarget) {
                guardCounter = 63;
                guardTarget = 54;
            }
        }
        return tag;
    }

    public static ServiceBinding createClient(Context ctx, long interval, long fastestInterval, int type,
            ConnectionListener listener, InvocationHandler handler1, InvocationHandler handler2, Handler handler) {
        GoogleApiReflector reflector = GmsBridge.reflector;
        if (reflector == null) {
            return null;
        }
        int counter = guardCounter;
        int offset = seedOffset;
        int mod = modulus;
        int check = (counter + offset) * counter % mod;
        int target = guardTarget;
        if (check != target) {
            if ((offset + counter) * counter % mod != target) {
                guardCounter = getConstantA();
                guardTarget = 48;
            }
            guardCounter = 61;
            guardTarget = 5;
        }

        Object serviceConnection = connectService(ctx, listener, handler);
        if (serviceConnection == null) {
            return null;
        }

        Object request1 = buildRequest(interval, fastestInterval, getVersionCode(type));
        Object request2 = buildRequest(interval, fastestInterval, (Integer) reflector.firstPriority);

        if (request1 == null || request2 == null) {
            return null;
        }

        Object firstResultProxy = ReflectionUtil.newProxy(reflector.locationListenerClass.getClassLoader(),
                new Class[]{reflector.locationListenerClass}, handler1);
        ClassLoader classLoader = reflector.locationListenerClass.getClassLoader();
        Class<?>[] interfaces2 = new Class[]{reflector.locationListenerClass};
        Object secondResultProxy = ReflectionUtil.newProxy(classLoader, interfaces2, handler2);

        return new ServiceBinding(serviceConnection, request1, request2, firstResultProxy, secondResultProxy);
    }

    private static Object connectService(Context ctx, ConnectionListener listener, Handler handler) {
        GoogleApiReflector reflector = GmsBridge.reflector;
        if (reflector == null || !isGooglePlayAvailableSafe(ctx)) {
            return null;
        }

        ConnectionProxyHandler proxyHandler = new ConnectionProxyHandler(listener);
        Object builder = ReflectionUtil.newInstance(reflector.apiBuilderClass, new Class[]{Context.class},
                new Object[]{ctx});
        if (builder == null) {
            return null;
        }

        Object connectionCallback = ReflectionUtil.newProxy(reflector.connectionCallbackClass.getClassLoader(),
                new Class[]{reflector.connectionCallbackClass}, proxyHandler);
        Object withCallbacks = ReflectionUtil.invoke(builder, reflector.connectionCallbacksMethod, connectionCallback);
        if (withCallbacks == null) {
            return null;
        }

        ClassLoader classLoader = reflector.failedCallbackClass.getClassLoader();
        Class<?>[] callbackInterfaces = new Class[]{reflector.failedCallbackClass};
        Object connectionFailedCallback = ReflectionUtil.newProxy(classLoader, callbackInterfaces, proxyHandler);
        if ((guardCounter + getOne()) * guardCounter % modulus != guardTarget) {
            guardCounter = getConstantA();
            guardTarget = 51;
            int seed = getConstantA();
            if (seed * (seedOffset + seed) % modulus != 0) {
                guardCounter = getConstantA();
                guardTarget = getConstantA();
            }
        }

        Object withListener = ReflectionUtil.invoke(withCallbacks, reflector.failedListenerMethod,
                connectionFailedCallback);
        if (withListener == null) {
            return null;
        }

        Object withLocationApi = ReflectionUtil.invoke(withListener, reflector.addApiMethod,
                new Object[]{ReflectionUtil.getFieldValue(null, reflector.locationApiField)});
        if (withLocationApi == null) {
            return null;
        }

        Object configured = ReflectionUtil.invoke(withLocationApi, reflector.addApiMethod,
                new Object[]{ReflectionUtil.getFieldValue(null, reflector.safetyNetApiField)});
        if (configured == null) {
            return null;
        }

        if (handler != null) {
            configured = ReflectionUtil.invoke(configured, reflector.handlerMethod, new Object[]{handler});
            if (configured == null) {
                return null;
            }
        }

        Object client = ReflectionUtil.invoke(configured, reflector.buildMethod);
        if (client == null) {
            return null;
        }

        ReflectionUtil.invoke(client, reflector.connectMethod);
        return client;
    }

    private static Object buildRequest(long interval, long fastestInterval, int priority) {
        GoogleApiReflector reflector = GmsBridge.reflector;
        Object request = null;
        if (reflector != null) {
            request = ReflectionUtil.newInstance(reflector.locationRequestClass, null, null);
            ReflectionUtil.invoke(request, reflector.intervalMethod, interval);
            ReflectionUtil.invoke(request, reflector.fastestIntervalMethod, fastestInterval);
            ReflectionUtil.invoke(request, reflector.priorityMethod, priority);
            int counter = guardCounter;
            if ((seedOffset + counter) * counter % modulus != guardTarget) {
                guardCounter = 65;
                guardTarget = getConstantA();
                int counter2 = guardCounter;
                if (counter2 * (seedOffset + counter2) % modulus != 0) {
                    guardCounter = getConstantA();
                    guardTarget = 9;
                }
            }
        }
        return request;
    }

    public static void sendPayload(Context ctx, byte[] payload, InvocationHandler handler) {
        GoogleApiReflector reflector = GmsBridge.reflector;
        Object serviceConnection = connectService(ctx, null, null);

        if (reflector == null || serviceConnection == null) {
            return;
        }

        Object safetyNetService = ReflectionUtil.getFieldValue(null, reflector.safetyNetServiceField);
        Object[] attestArgs = new Object[]{serviceConnection, payload};
        Object pendingResult = ReflectionUtil.invoke(safetyNetService, reflector.attestMethod, attestArgs);

        ClassLoader classLoader = reflector.resultCallbackClass.getClassLoader();
        Class<?>[] callbackInterfaces = new Class[]{reflector.resultCallbackClass};
        Object resultCallback = ReflectionUtil.newProxy(classLoader, callbackInterfaces, handler);
        if ((getConstantA() + seedOffset) * getConstantA() % modulus != getZero()) {
            guardCounter = getConstantA();
            guardTarget = 39;
        }

        Method resultCallbackMethod = reflector.resultCallbackMethod;
        Object[] callbackArgs = new Object[1];
        int counter = guardCounter;
        if (counter * (seedOffset + counter) % modulus != 0) {
            guardCounter = getConstantA();
            guardTarget = 81;
        }
        callbackArgs[0] = resultCallback;
        ReflectionUtil.invoke(pendingResult, resultCallbackMethod, callbackArgs);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static class ConnectionProxyHandler implements InvocationHandler {
        public static int seedOffset = 1;
        public static int guardTarget;
        public static int guardCounter = 57;
        public static int modulus = 2;
        public final GmsBridge.ConnectionListener listener;

        public ConnectionProxyHandler(GmsBridge.ConnectionListener l) {
            this.listener = l;
        }

        public static int getConstantB() {
            return 48;
        }

        @Override
        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
            Method method = StringDecoder.class.getMethod(StringDecoder2.decodeName("", '\u00e5', '\u0001'),
                    String.class, char.class, char.class);
            Object[] objArr = new Object[]{"", 'g', '\u0004'};
            if (((String) invokeDecoder(method, objArr)).equals(m.getName())) {
                GmsBridge.ConnectionListener connectionListener = this.listener;
                if (connectionListener != null) {
                    connectionListener.onServiceConnected();
                }
                return null;
            }
            Method method2 = StringDecoder.class.getMethod(StringDecoder2.decodeNameKeyed("", '\n', 'Q', '\0'),
                    String.class, char.class, char.class, char.class);
            Object[] objArr2 = new Object[]{"", '\n', 'Q', '\0'};
            if (((String) invokeDecoder(method2, objArr2)).equals(m.getName())) {
                if (args != null && args.length > 0) {
                    String logTag = GmsBridge.getLogTag();
                    StringBuilder message = new StringBuilder();
                    Method method3 = StringDecoder.class.getMethod(StringDecoder2.decodeName("", '\f', '\u0005'),
                            String.class, char.class, char.class);
                    Object[] objArr3 = new Object[]{"", '\u00de', '\u0002'};
                    StringBuilder withPrefix = message.append((String) invokeDecoder(method3, objArr3));
                    Object reason = args[0];
                    int counter = guardCounter;
                    if (counter * (seedOffset + counter) % modulus != 0) {
                        guardCounter = 36;
                        seedOffset = 19;
                    }
                    DefenderLog.w(logTag, withPrefix.append(reason).toString());
                }
                GmsBridge.ConnectionListener connectionListener = this.listener;
                if (connectionListener != null) {
                    connectionListener.onConnectionFailed();
                }
                return null;
            }
            Method method4 = StringDecoder.class.getMethod(StringDecoder2.decodeName("", 'g', '\u0004'),
                    String.class, char.class, char.class);
            Object[] objArr4 = new Object[]{"", '\u00d8', '\u0002'};
            if (((String) invokeDecoder(method4, objArr4)).equals(m.getName())) {
                if (args != null && args.length > 0) {
                    String logTag2 = GmsBridge.getLogTag();
                    StringBuilder message2 = new StringBuilder();
                    Method method5 = StringDecoder.class.getMethod(StringDecoder2.decodeName("", '\u00de', '\u0002'),
                            String.class, char.class, char.class);
                    Object[] objArr5 = new Object[]{"", '\u00fc', '\u0001'};
                    StringBuilder fullMessage = message2.append((String) invokeDecoder(method5, objArr5)).append(args[0]);
                    int counter = guardCounter;
                    if ((seedOffset + counter) * counter % modulus != guardTarget) {
                        guardCounter = getConstantB();
                        guardTarget = getConstantB();
                    }
                    DefenderLog.w(logTag2, fullMessage.toString());
                }
                GmsBridge.ConnectionListener connectionListener = this.listener;
                if (connectionListener != null) {
                    connectionListener.onConnectionFailed();
                }
                return null;
            }
            return GmsBridge.handleProxyCall(this, m, args);
        }
    }

    public interface ConnectionListener {
        void onServiceConnected();
        void onConnectionFailed();
    }

    public static class ServiceBinding {
        public static int guardTarget;
        public static int modulus = 2;
        public static int guardCounter = 72;
        public static int seedOffset = 1;
        public final Object callbackField;
        public final Object apiClient;
        public final Object locationRequest;
        public final Object pendingResult;
        public final Object resultCallback;

        public ServiceBinding(Object client, Object cb, Object lr, Object pr, Object rc) {
            this.callbackField = client;
            this.apiClient = cb;
            this.locationRequest = lr;
            this.pendingResult = pr;
            this.resultCallback = rc;
        }

        public static int getConstantC() {
            return 22;
        }

        public static int getOne() {
            return 1;
        }

        public static int getTwo() {
            return 2;
        }

        public void registerCallback(Object callback, Object resultCallback, InvocationHandler handler, Looper looper) {
            GoogleApiReflector reflector = GmsBridge.reflector;
            if (reflector == null) {
                return;
            }
            Object locationProvider = ReflectionUtil.getFieldValue(null, reflector.locationProviderField);
            Method requestUpdatesMethod = reflector.requestUpdatesMethod;
            Object[] registerArgs = new Object[4];
            registerArgs[0] = this.callbackField;
            registerArgs[1] = callback;
            registerArgs[2] = resultCallback;
            int check = (guardCounter + seedOffset) * guardCounter % modulus;
            int target = guardTarget;
            if (check != target) {
                guardCounter = getConstantC();
                guardTarget = 29;
                int counter = guardCounter;
                if (counter * (seedOffset + counter) % modulus != 0) {
                    guardCounter = 82;
                    guardTarget = getConstantC();
                }
            }
            registerArgs[3] = looper;
            Object registeredCallback = ReflectionUtil.invoke(locationProvider, requestUpdatesMethod, registerArgs);
            if (registeredCallback == null) {
                return;
            }
            ClassLoader classLoader = reflector.resultCallbackClass.getClassLoader();
            Class<?>[] interfaces = new Class[]{reflector.resultCallbackClass};
            Object proxy = ReflectionUtil.newProxy(classLoader, interfaces, handler);
            ReflectionUtil.invoke(registeredCallback, reflector.resultCallbackMethod, proxy);
        }

        public void registerHandler(InvocationHandler handler) {
            GoogleApiReflector reflector = GmsBridge.reflector;
            if (reflector != null) {
                Object locationProvider = ReflectionUtil.getFieldValue(null, reflector.locationProviderField);
                Method removeUpdatesMethod = reflector.removeUpdatesMethod;
                Object[] listenerArgs = new Object[2];
                int counter = guardCounter;
                if (counter * (getOne() + counter) % modulus != 0) {
                    guardCounter = 63;
                    guardTarget = 30;
                }
                listenerArgs[0] = this.callbackField;
                listenerArgs[1] = this.pendingResult;
                Object listenerResult = ReflectionUtil.invoke(locationProvider, removeUpdatesMethod, listenerArgs);
                if (listenerResult != null) {
                    ClassLoader classLoader = reflector.resultCallbackClass.getClassLoader();
                    Class<?>[] interfaces = new Class[]{reflector.resultCallbackClass};
                    int counter2 = guardCounter;
                    if (counter2 * (seedOffset + counter2) % getTwo() != 0) {
                        guardCounter = 36;
                        guardTarget = 15;
                    }
                    Object proxy = ReflectionUtil.newProxy(classLoader, interfaces, handler);
                    ReflectionUtil.invoke(listenerResult, reflector.resultCallbackMethod, proxy);
                }
            }
        }

        public void registerAll(InvocationHandler handler, Looper looper) {
            Object firstRequest = this.apiClient;
            if ((guardCounter + getOne()) * guardCounter % modulus != guardTarget) {
                guardCounter = getConstantC();
                guardTarget = getConstantC();
            }
            this.registerCallback(firstRequest, this.pendingResult, handler, looper);
            this.registerCallback(this.locationRequest, this.resultCallback, handler, looper);
        }

        public void unregister() {
            GoogleApiReflector reflector = GmsBridge.reflector;
            int counter = guardCounter;
            if ((seedOffset + counter) * counter % modulus != guardTarget) {
                guardCounter = getConstantC();
                guardTarget = getConstantC();
            }
            if (reflector != null) {
                Object client = this.callbackField;
                Method disconnectMethod = reflector.disconnectMethod;
                if ((getConstantC() + seedOffset) * getConstantC() % modulus != guardTarget) {
                    guardTarget = 8;
                }
                ReflectionUtil.invoke(client, disconnectMethod);
            }
        }
    }

    public static class GoogleApiReflector {
        public final Class<?> playUtilsClass;
        public final Class<?> availabilityClass;
        public final Class<?> apiBuilderClass;
        public final Class<?> connectionCallbackClass;
        public final Class<?> failedCallbackClass;
        public final Class<?> locationServicesClass;
        public final Class<?> apiClass;
        public final Class<?> apiClientClass;
        public final Class<?> locationRequestClass;
        public final Class<?> locationListenerClass;
        public final Class<?> pendingResultClass;
        public final Class<?> statusClass;
        public final Class<?> resultCallbackClass;
        public final Class<?> safetyNetClass;
        public final Class<?> safetyNetAttestClass;
        public final Field safetyNetApiField;
        public final Field safetyNetServiceField;
        public final Field locationApiField;
        public final Field locationProviderField;
        public final Field firstPriorityField;
        public final Field secondPriorityField;
        public final Field thirdPriorityField;
        public final Field fourthPriorityField;
        public final Method buildMethod;
        public final Method connectMethod;
        public final Method statusSuccessMethod;
        public final Method disconnectMethod;
        public final Method addApiMethod;
        public final Method handlerMethod;
        public final Method priorityMethod;
        public final Method intervalMethod;
        public final Method fastestIntervalMethod;
        public final Method connectionCallbacksMethod;
        public final Method failedListenerMethod;
        public final Method resultCallbackMethod;
        public final Method availabilityCheckMethod;
        public final Method availabilityInstanceMethod;
        public final Method requestUpdatesMethod;
        public final Method removeUpdatesMethod;
        public final Method clientLocationMethod;
        public final Method attestMethod;
        public final Method attestStatusMethod;
        public final Method attestResultMethod;
        public final Object firstPriority;
        public final Object thirdPriority;
        public final Object fourthPriority;

        public GoogleApiReflector() throws Exception {
            try {
                Class<?> localPlayUtilsClass = ReflectionUtil.loadClass(ReflectionUtil.CellApiType.GOOGLE_PLAY_UTILS);
                Class<?> localAvailabilityClass = ReflectionUtil.loadClass(ReflectionUtil.CellApiType.GOOGLE_AVAILABILITY);
                Class<?> localApiBuilderClass = ReflectionUtil.loadClass(ReflectionUtil.CellApiType.GOOGLE_API_BUILDER);
                Class<?> localConnectionCallbackClass = ReflectionUtil.loadClass(ReflectionUtil.CellApiType.GOOGLE_CONNECTION_CALL_BACK);
                Class<?> localFailedCallbackClass = ReflectionUtil.loadClass(ReflectionUtil.CellApiType.GOOGLE_FAILED_CALL_BACK);
                Class<?> localLocationServicesClass = ReflectionUtil.loadClass(ReflectionUtil.CellApiType.GOOGLE_LOCATION_SERVICES);
                Class<?> localApiClass = ReflectionUtil.loadClass(ReflectionUtil.CellApiType.GOOGLE_API);
                Class<?> localApiClientClass = ReflectionUtil.loadClass(ReflectionUtil.CellApiType.GOOGLE_API_CLIENT);
                Class<?> localLocationRequestClass = ReflectionUtil.loadClass(ReflectionUtil.CellApiType.GOOGLE_LOCATION_REQUEST);
                Class<?> localLocationListenerClass = ReflectionUtil.loadClass(ReflectionUtil.CellApiType.GOOGLE_LOCATION_LISTENER);
                Class<?> localPendingResultClass = ReflectionUtil.loadClass(ReflectionUtil.CellApiType.GOOGLE_PENDING_RESULT);
                Class<?> localStatusClass = ReflectionUtil.loadClass(ReflectionUtil.CellApiType.GOOGLE_STATUS);
                Class<?> localResultCallbackClass = ReflectionUtil.loadClass(ReflectionUtil.CellApiType.GOOGLE_RESULT_CALL_BACK);
                Class<?> localSafetyNetClass = ReflectionUtil.loadClass(ReflectionUtil.CellApiType.GOOGLE_SAFETY_NET);
                Class<?> localSafetyNetApiClass = ReflectionUtil.loadClass(ReflectionUtil.CellApiType.GOOGLE_SAFETY_NET_API);
                Class<?> localSafetyNetAttestClass = ReflectionUtil.loadClass(ReflectionUtil.CellApiType.GOOGLE_SAFETY_NET_ATTEST_RESULT);

                if ((localPlayUtilsClass == null && localAvailabilityClass == null) ||
                        localApiBuilderClass == null || localConnectionCallbackClass == null ||
                        localFailedCallbackClass == null || localLocationServicesClass == null ||
                        localApiClass == null || localApiClientClass == null ||
                        localLocationRequestClass == null || localLocationListenerClass == null ||
                        localPendingResultClass == null || localStatusClass == null ||
                        localResultCallbackClass == null || localSafetyNetClass == null ||
                        localSafetyNetApiClass == null || localSafetyNetAttestClass == null) {
                    throw new Exception("");
                }

                this.playUtilsClass = localPlayUtilsClass;
                this.availabilityClass = localAvailabilityClass;
                this.apiBuilderClass = localApiBuilderClass;
                this.connectionCallbackClass = localConnectionCallbackClass;
                this.failedCallbackClass = localFailedCallbackClass;
                this.locationServicesClass = localLocationServicesClass;
                this.apiClass = localApiClass;
                this.apiClientClass = localApiClientClass;
                this.locationRequestClass = localLocationRequestClass;
                this.locationListenerClass = localLocationListenerClass;
                this.pendingResultClass = localPendingResultClass;
                this.statusClass = localStatusClass;
                this.resultCallbackClass = localResultCallbackClass;
                this.safetyNetClass = localSafetyNetClass;
                this.safetyNetAttestClass = localSafetyNetAttestClass;

                Method decoder = StringDecoder.class.getMethod(StringDecoder2.decodeName("", '\u00d8', '\u0002'),
                        String.class, char.class, char.class);
                Field localFieldA = ReflectionUtil.getField(localSafetyNetClass,
                        (String) invokeDecoder(decoder, new Object[]{"", '\u00b0', '\0'}));
                decoder = StringDecoder.class.getMethod(StringDecoder2.decodeName("", '\u00fc', '\u0001'),
                        String.class, char.class, char.class, char.class);
                Field localFieldB = ReflectionUtil.getField(localSafetyNetClass,
                        (String) invokeDecoder(decoder, new Object[]{"", '\u00d3', '\b', '\u0001'}));
                decoder = StringDecoder.class.getMethod(StringDecoder2.decodeName("", '\u00b0', '\0'),
                        String.class, char.class, char.class, char.class);
                Field localFieldC = ReflectionUtil.getField(localLocationServicesClass,
                        (String) invokeDecoder(decoder, new Object[]{"", '\u00a5', '0', '\u0003'}));
                decoder = StringDecoder.class.getMethod(StringDecoder2.decodeNameKeyed("", '\u00d3', '\b', '\u0001'),
                        String.class, char.class, char.class, char.class);
                Field localFieldD = ReflectionUtil.getField(localLocationServicesClass,
                        (String) invokeDecoder(decoder, new Object[]{"", '\u0004', ')', '\u0002'}));
                decoder = StringDecoder.class.getMethod(StringDecoder2.decodeNameKeyed("", '\u00a5', '0', '\u0003'),
                        String.class, char.class, char.class);
                Field localFieldE = ReflectionUtil.getField(localLocationRequestClass,
                        (String) invokeDecoder(decoder, new Object[]{"", '\u001e', '\u0001'}));
                decoder = StringDecoder.class.getMethod(StringDecoder2.decodeNameKeyed("", '\u0004', ')', '\u0002'),
                        String.class, char.class, char.class, char.class);
                Field localFieldF = ReflectionUtil.getField(localLocationRequestClass,
                        (String) invokeDecoder(decoder, new Object[]{"", '1', 'O', '\u0002'}));
                decoder = StringDecoder.class.getMethod(StringDecoder2.decodeName("", '\u001e', '\u0001'),
                        String.class, char.class, char.class, char.class);
                Field localFieldG = ReflectionUtil.getField(localLocationRequestClass,
                        (String) invokeDecoder(decoder, new Object[]{"", '\u0011', '\u00aa', '\u0003'}));
                decoder = StringDecoder.class.getMethod(StringDecoder2.decodeNameKeyed("", '1', 'O', '\u0002'),
                        String.class, char.class, char.class);
                Field localFieldH = ReflectionUtil.getField(localLocationRequestClass,
                        (String) invokeDecoder(decoder, new Object[]{"", 'W', '\u0005'}));

                if (localFieldC == null || localFieldD == null || localFieldE == null || localFieldF == null ||
                        localFieldG == null || localFieldH == null || localFieldA == null || localFieldB == null) {
                    throw new Exception("");
                }

                this.safetyNetApiField = localFieldA;
                this.safetyNetServiceField = localFieldB;
                this.locationApiField = localFieldC;
                this.locationProviderField = localFieldD;
                this.firstPriorityField = localFieldE;
                this.secondPriorityField = localFieldF;
                this.thirdPriorityField = localFieldG;
                this.fourthPriorityField = localFieldH;

                decoder = StringDecoder.class.getMethod(StringDecoder2.decodeNameKeyed("", '\u0011', '\u00aa', '\u0003'),
                        String.class, char.class, char.class);
                Method localBuildMethod = ReflectionUtil.getMethod(localApiBuilderClass,
                        (String) invokeDecoder(decoder, new Object[]{"", 'm', '\0'}));
                decoder = StringDecoder.class.getMethod(StringDecoder2.decodeName("", 'W', '\u0005'),
                        String.class, char.class, char.class);
                Method localAddApiMethod = ReflectionUtil.getMethod(localApiBuilderClass,
                        (String) invokeDecoder(decoder, new Object[]{"", 't', '\u0003'}), localApiClass);
                decoder = StringDecoder.class.getMethod(StringDecoder2.decodeName("", 'm', '\0'),
                        String.class, char.class, char.class);
                Method localConnectionCallbacksMethod = ReflectionUtil.getMethod(localApiBuilderClass,
                        (String) invokeDecoder(decoder, new Object[]{"", 'i', '\u0003'}), localConnectionCallbackClass);
                decoder = StringDecoder.class.getMethod(StringDecoder2.decodeName("", 't', '\u0003'),
                        String.class, char.class, char.class, char.class);
                Method localFailedListenerMethod = ReflectionUtil.getMethod(localApiBuilderClass,
                        (String) invokeDecoder(decoder, new Object[]{"", 'j', '\u00e7', '\0'}), localFailedCallbackClass);
                decoder = StringDecoder.class.getMethod(StringDecoder2.decodeName("", 'i', '\u0003'),
                        String.class, char.class, char.class);
                Method localHandlerMethod = ReflectionUtil.getMethod(localApiBuilderClass,
                        (String) invokeDecoder(decoder, new Object[]{"", 'q', '\u0004'}), Handler.class);
                decoder = StringDecoder.class.getMethod(StringDecoder2.decodeNameKeyed("", 'j', '\u00e7', '\0'),
                        String.class, char.class, char.class);
                Method localConnectMethod = ReflectionUtil.getMethod(localApiClientClass,
                        (String) invokeDecoder(decoder, new Object[]{"", '\f', '\u0005'}));
                decoder = StringDecoder.class.getMethod(StringDecoder2.decodeName("", 'q', '\u0004'),
                        String.class, char.class, char.class, char.class);
                Method localDisconnectMethod = ReflectionUtil.getMethod(localApiClientClass,
                        (String) invokeDecoder(decoder, new Object[]{"", '\u00bd', '7', '\0'}));
                decoder = StringDecoder.class.getMethod(StringDecoder2.decodeName("", '\f', '\u0005'),
                        String.class, char.class, char.class, char.class);
                Method localStatusSuccessMethod = ReflectionUtil.getMethod(localStatusClass,
                        (String) invokeDecoder(decoder, new Object[]{"", '\u001e', 't', '\0'}));
                decoder = StringDecoder.class.getMethod(StringDecoder2.decodeNameKeyed("", '\u00bd', '7', '\0'),
                        String.class, char.class, char.class, char.class);
                Method localResultCallbackMethod = ReflectionUtil.getMethod(localPendingResultClass,
                        (String) invokeDecoder(decoder, new Object[]{"", 'I', '\u00ec', '\u0003'}), localResultCallbackClass);
                decoder = StringDecoder.class.getMethod(StringDecoder2.decodeNameKeyed("", '\u001e', 't', '\0'),
                        String.class, char.class, char.class);
                Method localPriorityMethod = ReflectionUtil.getMethod(localLocationRequestClass,
                        (String) invokeDecoder(decoder, new Object[]{"", '\u0013', '\u0003'}), int.class);
                decoder = StringDecoder.class.getMethod(StringDecoder2.decodeNameKeyed("", 'I', '\u00ec', '\u0003'),
                        String.class, char.class, char.class);
                Method localIntervalMethod = ReflectionUtil.getMethod(localLocationRequestClass,
                        (String) invokeDecoder(decoder, new Object[]{"", '\u0089', '\u0004'}), long.class);
                decoder = StringDecoder.class.getMethod(StringDecoder2.decodeName("", '\u0013', '\u0003'),
                        String.class, char.class, char.class);
                Method localFastestIntervalMethod = ReflectionUtil.getMethod(localLocationRequestClass,
                        (String) invokeDecoder(decoder, new Object[]{"", '`', '\u0004'}), long.class);
                Class<?> providerType = localFieldD.getType();
                decoder = StringDecoder.class.getMethod(StringDecoder2.decodeName("", '\u0089', '\u0004'),
                        String.class, char.class, char.class, char.class);
                Method localClientLocationMethod = ReflectionUtil.getMethod(providerType,
                        (String) invokeDecoder(decoder, new Object[]{"", '\u00ca', '\u001c', '\u0003'}), localApiClientClass);
                Class<?> providerType1 = localFieldD.getType();
                decoder = StringDecoder.class.getMethod(StringDecoder2.decodeName("", '`', '\u0004'),
                        String.class, char.class, char.class, char.class);
                Method localRequestUpdatesMethod = ReflectionUtil.getMethod(providerType1,
                        (String) invokeDecoder(decoder, new Object[]{"", 'i', '\u00de', '\u0001'}), localApiClientClass,
                        localLocationRequestClass, localLocationListenerClass, Looper.class);
                Class<?> providerType2 = localFieldD.getType();
                decoder = StringDecoder.class.getMethod(StringDecoder2.decodeNameKeyed("", '\u00ca', '\u001c', '\u0003'),
                        String.class, char.class, char.class, char.class);
                Method localRemoveUpdatesMethod = ReflectionUtil.getMethod(providerType2,
                        (String) invokeDecoder(decoder, new Object[]{"", '\u00b0', 'X', '\u0003'}), localApiClientClass,
                        localLocationListenerClass);
                Class<?> safetyNetServiceType = localFieldB.getType();
                decoder = StringDecoder.class.getMethod(StringDecoder2.decodeNameKeyed("", 'i', '\u00de', '\u0001'),
                        String.class, char.class, char.class, char.class);
                Method localAttestMethod = ReflectionUtil.getMethod(safetyNetServiceType,
                        (String) invokeDecoder(decoder, new Object[]{"", '\u0098', '\u00b8', '\u0001'}), localApiClientClass,
                        byte[].class);
                decoder = StringDecoder.class.getMethod(StringDecoder2.decodeNameKeyed("", '\u00b0', 'X', '\u0003'),
                        String.class, char.class, char.class);
                Method localAttestStatusMethod = ReflectionUtil.getMethod(localSafetyNetAttestClass,
                        (String) invokeDecoder(decoder, new Object[]{"", '\u00d1', '\0'}));
                decoder = StringDecoder.class.getMethod(StringDecoder2.decodeNameKeyed("", '\u0098', '\u00b8', '\u0001'),
                        String.class, char.class, char.class);
                Method localAttestResultMethod = ReflectionUtil.getMethod(localSafetyNetAttestClass,
                        (String) invokeDecoder(decoder, new Object[]{"", '\u00ab', '\u0004'}));

                if (localBuildMethod == null || localConnectMethod == null || localStatusSuccessMethod == null
                        || localDisconnectMethod == null || localAddApiMethod == null || localPriorityMethod == null
                        || localIntervalMethod == null || localFastestIntervalMethod == null
                        || localConnectionCallbacksMethod == null || localFailedListenerMethod == null
                        || localResultCallbackMethod == null || localClientLocationMethod == null
                        || localRequestUpdatesMethod == null || localRemoveUpdatesMethod == null
                        || localAttestMethod == null || localAttestStatusMethod == null
                        || localAttestResultMethod == null || localHandlerMethod == null) {
                    throw new Exception("");
                }

                decoder = StringDecoder.class.getMethod(StringDecoder2.decodeName("", '\u00d1', '\0'),
                        String.class, char.class, char.class);
                Method localAvailabilityCheckMethod = ReflectionUtil.getMethod(localAvailabilityClass,
                        (String) invokeDecoder(decoder, new Object[]{"", '\u009a', '\u0005'}), Context.class);
                decoder = StringDecoder.class.getMethod(StringDecoder2.decodeName("", '\u00ab', '\u0004'),
                        String.class, char.class, char.class);
                Method localAvailabilityInstanceMethod = ReflectionUtil.getMethod(localAvailabilityClass,
                        (String) invokeDecoder(decoder, new Object[]{"", 'T', '\u0002'}));
                if (localAvailabilityInstanceMethod == null) {
                    // Without an availability instance, fall back to the static check on the utils class.
                    decoder = StringDecoder.class.getMethod(StringDecoder2.decodeName("", '\u009a', '\u0005'),
                            String.class, char.class, char.class);
                    localAvailabilityCheckMethod = ReflectionUtil.getMethod(localPlayUtilsClass,
                            (String) invokeDecoder(decoder, new Object[]{"", '\f', '\u0002'}), Context.class);
                    if (localAvailabilityCheckMethod == null) {
                        throw new Exception("");
                    }
                }

                this.buildMethod = localBuildMethod;
                this.connectMethod = localConnectMethod;
                this.statusSuccessMethod = localStatusSuccessMethod;
                this.disconnectMethod = localDisconnectMethod;
                this.addApiMethod = localAddApiMethod;
                this.handlerMethod = localHandlerMethod;
                this.priorityMethod = localPriorityMethod;
                this.intervalMethod = localIntervalMethod;
                this.fastestIntervalMethod = localFastestIntervalMethod;
                this.connectionCallbacksMethod = localConnectionCallbacksMethod;
                this.failedListenerMethod = localFailedListenerMethod;
                this.resultCallbackMethod = localResultCallbackMethod;
                this.availabilityCheckMethod = localAvailabilityCheckMethod;
                this.availabilityInstanceMethod = localAvailabilityInstanceMethod;
                this.requestUpdatesMethod = localRequestUpdatesMethod;
                this.removeUpdatesMethod = localRemoveUpdatesMethod;
                this.clientLocationMethod = localClientLocationMethod;
                this.attestMethod = localAttestMethod;
                this.attestStatusMethod = localAttestStatusMethod;
                this.attestResultMethod = localAttestResultMethod;

                Object localFirstPriority = ReflectionUtil.getFieldValue(null, localFieldE);
                Object localSecondPriority = ReflectionUtil.getFieldValue(null, localFieldF);
                Object localThirdPriority = ReflectionUtil.getFieldValue(null, localFieldG);
                Object localFourthPriority = ReflectionUtil.getFieldValue(null, localFieldH);

                if (localFirstPriority == null || localSecondPriority == null ||
                        localThirdPriority == null || localFourthPriority == null) {
                    throw new Exception("");
                }

                this.firstPriority = localFirstPriority;
                this.thirdPriority = localThirdPriority;
                this.fourthPriority = localFourthPriority;
            } catch (Throwable t) {
                throw rethrow(t);
            }
        }
    }
}
