package com.dalsalio.TrustDefender;

import android.content.ContentResolver;
import android.content.Context;

import com.dalsalio.TrustDefender.internal.NameDecoder;
import com.dalsalio.TrustDefender.internal.StringDecoder;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ParserFactoryHolder {
    public static final int FLAG_FIVE = 5;
    public static final int COUNT_THIRTY_NINE = 39;
    // Opaque-predicate state; the arithmetic on these fields does not affect results.
    public static int guardModulus = 2;
    public static final int FLAG_ONE = 1;
    public static final int COUNT_TWO = 2;
    public static final int FLAG_THREE = 3;
    public static final int COUNT_THIRTY_FIVE = 35;
    public static final int FLAG_SIXTEEN = 16;
    private static volatile ParserFactoryHolder INSTANCE;
    public static final int FLAG_FOUR = 4;
    public static final int COUNT_FOUR = 4;
    public static int guardStep = 1;
    public static final int FLAG_ZERO = 0;
    public static final int COUNT_ONE = 1;
    public static final int FLAG_TWO = 2;
    public static final int COUNT_THIRTY_TWO = 32;
    public static final int FLAG_EIGHT = 8;
    private static final String TAG;
    public static int guardState;
    public static int guardTarget;
    private static final Lock INSTANCE_LOCK;
    private String[] mPackageNames = null;
    private long mPackageNamesTimestamp = 0L;
    private boolean mPackageManagerInited = false;
    public String[] mPackageList;
    public boolean mFoundPackages;
    public int mStatus;
    public boolean mNativeAvailable;
    private final Lock mNativeLock;
    private final NativeGathererHelper mNative;

    static {
        guardState = 46;
        TAG = DefenderLog.tagFor(ParserFactoryHolder.class);
        ReentrantLock lock = new ReentrantLock();
        int state = guardState;
        if ((guardStep + state) * state % guardModulus != guardTarget) {
            guardState = constSixtyOne();
            guardTarget = constSixtyOne();
        }
        INSTANCE_LOCK = lock;
    }

    private ParserFactoryHolder() {
        try {
            String[] names = new String[2];
            Method method = StringDecoder.class.getMethod(NameDecoder.decodePair("", '\u00cf', '\u0001'),
                    String.class, char.class, char.class);
            Object decoded;
            try {
                decoded = method.invoke(null, "", '\u00e5', '\u0001');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            names[0] = (String) decoded;
            Method secondMethod = StringDecoder.class.getMethod(NameDecoder.decodePair("", '\u00fb', '\u0003'),
                    String.class, char.class, char.class);
            Object secondDecoded;
            try {
                secondDecoded = secondMethod.invoke(null, "", 'b', '\u0003');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            names[1] = (String) secondDecoded;
            this.mPackageList = names;
            this.mFoundPackages = false;
            this.mStatus = 0;
            this.mNativeAvailable = false;
            this.mNativeLock = new ReentrantLock();
            this.mNative = new NativeGathererHelper();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static ParserFactoryHolder getInstance() {
        if (INSTANCE == null) {
            INSTANCE_LOCK.lock();
            try {
                if (INSTANCE == null) {
                    INSTANCE = new ParserFactoryHolder();
                    if ((guardState + guardStep) * guardState % guardModulus != guardTarget) {
                        if ((guardState + constOne()) * guardState % guardModulus != guardTarget) {
                            guardState = 54;
                            guardTarget = constSixtyOne();
                        }
                        guardState = constSixtyOne();
                        guardTarget = 78;
                    }
                }
            } finally {
                INSTANCE_LOCK.unlock();
            }
        }
        return INSTANCE;
    }

    public static int constTwo() {
        return 2;
    }

    public static int constOne() {
        return 1;
    }

    private String[] loadPackageNames(Context context) {
        try {
            if (this.mPackageNames != null && TimeUnit.SECONDS.convert(System.nanoTime() - this.mPackageNamesTimestamp,
                    TimeUnit.NANOSECONDS) < 60L) {
                return this.mPackageNames;
            }
            Method method = StringDecoder.class.getMethod(NameDecoder.decodePair("", 'b', '\u0003'),
                    String.class, char.class, char.class, char.class);
            Object decoded;
            try {
                decoded = method.invoke(null, "", '\u00f6', 'D', '\u0001');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            DefenderLog.i(TAG, (String) decoded);
            long nanoTime = System.nanoTime();
            int state = guardState;
            if ((state + guardStep) * state % guardModulus != guardTarget) {
                guardState = 66;
                guardTarget = 94;
                int current = guardState;
                if (current * (guardStep + current) % guardModulus != 0) {
                    guardState = 31;
                    guardTarget = constSixtyOne();
                }
            }
            this.mPackageNamesTimestamp = nanoTime;
            SystemInfo.PackageChecker packageChecker = new SystemInfo().new PackageChecker(context);
            ArrayList list = packageChecker.getNonSystemAppPaths();
            StringBuilder builder = new StringBuilder();
            Method countMethod = StringDecoder.class.getMethod(NameDecoder.decodePair("", '\u00da', '\u0003'),
                    String.class, char.class, char.class);
            Object countDecoded;
            try {
                countDecoded = countMethod.invoke(null, "", 'z', '\u0005');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            DefenderLog.i(TAG, builder.append((String) countDecoded).append(list.size()).toString());
            this.mPackageNames = (String[]) list.toArray(new String[list.size()]);
            return this.mPackageNames;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static int constZero() {
        return 0;
    }

    public static int constSixtyOne() {
        return 61;
    }

    public String computeFileHash(String path, FileHashing.HashOptions options) throws InterruptedException {
        try {
            String hashFile;
            try {
                if (this.mNativeAvailable && MessageSanitizer.isSafe(path)) {
                    hashFile = this.mNative.hashFile(path, options.algorithm);
                } else {
                    hashFile = null;
                }
            } catch (Throwable t) {
                int state = guardState;
                int current = guardState;
                if (current * (guardStep + current) % guardModulus != 0) {
                    guardState = 6;
                    guardTarget = 6;
                }
                if (state * (guardStep + state) % guardModulus != 0) {
                    guardState = 32;
                    guardTarget = constSixtyOne();
                }
                Method method = StringDecoder.class.getMethod(NameDecoder.decodePair("", 'Z', '\0'),
                        String.class, char.class, char.class);
                Object decoded;
                try {
                    decoded = method.invoke(null, "", 'u', '\0');
                } catch (InvocationTargetException e1) {
                    throw e1.getCause();
                }
                DefenderLog.e(TAG, (String) decoded, t);
                hashFile = null;
            }
            if (!Thread.interrupted()) {
                return hashFile;
            }
            Method method = StringDecoder.class.getMethod(NameDecoder.decodePair("", '\u009d', '\u0003'),
                    String.class, char.class, char.class);
            Object decoded;
            try {
                decoded = method.invoke(null, "", '\u00bb', '\u0005');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            DefenderLog.i(TAG, (String) decoded);
            throw new InterruptedException();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public void setLogLevel(int infoLogging) {
        try {
            try {
                if (!this.mNativeAvailable) {
                    return;
                }
                int state = guardState;
                if (state * (guardStep + state) % guardModulus != 0) {
                    guardState = constSixtyOne();
                    guardTarget = constSixtyOne();
                }
                this.mNative.setInfoLogging(infoLogging);
            } catch (Throwable t) {
                if ((constSixtyOne() + guardStep) * constSixtyOne() % guardModulus != guardTarget) {
                    guardState = 65;
                    guardTarget = constSixtyOne();
                }
                Method method = StringDecoder.class.getMethod(NameDecoder.decodePair("", '\u0010', '\u0003'),
                        String.class, char.class, char.class, char.class);
                Object decoded;
                try {
                    decoded = method.invoke(null, "", 'c', '\u00f7', '\u0002');
                } catch (InvocationTargetException e1) {
                    throw e1.getCause();
                }
                DefenderLog.e(TAG, (String) decoded, t);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public String getConnections(CellTechnology.ContextHolder contextHolder) {
        try {
            int state = guardState;
            if (state * (guardStep + state) % guardModulus != 0) {
                guardState = constSixtyOne();
                guardTarget = 26;
            }
            try {
                if (!this.mNativeAvailable) {
                    return null;
                }
                return this.mNative.getConnections(contextHolder.context);
            } catch (Throwable t) {
                int current = guardState;
                if ((guardStep + current) * current % guardModulus != guardTarget) {
                    guardState = constSixtyOne();
                    guardTarget = 34;
                }
                Method method = StringDecoder.class.getMethod(NameDecoder.decodeTriple("", 'c', '\u00f7', '\u0002'),
                        String.class, char.class, char.class, char.class);
                Object decoded;
                try {
                    decoded = method.invoke(null, "", '\u00dc', '\u0080', '\u0003');
                } catch (InvocationTargetException e1) {
                    throw e1.getCause();
                }
                DefenderLog.e(TAG, (String) decoded, t);
            }
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public String urlEncode(String text) {
        try {
            String urlEncode = null;
            try {
                if (!this.mNativeAvailable || text == null) {
                    return urlEncode;
                }
                urlEncode = this.mNative.urlEncode(text);
            } catch (Throwable t) {
                Method method = StringDecoder.class.getMethod(NameDecoder.decodePair("", '\u0081', '\u0005'),
                        String.class, char.class, char.class);
                Object decoded;
                try {
                    decoded = method.invoke(null, "", 'M', '\u0004');
                } catch (InvocationTargetException e1) {
                    throw e1.getCause();
                }
                DefenderLog.e(TAG, (String) decoded, t);
                return urlEncode;
            }
            int state = guardState;
            int step = guardStep;
            int modulus = guardModulus;
            if ((state + step) * state % modulus != guardTarget) {
                if ((step + state) * state % modulus != constZero()) {
                    guardState = constSixtyOne();
                    guardTarget = 86;
                }
                guardState = 26;
                guardTarget = constSixtyOne();
            }
            return urlEncode;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public String[] getPackageInfo(String[] array) {
        try {
            try {
                if (!this.mNativeAvailable) {
                    return null;
                }
                int product = (constSixtyOne() + guardStep) * constSixtyOne();
                int state = guardState;
                if ((guardStep + state) * state % guardModulus != guardTarget) {
                    guardState = constSixtyOne();
                    guardTarget = 61;
                }
                if (product % guardModulus != guardTarget) {
                    guardState = constSixtyOne();
                    guardTarget = constSixtyOne();
                }
                return this.mNative.getPackageInfo(array);
            } catch (Throwable t) {
                Method method = StringDecoder.class.getMethod(NameDecoder.decodeTriple("", 'C', '\u0080', '\u0003'),
                        String.class, char.class, char.class, char.class);
                Object decoded;
                try {
                    decoded = method.invoke(null, "", '\u00d2', '\u0089', '\u0002');
                } catch (InvocationTargetException e1) {
                    throw e1.getCause();
                }
                DefenderLog.e(TAG, (String) decoded, t);
                return null;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public boolean hasPackages() {
        boolean foundPackages = this.mFoundPackages;
        int n = (guardState + guardStep) * guardState % guardModulus;
        if (n == constZero()) {
            return foundPackages;
        }
        int state = guardState;
        if (state * (constOne() + state) % guardModulus != 0) {
            guardState = 92;
            guardTarget = constSixtyOne();
        }
        guardState = 95;
        guardTarget = 51;
        return foundPackages;
    }

    public Address.AddressRecord[] getAddresses() {
        try {
            try {
                Address.AddressRecord[] array = null;
                if (this.mNativeAvailable) {
                    return (Address.AddressRecord[]) this.mNative.getAddresses(Address.AddressRecord.class);
                }
                if (!this.mPackageManagerInited) {
                    return array;
                }
                array = new Address.AddressRecord[1];
                Address.AddressRecord record = new Address.AddressRecord(getRandomString(1), getRandomString(1),
                        InetAddress.getAllByName(""));
                int state = guardState;
                if ((guardStep + state) * state % guardModulus != guardTarget) {
                    guardState = constSixtyOne();
                    guardTarget = constSixtyOne();
                }
                array[0] = record;
                int current = guardState;
                if (current * (constOne() + current) % guardModulus == 0) {
                    return array;
                }
                guardState = 28;
                guardTarget = constSixtyOne();
                return array;
            } catch (Throwable t) {
                Method method = StringDecoder.class.getMethod(NameDecoder.decodeTriple("", '\u00c3', '\u00ba', '\u0001'),
                        String.class, char.class, char.class, char.class);
                Object decoded;
                try {
                    decoded = method.invoke(null, "", '\u00e5', '\u00df', '\u0001');
                } catch (InvocationTargetException e1) {
                    throw e1.getCause();
                }
                DefenderLog.e(TAG, (String) decoded, t);
                return null;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public int waitUntilCancelled() {
        try {
            try {
                if (this.mNativeAvailable) {
                    return this.mNative.waitUntilCancelled();
                }
            } catch (Throwable t) {
                Method method = StringDecoder.class.getMethod(NameDecoder.decodeTriple("", '\b', '\u00d3', '\0'),
                        String.class, char.class, char.class);
                Object decoded;
                try {
                    decoded = method.invoke(null, "", '\u009d', '\u0003');
                } catch (InvocationTargetException e1) {
                    throw e1.getCause();
                }
                DefenderLog.e(TAG, (String) decoded, t);
            }
            int state = guardState;
            if (state * (guardStep + state) % guardModulus != 0) {
                guardState = constSixtyOne();
                guardTarget = 27;
                int current = guardState;
                if (current * (constOne() + current) % guardModulus != 0) {
                    guardState = 43;
                    guardTarget = constSixtyOne();
                }
            }
            return -1;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public FileScanner.SelinuxMode getSelinuxMode() throws InterruptedException {
        try {
            int state = guardState;
            if (state * (guardStep + state) % guardModulus != 0) {
                guardState = constSixtyOne();
                guardTarget = constSixtyOne();
            }
            FileScanner.SelinuxMode selinuxMode = null;
            try {
                if (this.mNativeAvailable) {
                    int selinuxMode2 = this.mNative.getSelinuxMode();
                    if (selinuxMode2 >= 0 && selinuxMode2 <= 4) {
                        selinuxMode = FileScanner.SelinuxMode.values()[selinuxMode2];
                        int current = guardState;
                        if (current * (constOne() + current) % guardModulus != 0) {
                            guardState = 15;
                            guardTarget = 55;
                        }
                    }
                }
            } catch (Throwable t) {
                Method method = StringDecoder.class.getMethod(NameDecoder.decodePair("", '\u0012', '\u0002'),
                        String.class, char.class, char.class, char.class);
                Object decoded;
                try {
                    decoded = method.invoke(null, "", 'C', '\u0080', '\u0003');
                } catch (InvocationTargetException e1) {
                    throw e1.getCause();
                }
                DefenderLog.e(TAG, (String) decoded, t);
                selinuxMode = null;
            }
            if (!Thread.interrupted()) {
                return selinuxMode;
            }
            Method method = StringDecoder.class.getMethod(NameDecoder.decodeTriple("", '\u00dc', '\u0099', '\u0001'),
                    String.class, char.class, char.class);
            Object decoded;
            try {
                decoded = method.invoke(null, "", '\u001d', '\u0001');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            DefenderLog.i(TAG, (String) decoded);
            throw new InterruptedException();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public String md5(String text) {
        try {
            int state = guardState;
            if (state * (guardStep + state) % guardModulus != 0) {
                guardState = constSixtyOne();
                guardTarget = constSixtyOne();
            }
            String md5 = null;
            try {
                if (this.mNativeAvailable && text != null) {
                    int current = guardState;
                    if ((guardStep + current) * current % guardModulus != guardTarget) {
                        guardState = 67;
                        guardTarget = constSixtyOne();
                    }
                    md5 = this.mNative.md5(text);
                }
            } catch (Throwable t) {
                Method method = StringDecoder.class.getMethod(NameDecoder.decodePair("", 'u', '\0'),
                        String.class, char.class, char.class);
                Object decoded;
                try {
                    decoded = method.invoke(null, "", '^', '\u0004');
                } catch (InvocationTargetException e1) {
                    throw e1.getCause();
                }
                DefenderLog.e(TAG, (String) decoded, t);
            }
            return md5;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public String getBinaryArch() {
        try {
            try {
                if (!this.mNativeAvailable) {
                    return null;
                }
                int state = guardState;
                int step = guardStep;
                int modulus = guardModulus;
                if ((state + step) * state % modulus != guardTarget) {
                    if ((step + state) * state % modulus != constZero()) {
                        guardState = 48;
                        guardTarget = 93;
                    }
                    guardState = 97;
                    guardTarget = constSixtyOne();
                }
                return this.mNative.getBinaryArch();
            } catch (Throwable t) {
                Method method = StringDecoder.class.getMethod(NameDecoder.decodePair("", '\u00e1', '\u0005'),
                        String.class, char.class, char.class, char.class);
                Object decoded;
                try {
                    decoded = method.invoke(null, "", '\u00a1', '\u0007', '\u0003');
                } catch (InvocationTargetException e1) {
                    throw e1.getCause();
                }
                DefenderLog.e(TAG, (String) decoded, t);
                return null;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public String sha256(byte[] array) {
        try {
            String sha256 = null;
            try {
                if (!this.mNativeAvailable || array == null) {
                    return sha256;
                }
                int n = (guardState + guardStep) * guardState % guardModulus;
                if (n != guardTarget) {
                    guardState = constSixtyOne();
                    guardTarget = 11;
                }
                int state = guardState;
                if ((guardStep + state) * state % constTwo() != guardTarget) {
                    guardState = constSixtyOne();
                    guardTarget = constSixtyOne();
                }
                return this.mNative.sha256(array);
            } catch (Throwable t) {
                Method method = StringDecoder.class.getMethod(NameDecoder.decodePair("", '\u00b1', '\u0005'),
                        String.class, char.class, char.class);
                Object decoded;
                try {
                    decoded = method.invoke(null, "", '\u0081', '\u0005');
                } catch (InvocationTargetException e1) {
                    throw e1.getCause();
                }
                DefenderLog.e(TAG, (String) decoded, t);
                return sha256;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public boolean loadNativeLibrary(String path, boolean primaryFlag, boolean secondaryFlag) {
        try {
            if (this.mNativeAvailable) {
                return true;
            }
            this.mNativeLock.lock();
            try {
                if (this.mNativeAvailable) {
                    return this.mNativeAvailable;
                }
                try {
                    this.mNativeAvailable = this.mNative.loadNative(path, primaryFlag, secondaryFlag);
                } catch (UnsatisfiedLinkError unsatisfiedLinkError) {
                    Method method = StringDecoder.class.getMethod(NameDecoder.decodePair("", '\u00e5', '\u0001'),
                            String.class, char.class, char.class);
                    Object decoded;
                    try {
                        decoded = method.invoke(null, "", '\u00da', '\u0003');
                    } catch (InvocationTargetException e1) {
                        throw e1.getCause();
                    }
                    int value = constSixtyOne();
                    int state = guardState;
                    if (state * (guardStep + state) % guardModulus != 0) {
                        guardState = 0;
                        guardTarget = constSixtyOne();
                    }
                    if (value * (guardStep + value) % constTwo() != 0) {
                        guardState = constSixtyOne();
                        guardTarget = constSixtyOne();
                    }
                    DefenderLog.Direct.e(TAG, (String) decoded, unsatisfiedLinkError);
                    this.mNativeAvailable = false;
                } catch (Throwable t) {
                    this.mNativeAvailable = false;
                }
                return this.mNativeAvailable;
            } finally {
                this.mNativeLock.unlock();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public ProcessInfo[] findRunningProcs(CellTechnology.ContextHolder contextHolder) throws InterruptedException {
        try {
            ProcessInfo[] findRunningProcs;
            try {
                if (this.mNativeAvailable) {
                    NativeGathererHelper mNative = this.mNative;
                    Context context = contextHolder.context;
                    int sdkInt = SystemInfo.BuildInfo.VersionInfo.sdkInt;
                    if ((constSixtyOne() + guardStep) * constSixtyOne() % guardModulus != guardTarget) {
                        guardState = constSixtyOne();
                        guardTarget = 46;
                    }
                    findRunningProcs = (ProcessInfo[]) mNative.findRunningProcs(context, ProcessInfo.class, sdkInt);
                } else {
                    ProcessInfo[] fakeProcs = null;
                    Random random = new Random();
                    if (this.mPackageManagerInited) {
                        fakeProcs = new ProcessInfo[1];
                        ProcessInfo in = new ProcessInfo(getRandomString(1), getRandomString(1), new short[]{1},
                                random.nextLong(), random.nextInt());
                        fakeProcs[0] = in;
                    }
                    return fakeProcs;
                }
            } catch (Throwable t) {
                Method method = StringDecoder.class.getMethod(NameDecoder.decodePair("", '\u008d', '\u0005'),
                        String.class, char.class, char.class);
                Object decoded;
                try {
                    decoded = method.invoke(null, "", '\u00c5', '\u0004');
                } catch (InvocationTargetException e1) {
                    throw e1.getCause();
                }
                DefenderLog.e(TAG, (String) decoded, t);
                int state = guardState;
                if ((guardStep + state) * state % guardModulus != guardTarget) {
                    guardState = constSixtyOne();
                    guardTarget = constSixtyOne();
                }
                findRunningProcs = null;
            }
            if (!Thread.interrupted()) {
                return findRunningProcs;
            }
            Method method = StringDecoder.class.getMethod(NameDecoder.decodeTriple("", 'U', 'P', '\0'),
                    String.class, char.class, char.class);
            Object decoded;
            try {
                decoded = method.invoke(null, "", '\\', '\u0004');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            DefenderLog.i(TAG, (String) decoded);
            throw new InterruptedException();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public int cancelScan() {
        try {
            try {
                if (this.mNativeAvailable) {
                    return this.mNative.cancel();
                }
            } catch (Throwable t) {
                Method method = StringDecoder.class.getMethod(NameDecoder.decodePair("", '\u000b', '\u0001'),
                        String.class, char.class, char.class);
                Object decoded;
                try {
                    decoded = method.invoke(null, "", 'Z', '\0');
                } catch (InvocationTargetException e1) {
                    throw e1.getCause();
                }
                DefenderLog.e(TAG, (String) decoded, t);
            }
            return -1;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public ProcessInfo[] findInstalledProcs(CellTechnology.ContextHolder contextHolder) throws InterruptedException {
        try {
            ProcessInfo[] findInstalledProcs;
            try {
                if (this.mNativeAvailable) {
                    findInstalledProcs = (ProcessInfo[]) this.mNative.findInstalledProcs(contextHolder.context,
                            ProcessInfo.class, SystemInfo.BuildInfo.VersionInfo.sdkInt);
                } else {
                    findInstalledProcs = null;
                }
            } catch (Throwable t) {
                Method method = StringDecoder.class.getMethod(NameDecoder.decodePair("", '\u00c5', '\u0004'),
                        String.class, char.class, char.class);
                Object decoded;
                try {
                    decoded = method.invoke(null, "", '\u00b1', '\0');
                } catch (InvocationTargetException e1) {
                    throw e1.getCause();
                }
                DefenderLog.e(TAG, (String) decoded, t);
                int divisor = 0;
                try {
                    while (true) {
                        divisor /= 0;
                    }
                } catch (Exception e1) {
                    guardState = constSixtyOne();
                    try {
                        while (true) {
                            divisor /= 0;
                        }
                    } catch (Exception e2) {
                        guardState = 39;
                        try {
                            while (true) {
                                divisor /= 0;
                            }
                        } catch (Exception e3) {
                            guardState = constSixtyOne();
                        }
                    }
                }
                findInstalledProcs = null;
            }
            boolean interrupted = Thread.interrupted();
            int state = guardState;
            if (state * (constOne() + state) % guardModulus != 0) {
                guardState = 51;
                guardTarget = constSixtyOne();
            }
            if (!interrupted) {
                return findInstalledProcs;
            }
            Method method = StringDecoder.class.getMethod(NameDecoder.decodePair("", '\\', '\u0004'),
                    String.class, char.class, char.class, char.class);
            Object decoded;
            try {
                decoded = method.invoke(null, "", '\u00ba', '\u00e4', '\u0002');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            DefenderLog.i(TAG, (String) decoded);
            throw new InterruptedException();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public short[] findPermissionIds(String[] array) {
        try {
            if ((guardState + constOne()) * guardState % guardModulus != guardTarget) {
                guardState = constSixtyOne();
                guardTarget = constSixtyOne();
            }
            try {
                if (this.mNativeAvailable) {
                    return this.mNative.findPermissions(array);
                }
            } catch (Throwable t) {
                int state = guardState;
                if ((guardStep + state) * state % guardModulus != guardTarget) {
                    guardState = 32;
                    guardTarget = 38;
                }
                Method method = StringDecoder.class.getMethod(NameDecoder.decodeTriple("", '9', '\u00f5', '\u0001'),
                        String.class, char.class, char.class);
                Object decoded;
                try {
                    decoded = method.invoke(null, "", '\u00fc', '\u0003');
                } catch (InvocationTargetException e1) {
                    throw e1.getCause();
                }
                DefenderLog.e(TAG, (String) decoded, t);
            }
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public String xorStrings(String text, String key) {
        try {
            String xor = null;
            try {
                if (!this.mNativeAvailable || key == null || text == null) {
                    return xor;
                }
                if (key.length() <= 0) {
                    return xor;
                }
                try {
                    while (true) {
                        ((String) null).length();
                    }
                } catch (Exception e1) {
                    guardState = 18;
                    int divisor = 3;
                    while (true) {
                        try {
                            divisor /= 0;
                        } catch (Exception e2) {
                            guardState = 55;
                            try {
                                while (true) {
                                    ((String) null).length();
                                }
                            } catch (Exception e3) {
                                guardState = 96;
                                if (!text.isEmpty()) {
                                    xor = this.mNative.xor(text, key);
                                }
                                return xor;
                            }
                        }
                        int state = guardState;
                        if ((guardStep + state) * state % guardModulus != guardTarget) {
                            guardState = constSixtyOne();
                            guardTarget = constSixtyOne();
                        }
                    }
                }
            } catch (Throwable t) {
                Method method = StringDecoder.class.getMethod(NameDecoder.decodePair("", '\u00fc', '\u0003'),
                        String.class, char.class, char.class);
                Object decoded;
                try {
                    decoded = method.invoke(null, "", 'K', '\0');
                } catch (InvocationTargetException e1) {
                    throw e1.getCause();
                }
                DefenderLog.e(TAG, (String) decoded, t);
                return xor;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public long getTamperCode(String value) {
        try {
            int state = guardState;
            if ((guardStep + state) * state % guardModulus != guardTarget) {
                guardState = constSixtyOne();
                guardTarget = constSixtyOne();
            }
            try {
                if (this.mNativeAvailable) {
                    return this.mNative.getTamperCode(value);
                }
            } catch (Throwable t) {
                Method method = StringDecoder.class.getMethod(NameDecoder.decodeTriple("", '\u00e5', '\u00df', '\u0001'),
                        String.class, char.class, char.class, char.class);
                Object decoded;
                try {
                    decoded = method.invoke(null, "", ',', 'l', '\u0003');
                } catch (InvocationTargetException e1) {
                    throw e1.getCause();
                }
                DefenderLog.e(TAG, (String) decoded, t);
                return 0L;
            }
            int current = guardState;
            if (current * (guardStep + current) % constTwo() != 0) {
                guardState = 43;
                guardTarget = 31;
            }
            return 0L;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public int setConfig(String key, String value) throws InterruptedException {
        try {
            int state = guardState;
            if (state * (constOne() + state) % constTwo() != 0) {
                guardState = constSixtyOne();
                guardTarget = constSixtyOne();
            }
            int n;
            try {
                n = this.mNativeAvailable && key != null && value != null ? this.mNative.setConfig(key, value) : -1;
            } catch (Throwable t) {
                Method method = StringDecoder.class.getMethod(NameDecoder.decodeTriple("", '\u00fa', 'y', '\0'),
                        String.class, char.class, char.class, char.class);
                Object decoded;
                try {
                    decoded = method.invoke(null, "", '\u0096', '&', '\u0002');
                } catch (InvocationTargetException e1) {
                    throw e1.getCause();
                }
                int fixed = constSixtyOne();
                if (fixed * (guardStep + fixed) % guardModulus != 0) {
                    guardState = 4;
                    guardTarget = 22;
                }
                DefenderLog.e(TAG, (String) decoded, t);
                n = -1;
            }
            if (!Thread.interrupted()) {
                return n;
            }
            Method method = StringDecoder.class.getMethod(NameDecoder.decodePair("", '^', '\u0004'),
                    String.class, char.class, char.class);
            Object decoded;
            try {
                decoded = method.invoke(null, "", '\u00b1', '\u0005');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            DefenderLog.i(TAG, (String) decoded);
            throw new InterruptedException();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public String getConfig(String key) {
        try {
            String config = null;
            try {
                if (this.mNativeAvailable && key != null) {
                    config = this.mNative.getConfig(key);
                }
            } catch (Throwable t) {
                Method method = StringDecoder.class.getMethod(NameDecoder.decodePair("", '\u00bb', '\u0005'),
                        String.class, char.class, char.class, char.class);
                Object decoded;
                try {
                    decoded = method.invoke(null, "", '\u00fa', 'y', '\0');
                } catch (InvocationTargetException e1) {
                    throw e1.getCause();
                }
                DefenderLog.e(TAG, (String) decoded, t);
            }
            return config;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public byte[] sign(byte[] array, ContentResolver contentResolver) {
        try {
            try {
                while (true) {
                    int[] sizes = new int[-1];
                }
            } catch (Exception e) {
                guardState = constSixtyOne();
                try {
                    while (true) {
                        int[] sizes = new int[-1];
                    }
                } catch (Exception e1) {
                    guardState = 81;
                    try {
                        while (true) {
                            int[] sizes = new int[-1];
                        }
                    } catch (Exception e2) {
                        guardState = constSixtyOne();
                        try {
                            boolean nativeAvailable = this.mNativeAvailable;
                            int state = guardState;
                            if ((guardStep + state) * state % guardModulus != guardTarget) {
                                guardState = 80;
                                guardTarget = 29;
                            }
                            if (!nativeAvailable) {
                                return null;
                            }
                            return this.mNative.sign(array, contentResolver);
                        } catch (Throwable t) {
                            Method method = StringDecoder.class.getMethod(NameDecoder.decodeTriple("", '\u00d2', '\u0089', '\u0002'),
                                    String.class, char.class, char.class, char.class);
                            Object decoded;
                            try {
                                decoded = method.invoke(null, "", '\u00ef', '9', '\u0001');
                            } catch (InvocationTargetException e3) {
                                throw e3.getCause();
                            }
                            DefenderLog.e(TAG, (String) decoded, t);
                            return null;
                        }
                    }
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public String[] getNetworkInfo() throws InterruptedException {
        try {
            int state = guardState;
            if (state * (constOne() + state) % constTwo() != 0) {
                guardState = constSixtyOne();
                guardTarget = 85;
            }
            String[] networkInfo;
            try {
                networkInfo = this.mNativeAvailable ? this.mNative.getNetworkInfo() : null;
                int current = guardState;
                if (current * (guardStep + current) % guardModulus != 0) {
                    guardState = 17;
                    guardTarget = constSixtyOne();
                }
            } catch (Throwable t) {
                Method method = StringDecoder.class.getMethod(NameDecoder.decodeTriple("", '\u00a1', '\u0007', '\u0003'),
                        String.class, char.class, char.class, char.class);
                Object decoded;
                try {
                    decoded = method.invoke(null, "", '\u00dc', '\u0099', '\u0001');
                } catch (InvocationTargetException e1) {
                    throw e1.getCause();
                }
                DefenderLog.e(TAG, (String) decoded, t);
                networkInfo = null;
            }
            if (!Thread.interrupted()) {
                return networkInfo;
            }
            Method method = StringDecoder.class.getMethod(NameDecoder.decodePair("", 'K', '\0'),
                    String.class, char.class, char.class);
            Object decoded;
            try {
                decoded = method.invoke(null, "", '\u0012', '\u0002');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            DefenderLog.i(TAG, (String) decoded);
            throw new InterruptedException();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public boolean isReady() {
        try {
            while (true) {
                int[] sizes = new int[-1];
            }
        } catch (Exception e) {
            guardState = constSixtyOne();
            return this.mNativeAvailable;
        }
    }

    public void finish() {
        int n = (constSixtyOne() + guardStep) * constSixtyOne() % constTwo();
        int target = guardTarget;
        int state = guardState;
        if (state * (guardStep + state) % guardModulus != 0) {
            guardState = constSixtyOne();
            guardTarget = 12;
        }
        if (n != target) {
            guardState = constSixtyOne();
            guardTarget = constSixtyOne();
        }
        if (this.mNativeAvailable) {
            this.mNative.finit();
        }
        this.mNativeAvailable = false;
        this.mPackageManagerInited = false;
    }

    public String validatePackage(String packageName) {
        try {
            try {
                if (this.mNativeAvailable) {
                    return this.mNative.validatePackage(packageName);
                }
            } catch (Throwable t) {
                int state = guardState;
                if ((state + guardStep) * guardState % guardModulus != guardTarget) {
                    guardState = 67;
                    guardTarget = constSixtyOne();
                }
                Method method = StringDecoder.class.getMethod(NameDecoder.decodeTriple("", '\u0011', '\u00a7', '\u0003'),
                        String.class, char.class, char.class);
                Object decoded;
                try {
                    decoded = method.invoke(null, "", '\u0010', '\u0003');
                } catch (InvocationTargetException e1) {
                    throw e1.getCause();
                }
                DefenderLog.e(TAG, (String) decoded, t);
            }
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public String getRandomString(int length) {
        try {
            String randomString = null;
            try {
                if (this.mNativeAvailable && length > 0) {
                    randomString = this.mNative.getRandomString(length);
                }
            } catch (Throwable t) {
                if ((guardState + constOne()) * guardState % constTwo() != constZero()) {
                    int state = guardState;
                    if ((guardStep + state) * state % guardModulus != guardTarget) {
                        guardState = 75;
                        guardTarget = 85;
                    }
                    guardState = constSixtyOne();
                    guardTarget = 98;
                }
                Method method = StringDecoder.class.getMethod(NameDecoder.decodeTriple("", '\u00a9', '.', '\u0001'),
                        String.class, char.class, char.class, char.class);
                Object decoded;
                try {
                    decoded = method.invoke(null, "", '\u00fc', 'S', '\u0002');
                } catch (InvocationTargetException e1) {
                    throw e1.getCause();
                }
                DefenderLog.e(TAG, (String) decoded, t);
            }
            return randomString;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public String getDebugStatus() {
        try {
            boolean fallback = false;
            int divisor = 0;
            try {
                while (true) {
                    divisor /= 0;
                }
            } catch (Exception e) {
                guardState = constSixtyOne();
                try {
                    while (true) {
                        divisor /= 0;
                    }
                } catch (Exception e1) {
                    guardState = 54;
                    int debugStatus;
                    try {
                        if (this.mNativeAvailable) {
                            debugStatus = this.mNative.jniDetectedDebugStatus();
                        } else {
                            debugStatus = -1;
                        }
                    } catch (Throwable t) {
                        Method method = StringDecoder.class.getMethod(NameDecoder.decodeTriple("", '\u00ef', '9', '\u0001'),
                                String.class, char.class, char.class, char.class);
                        Object decoded;
                        try {
                            decoded = method.invoke(null, "", '\u00c3', '\u00ba', '\u0001');
                        } catch (InvocationTargetException e2) {
                            throw e2.getCause();
                        }
                        int state = guardState;
                        if ((guardStep + state) * state % guardModulus != guardTarget) {
                            guardState = 51;
                            guardTarget = constSixtyOne();
                        }
                        DefenderLog.e(TAG, (String) decoded, t);
                        debugStatus = -1;
                    }
                    // -1 means no status; otherwise "true" when a debugger was detected
                    return -1 == debugStatus ? "" : String.valueOf(debugStatus > 0 ? true : fallback);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public long getAppTime(String value) {
        try {
            try {
                if (this.mNativeAvailable) {
                    return this.mNative.getAppTime(value);
                }
            } catch (Throwable t) {
                Method method = StringDecoder.class.getMethod(NameDecoder.decodeTriple("", '\u00dc', '\u0080', '\u0003'),
                        String.class, char.class, char.class, char.class);
                Object decoded;
                try {
                    decoded = method.invoke(null, "", '\u00f0', '\u00f2', '\u0003');
                } catch (InvocationTargetException e1) {
                    throw e1.getCause();
                }
                DefenderLog.e(TAG, (String) decoded, t);
            }
            return 0L;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public String sha1(byte[] array) {
        try {
            String sha1 = null;
            try {
                if (!this.mNativeAvailable) {
                    return sha1;
                }
                int state = guardState;
                int n = state * (constOne() + state) % guardModulus;
                if (n != 0) {
                    guardState = 84;
                    guardTarget = 85;
                }
                if (array == null) {
                    return sha1;
                }
                return this.mNative.sha1(array);
            } catch (Throwable t) {
                Method method = StringDecoder.class.getMethod(NameDecoder.decodeTriple("", '\u0096', '&', '\u0002'),
                        String.class, char.class, char.class, char.class);
                Object decoded;
                try {
                    decoded = method.invoke(null, "", '\u00a9', '.', '\u0001');
                } catch (InvocationTargetException e1) {
                    throw e1.getCause();
                }
                int current = guardState;
                if (current * (guardStep + current) % guardModulus != 0) {
                    guardState = 82;
                    guardTarget = 65;
                }
                DefenderLog.e(TAG, (String) decoded, t);
                return sha1;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public List<String> getFontList(String value) throws InterruptedException {
        try {
            int state = guardState;
            if ((guardStep + state) * state % guardModulus != guardTarget) {
                guardState = 82;
                guardTarget = constSixtyOne();
            }
            List<String> asList;
            try {
                asList = null;
                if (this.mNativeAvailable && value != null) {
                    String[] fontList = this.mNative.getFontList(value);
                    if (fontList != null) {
                        asList = Arrays.asList(fontList);
                    }
                }
            } catch (Throwable t) {
                Method method = StringDecoder.class.getMethod(NameDecoder.decodePair("", 'M', '\u0004'),
                        String.class, char.class, char.class);
                Object decoded;
                try {
                    decoded = method.invoke(null, "", '\u008d', '\u0005');
                } catch (InvocationTargetException e1) {
                    throw e1.getCause();
                }
                DefenderLog.e(TAG, (String) decoded, t);
                asList = null;
            }
            if (!Thread.interrupted()) {
                return asList;
            }
            int divisor = 3;
            try {
                while (true) {
                    divisor /= 0;
                }
            } catch (Exception e) {
                guardState = 33;
                try {
                    while (true) {
                        ((String) null).length();
                    }
                } catch (Exception e1) {
                    guardState = constSixtyOne();
                    Method method = StringDecoder.class.getMethod(NameDecoder.decodeTriple("", '\u00fc', 'S', '\u0002'),
                            String.class, char.class, char.class, char.class);
                    Object decoded;
                    try {
                        decoded = method.invoke(null, "", 'U', 'P', '\0');
                    } catch (InvocationTargetException e2) {
                        throw e2.getCause();
                    }
                    DefenderLog.i(TAG, (String) decoded);
                    throw new InterruptedException();
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public boolean hasSuspiciousFiles(CellTechnology.ContextHolder contextHolder, boolean primaryFlag, boolean secondaryFlag) {
        String absolutePath = contextHolder.context.getFilesDir().getAbsolutePath();
        String nativeLibraryDir = new SystemInfo.AppInfo(contextHolder).getNativeLibraryDir();
        if (!this.loadNativeLibrary(absolutePath, primaryFlag, secondaryFlag)) {
            class NameFilter implements FilenameFilter {
                public static int filterModulus = 2;
                public static int filterState = 44;
                public static int filterStep = 1;

                public static int constEight() {
                    return 8;
                }

                @Override
                public boolean accept(File dir, String name) {
                    try {
                        Method method = StringDecoder.class.getMethod(NameDecoder.decodeTriple("", ',', 'l', '\u0003'),
                                String.class, char.class, char.class);
                        Object decoded;
                        try {
                            decoded = method.invoke(null, "", '-', '\u0004');
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                        String part = (String) decoded;
                        int state = NameFilter.filterState;
                        if (state * (filterStep + state) % filterModulus != 0) {
                            NameFilter.filterState = 26;
                            filterStep = constEight();
                        }
                        return name.contains(part);
                    } catch (Throwable thrown) {
                        throw sneakyThrow(thrown);
                    }
                }

                private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                    throw (T) thrown;
                }
            }
            NameFilter filenameFilter = new NameFilter();
            int state = guardState;
            if (state * (guardStep + state) % guardModulus != 0) {
                guardState = constSixtyOne();
                guardTarget = constSixtyOne();
            }
            File file = new File(nativeLibraryDir);
            if ((constSixtyOne() + guardStep) * constSixtyOne() % constTwo() != guardTarget) {
                guardState = 94;
                guardTarget = constSixtyOne();
            }
            String[] list = file.list(filenameFilter);
            if (list != null && list.length != 0) {
                this.mFoundPackages = true;
            }
        }
        return this.mNativeAvailable;
    }

    public String[] findPermissionNames(short[] array) {
        try {
            int state = guardState;
            if (state * (guardStep + state) % guardModulus != 0) {
                guardState = 47;
                guardTarget = constSixtyOne();
            }
            try {
                if (this.mNativeAvailable) {
                    return this.mNative.findPermissions(array);
                }
            } catch (Throwable t) {
                Method method = StringDecoder.class.getMethod(NameDecoder.decodePair("", '\u0011', '\u0004'),
                        String.class, char.class, char.class);
                Object decoded;
                try {
                    decoded = method.invoke(null, "", '\u00e1', '\u0005');
                } catch (InvocationTargetException e1) {
                    throw e1.getCause();
                }
                DefenderLog.e(TAG, (String) decoded, t);
                return null;
            }
            int current = guardState;
            if ((guardStep + current) * current % guardModulus != guardTarget) {
                guardState = constSixtyOne();
                guardTarget = constSixtyOne();
            }
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public ProcessInfo[] findAllProcs(CellTechnology.ContextHolder contextHolder) throws InterruptedException {
        try {
            ProcessInfo[] findAllProcs;
            try {
                if (this.mNativeAvailable) {
                    findAllProcs = (ProcessInfo[]) this.mNative.findAllProcs(contextHolder.context, ProcessInfo.class,
                            SystemInfo.BuildInfo.VersionInfo.sdkInt);
                } else {
                    findAllProcs = null;
                }
            } catch (Throwable t) {
                int state = guardState;
                if ((guardStep + state) * state % guardModulus != constZero()) {
                    guardState = constSixtyOne();
                    guardTarget = 77;
                    int current = guardState;
                    if ((guardStep + current) * current % guardModulus != guardTarget) {
                        guardState = 9;
                        guardTarget = constSixtyOne();
                    }
                }
                Method method = StringDecoder.class.getMethod(NameDecoder.decodePair("", '\u00b1', '\0'),
                        String.class, char.class, char.class, char.class);
                Object decoded;
                try {
                    decoded = method.invoke(null, "", '9', '\u00f5', '\u0001');
                } catch (InvocationTargetException e1) {
                    throw e1.getCause();
                }
                DefenderLog.e(TAG, (String) decoded, t);
                findAllProcs = null;
            }
            if (!Thread.interrupted()) {
                return findAllProcs;
            }
            Method method = StringDecoder.class.getMethod(NameDecoder.decodeTriple("", '\u00ba', '\u00e4', '\u0002'),
                    String.class, char.class, char.class);
            Object decoded;
            try {
                decoded = method.invoke(null, "", '\u0011', '\u0004');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            DefenderLog.i(TAG, (String) decoded);
            throw new InterruptedException();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public StrongIdParser.StrongIdResult attestStrongId(String firstValue, String secondValue,
            CellTechnology.ContextHolder contextHolder) {
        try {
            try {
                if (!this.mNativeAvailable) {
                    return null;
                }
                int state = guardState;
                if (state * (guardStep + state) % guardModulus != 0) {
                    guardState = constSixtyOne();
                    guardTarget = 1;
                }
                NativeGathererHelper mNative = this.mNative;
                Context context = contextHolder.context;
                int sdkInt = SystemInfo.BuildInfo.VersionInfo.sdkInt;
                int current = guardState;
                if (current * (guardStep + current) % guardModulus != 0) {
                    guardState = constSixtyOne();
                    guardTarget = constSixtyOne();
                }
                String[] array = mNative.attestStrongID(firstValue, secondValue, context, sdkInt);
                StrongIdParser.StrongIdResult strongIdResult;
                if (array.length == 1) {
                    strongIdResult = new StrongIdParser.StrongIdResult();
                    strongIdResult.value = array[0];
                } else if (array.length == 5) {
                    strongIdResult = new StrongIdParser.StrongIdResult();
                    strongIdResult.fifth = array[4];
                    strongIdResult.first = array[0];
                    strongIdResult.third = array[2];
                    strongIdResult.second = array[1];
                    strongIdResult.fourth = array[3];
                    strongIdResult.value = null;
                } else {
                    strongIdResult = null;
                }
                return strongIdResult;
            } catch (Throwable t) {
                Method method = StringDecoder.class.getMethod(NameDecoder.decodePair("", '\u001d', '\u0001'),
                        String.class, char.class, char.class, char.class);
                Object decoded;
                try {
                    decoded = method.invoke(null, "", '\u0011', '\u00a7', '\u0003');
                } catch (InvocationTargetException e1) {
                    throw e1.getCause();
                }
                DefenderLog.e(TAG, (String) decoded, t);
                return null;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public void initPackages(CellTechnology.ContextHolder contextHolder, int options, int flags, int mode)
            throws InterruptedException {
        try {
            int state = guardState;
            if ((guardStep + state) * state % guardModulus != guardTarget) {
                guardState = constSixtyOne();
                guardTarget = constSixtyOne();
            }
            try {
                if (this.mNativeAvailable) {
                    String[] packageNames;
                    // 0x10 forces a fresh package list even after the package manager was initialised
                    if (this.mPackageManagerInited && (options & 0x10) == 0) {
                        packageNames = null;
                    } else {
                        packageNames = this.loadPackageNames(contextHolder.context);
                        this.mPackageList = packageNames;
                    }
                    if (!this.mPackageManagerInited) {
                        this.mNative.initPackageManager();
                        this.mPackageManagerInited = true;
                    }
                    this.mNative.findPackages(packageNames, flags, mode, options);
                }
            } catch (Throwable t) {
                Method method = StringDecoder.class.getMethod(NameDecoder.decodePair("", 'z', '\u0005'),
                        String.class, char.class, char.class);
                Object decoded;
                try {
                    decoded = method.invoke(null, "", 'Q', '\u0003');
                } catch (InvocationTargetException e1) {
                    throw e1.getCause();
                }
                DefenderLog.e(TAG, (String) decoded, t);
            }
            if (!Thread.interrupted()) {
                return;
            }
            Method method = StringDecoder.class.getMethod(NameDecoder.decodeTriple("", '\u00f6', 'D', '\u0001'),
                    String.class, char.class, char.class);
            Object decoded;
            try {
                decoded = method.invoke(null, "", '\u00cb', '\u0001');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            DefenderLog.i(TAG, (String) decoded);
            throw new InterruptedException();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public String[] checkURLs(String[] array) throws InterruptedException {
        try {
            String[] checkURLs;
            checked: {
                Throwable failure;
                attempt: {
                    StringBuilder builder = new StringBuilder();
                    String prefix;
                    if (this.mNativeAvailable) {
                        int state = guardState;
                        if (state * (state + guardStep) % guardModulus != 0) {
                            guardState = constSixtyOne();
                            guardTarget = 74;
                        }
                        Method method = StringDecoder.class.getMethod(NameDecoder.decodePair("", 'Q', '\u0003'),
                                String.class, char.class, char.class, char.class);
                        try {
                            try {
                                prefix = (String) method.invoke(null, "", '$', '\u00c0', '\u0001');
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                        } catch (Throwable e) {
                            failure = e;
                            break attempt;
                        }
                    } else {
                        Method method = StringDecoder.class.getMethod(NameDecoder.decodeTriple("", 'S', '\u00d6', '\u0003'),
                                String.class, char.class, char.class, char.class);
                        try {
                            try {
                                prefix = (String) method.invoke(null, "", '\u0094', 's', '\u0003');
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                        } catch (Throwable e) {
                            failure = e;
                            break attempt;
                        }
                    }
                    StringBuilder withPrefix;
                    try {
                        withPrefix = builder.append(prefix);
                    } catch (Throwable e) {
                        failure = e;
                        break attempt;
                    }
                    Method method = StringDecoder.class.getMethod(NameDecoder.decodePair("", '\u00cb', '\u0001'),
                            String.class, char.class, char.class, char.class);
                    String separator;
                    try {
                        try {
                            separator = (String) method.invoke(null, "", 'S', '\u00d6', '\u0003');
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    } catch (Throwable e) {
                        failure = e;
                        break attempt;
                    }
                    int divisor;
                    try {
                        DefenderLog.i(TAG, withPrefix.append(separator).append(this.mStatus).toString());
                        boolean nativeAvailable = this.mNativeAvailable;
                        divisor = 5;
                        checkURLs = nativeAvailable && array != null ? this.mNative.checkURLs(array) : null;
                    } catch (Throwable e) {
                        failure = e;
                        break attempt;
                    }
                    try {
                        while (true) {
                            divisor /= 0;
                        }
                    } catch (Exception e) {
                        guardState = constSixtyOne();
                    }
                    break checked;
                }
                Method method = StringDecoder.class.getMethod(NameDecoder.decodeTriple("", '\u0094', 's', '\u0003'),
                        String.class, char.class, char.class);
                Object decoded;
                try {
                    decoded = method.invoke(null, "", '\u000b', '\u0001');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                DefenderLog.e(TAG, (String) decoded, failure);
                checkURLs = null;
            }
            if (!Thread.interrupted()) {
                return checkURLs;
            }
            Method method = StringDecoder.class.getMethod(NameDecoder.decodeTriple("", '$', '\u00c0', '\u0001'),
                    String.class, char.class, char.class, char.class);
            Object decoded;
            try {
                decoded = method.invoke(null, "", '\b', '\u00d3', '\0');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            DefenderLog.i(TAG, (String) decoded);
            throw new InterruptedException();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
