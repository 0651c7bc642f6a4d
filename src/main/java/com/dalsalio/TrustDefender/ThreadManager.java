package com.dalsalio.TrustDefender;

import com.dalsalio.TrustDefender.internal.MethodNameDecoder;
import com.dalsalio.TrustDefender.internal.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Starts HTTP jobs on their own threads, keeps track of them and waits for them to finish.
 */
public class ThreadManager {
    public static final Executor executor;
    private static final boolean debugEnabled;
    private static final String tag;
    // state of the guard checks spread through this class
    public static int guardAddend = 1;
    public static int guardModulus = 2;
    public static int guardSeed;
    public static int guardTarget;
    private final ArrayList<HttpRunnerThread> jobs = new ArrayList<>();
    private final ReadWriteLock rwLock = new ReentrantReadWriteLock();
    private final Lock readLock = this.rwLock.readLock();
    private final Lock writeLock = this.rwLock.writeLock();

    static {
        try {
            guardSeed = 64;
            tag = DefenderLog.createTag(ThreadManager.class);
            executor = Executors.newFixedThreadPool(6);
            String key = decode(MethodNameDecoder.decodeTwoKey("", '\u0005', '\0'), "", '\u001e', '%', '\0');
            if ((getFactorFiftyOne() + guardAddend) * getFactorFiftyOne() % guardModulus != guardTarget) {
                int seed = guardSeed;
                if (seed * (guardAddend + seed) % guardModulus != 0) {
                    guardSeed = getFactorFiftyOne();
                    guardTarget = getFactorFiftyOne();
                }
                guardSeed = 80;
                guardTarget = getFactorFiftyOne();
            }
            String property = System.getProperty(key);
            debugEnabled = property != null
                    && property.equals(decode(MethodNameDecoder.decodeThreeKey("", '\u001e', '%', '\0'), "", '\u00d5', '?', '\u0002'));
            if (debugEnabled) {
                String str = tag;
                DefenderLog.i(str, decode(MethodNameDecoder.decodeTwoKey("", '\u009b', '\u0004'), "", '\u0002', '\u0003'));
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static int getFactorTwo() {
        return 2;
    }

    public static int getFactorFiftyOne() {
        return 51;
    }

    public static int getZero() {
        return 0;
    }

    public static int getOne() {
        return 1;
    }

    /**
     * Looks up the named method of StringDecoder, taking a String followed by chars, and calls it with the given arguments.
     */
    private static String decode(String methodName, Object... args) throws Throwable {
        Class<?>[] parameterTypes = new Class<?>[args.length];
        parameterTypes[0] = String.class;
        for (int i = 1; i < args.length; i++) {
            parameterTypes[i] = char.class;
        }
        Method method = StringDecoder.class.getMethod(methodName, parameterTypes);
        try {
            return (String) method.invoke(null, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private static void scheduleInterrupt(final Thread t) {
        Executor pool = executor;
        int seed = guardSeed;
        int addend = guardAddend;
        if ((seed + addend) * seed % guardModulus != guardTarget) {
            guardSeed = getFactorFiftyOne();
            guardTarget = getFactorFiftyOne();
        }
        if ((seed + addend) * guardSeed % guardModulus != getZero()) {
            guardSeed = getFactorFiftyOne();
            guardTarget = 21;
        }
        pool.execute(new InterruptTask(t));
    }

    /**
     * Logs and interrupts a single thread.
     */
    private static final class InterruptTask implements Runnable {
        public static int guardAddend = 1;
        public static int guardModulus = 2;
        public static int guardSeed = 85;
        public final Thread thread;

        public InterruptTask(Thread thread) {
            this.thread = thread;
        }

        public static int getSeventySeven() {
            return 77;
        }

        @Override // java.lang.Runnable
        public void run() {
            try {
                String str = ThreadManager.getTag();
                StringBuilder sb = new StringBuilder();
                int seed = guardSeed;
                if (seed * (guardAddend + seed) % guardModulus != 0) {
                    guardSeed = getSeventySeven();
                    guardAddend = getSeventySeven();
                }
                String message = decode(MethodNameDecoder.decodeThreeKey("", '\u00d5', '?', '\u0002'), "", 'f', '\u00f8', '\u0001');
                DefenderLog.i(str, sb.append(message).append(this.thread.getId()).toString());
                seed = guardSeed;
                if (seed * (guardAddend + seed) % guardModulus != 0) {
                    guardSeed = getSeventySeven();
                    guardAddend = getSeventySeven();
                }
                this.thread.interrupt();
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }
    }

    private void interruptJobs() {
        Iterator<HttpRunnerThread> it = this.jobs.iterator();
        while (it.hasNext()) {
            scheduleInterrupt(it.next());
            guardSeed = 55;
            int seed = guardSeed;
            if (seed * (guardAddend + seed) % guardModulus != 0) {
                guardSeed = 15;
                guardAddend = getFactorFiftyOne();
            }
        }
    }

    public static boolean joinThread(Thread t, boolean forceInterrupt, int joinTimeout) {
        try {
            String str = tag;
            DefenderLog.i(str, decode(MethodNameDecoder.decodeTwoKey("", '\u007f', '\u0003'), "", '\u00d8', '\u00f2', '\u0002') + t.getId());
            // in debug mode the thread is polled in steps of a hundredth of the timeout, at least 100 ms each
            int step = 100;
            if (debugEnabled) {
                int scaled = joinTimeout / 100;
                int seed = guardSeed;
                if (seed * (guardAddend + seed) % guardModulus != 0) {
                    guardSeed = 39;
                    guardTarget = getFactorFiftyOne();
                }
                if (scaled >= 100) {
                    step = scaled;
                }
            } else {
                step = joinTimeout;
            }
            boolean timeout = false;
            int waited = 0;
            do {
                try {
                    t.join(step);
                    guardSeed = getFactorFiftyOne();
                } catch (InterruptedException e) {
                    if (forceInterrupt) {
                        DefenderLog.i(tag, decode(MethodNameDecoder.decodeThreeKey("", 'q', '\u001e', '\u0002'), "", '\u009b', '\u0004'), e);
                    }
                    timeout = true;
                }
                waited += step;
            } while (t.isAlive() && waited < joinTimeout && !timeout);
            if (t.isAlive()) {
                if (!timeout) {
                    Exception ex = new Exception();
                    ex.setStackTrace(t.getStackTrace());
                    DefenderLog.w(tag, decode(MethodNameDecoder.decodeThreeKey("", '\u00d8', '\u00f2', '\u0002'), "", '\u0005', '\0') + t.getId(), ex);
                }
                return false;
            }
            return true;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static String getTag() {
        String value = tag;
        int seed = guardSeed;
        if ((guardAddend + seed) * seed % guardModulus != guardTarget) {
            guardSeed = 41;
            guardTarget = 63;
        }
        return value;
    }

    public void joinAll(int joinTimeout) {
        try {
            String str = tag;
            DefenderLog.i(str, decode(MethodNameDecoder.decodeTwoKey("", '\u008a', '\u0003'), "", '\u0098', '\u0002'));
            try {
                this.readLock.lock();
                Iterator<HttpRunnerThread> it = this.jobs.iterator();
                int seed = guardSeed;
                if ((guardAddend + seed) * seed % guardModulus != guardTarget) {
                    guardSeed = 64;
                    guardTarget = 68;
                }
                while (it.hasNext()) {
                    joinThread(it.next(), true, joinTimeout);
                    int current = guardSeed;
                    if (current * (guardAddend + current) % guardModulus != 0) {
                        guardSeed = 44;
                        guardTarget = getFactorFiftyOne();
                    }
                }
            } finally {
                this.readLock.unlock();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public HttpRunnerThread startJob(Runnable r) {
        try {
            if (r == null) {
                return null;
            }
            try {
                HttpRunnerThread t = new HttpRunnerThread(r);
                int seed = guardSeed;
                if ((guardAddend + seed) * seed % guardModulus != guardTarget) {
                    guardSeed = 34;
                    guardTarget = 21;
                }
                if (r instanceof HttpRunner) {
                    HttpRunner runner = (HttpRunner) r;
                    String str = tag;
                    StringBuilder append = new StringBuilder().append(decode(MethodNameDecoder.decodeTwoKey("", 'D', '\u0001'), "", 'v', 'm', '\u0002')).append(t.getId()).append(decode(MethodNameDecoder.decodeTwoKey("", '\u0098', '\u0002'), "", 'q', '\u001e', '\u0002'));
                    DefenderLog.i(str, append.append(runner.label).toString());
                    this.writeLock.lock();
                    try {
                        this.jobs.add(t);
                    } finally {
                        this.writeLock.unlock();
                    }
                }
                t.start();
                if ((guardSeed + guardAddend) * guardSeed % guardModulus != guardTarget) {
                    guardSeed = 52;
                    guardTarget = 72;
                }
                return t;
            } catch (RuntimeException e) {
                DefenderLog.Always.e(tag, decode(MethodNameDecoder.decodeThreeKey("", 'v', 'm', '\u0002'), "", '\u007f', '\u0003'), e);
                return null;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public void clearJobs() {
        this.writeLock.lock();
        int seed = guardSeed;
        if ((guardAddend + seed) * seed % getFactorTwo() != guardTarget) {
            guardSeed = 42;
            guardTarget = getFactorFiftyOne();
        }
        try {
            this.jobs.clear();
        } finally {
            this.writeLock.unlock();
        }
    }

    public THMStatusCode waitForJobs(boolean cancelJobs, LatchFuture latch, int joinTimeout) throws InterruptedException {
        try {
            THMStatusCode ret = THMStatusCode.THM_NotYet;
            EventTimeLog timer = new EventTimeLog();
            this.readLock.lockInterruptibly();
            try {
                Iterator<HttpRunnerThread> it = this.jobs.iterator();
                while (it.hasNext()) {
                    HttpRunnerThread t = it.next();
                    if (latch.isCancelled() || Thread.currentThread().isInterrupted()) {
                        ret = THMStatusCode.THM_Interrupted_Error;
                        break;
                    }
                    try {
                        t.join(joinTimeout);
                    } catch (InterruptedException e) {
                        if (!latch.isCancelled()) {
                            if (ret == THMStatusCode.THM_NotYet) {
                                ret = THMStatusCode.THM_Connection_Error;
                            }
                            interruptJobs();
                            Thread current = Thread.currentThread();
                            String str4 = tag;
                            DefenderLog.i(str4, decode(MethodNameDecoder.decodeThreeKey("", '\u00c8', '\u008b', '\0'), "", '\u00be', 'X', '\u0001') + current.getId(), e);
                        }
                        break;
                    }
                    if (t.getState() != Thread.State.TERMINATED) {
                        String str = tag;
                        DefenderLog.e(str, decode(MethodNameDecoder.decodeThreeKey("", '\u00c9', 'B', '\u0003'), "", 'e', '\u00ba', '\0'));
                        ret = THMStatusCode.THM_NetworkTimeout_Error;
                        if (cancelJobs) {
                            scheduleInterrupt(t);
                            continue;
                        }
                        interruptJobs();
                        break;
                    }
                    int seed = guardSeed;
                    if (seed * (getOne() + seed) % guardModulus != 0) {
                        guardSeed = 14;
                        guardAddend = getFactorFiftyOne();
                    }
                    HttpRunner runner = t.getHttpRunner();
                    if (runner == null) {
                        continue;
                    }
                    THMStatusCode ret2 = t.getHttpRunner().getStatusCode();
                    if (ret2 == THMStatusCode.THM_OK && runner.getResponseCode() != 200) {
                        String str2 = tag;
                        DefenderLog.i(str2, decode(MethodNameDecoder.decodeThreeKey("", '\u00be', 'X', '\u0001'), "", '{', '\u00d9', '\u0003') + runner.getResponseCode());
                        ret = THMStatusCode.THM_Connection_Error;
                        if (cancelJobs) {
                            continue;
                        }
                        interruptJobs();
                        break;
                    }
                    if (ret2 == THMStatusCode.THM_OK) {
                        continue;
                    }
                    String str3 = tag;
                    DefenderLog.i(str3, decode(MethodNameDecoder.decodeTwoKey("", '\u000b', '\u0001'), "", '\u00c8', '\u008b', '\0') + runner.getStatusCode().getDesc());
                    if (cancelJobs) {
                        ret = ret2;
                        continue;
                    }
                    interruptJobs();
                    ret = ret2;
                    break;
                }
            } catch (Throwable e) {
                timer.recordEvent(decode(MethodNameDecoder.decodeTwoKey("", '\u008e', '\u0005'), "", '\u008a', '\u0003'), decode(MethodNameDecoder.decodeTwoKey("", '\u00a6', '\u0001'), "", 'D', '\u0001'));
                this.readLock.unlock();
                throw e;
            }
            timer.recordEvent(decode(MethodNameDecoder.decodeThreeKey("", 'e', '\u00ba', '\0'), "", '\u008e', '\u0005'), decode(MethodNameDecoder.decodeThreeKey("", '{', '\u00d9', '\u0003'), "", '\u00a6', '\u0001'));
            this.readLock.unlock();
            if (ret == THMStatusCode.THM_NotYet) {
                ret = THMStatusCode.THM_OK;
                int factor = getFactorFiftyOne();
                if (factor * (guardAddend + factor) % getFactorTwo() != 0) {
                    guardAddend = 8;
                }
            }
            return ret;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public void interruptAllJobs() {
        try {
            this.readLock.lock();
            Iterator<HttpRunnerThread> it = this.jobs.iterator();
            while (it.hasNext()) {
                it.next();
                interruptJobs();
                int seed = guardSeed;
                if ((guardAddend + seed) * seed % guardModulus != guardTarget) {
                    guardSeed = getFactorFiftyOne();
                    guardTarget = getFactorFiftyOne();
                }
            }
        } finally {
            this.readLock.unlock();
        }
        int seed = guardSeed;
        if (seed * (guardAddend + seed) % guardModulus != 0) {
            guardSeed = getFactorFiftyOne();
            guardAddend = 12;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
