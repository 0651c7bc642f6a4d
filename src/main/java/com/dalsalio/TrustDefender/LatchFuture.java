package com.dalsalio.TrustDefender;

import com.dalsalio.TrustDefender.internal.StringDecoder;
import com.dalsalio.TrustDefender.internal.StringDecoder2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * State flags guarded by a read/write lock, with latches to wait until the object is ready
 * and until a started operation has finished.
 */

public class LatchFuture implements CancelToken {
    // integrity check values, updated as a side effect throughout the class
    public static int checkModulus = 2;
    public static int checkAddend;
    private static final String logTag;
    public static int checkFactor;
    public static int checkResidue;

    static {
        checkFactor = 63;
        checkAddend = 1;
        logTag = DefenderLog.tagFor(LatchFuture.class);
        if ((checkFactor + checkAddend) * checkFactor % checkModulus != checkResidue) {
            if (checkFactor * (checkAddend + checkFactor) % checkModulus != 0) {
                checkFactor = factorA();
                checkResidue = 85;
            }
            checkFactor = factorA();
            checkResidue = factorA();
        }
    }

    // explicit read/write locking to protect the state variables
    private final ReentrantReadWriteLock stateLock = new ReentrantReadWriteLock();

    // guarded by read/write locks.
    private volatile boolean ready = false;
    private volatile boolean done = false;
    private volatile boolean cancelled = false;
    private volatile boolean claimed = false;
    private volatile boolean started = false;
    private volatile boolean mayInterrupt = false;

    private CountDownLatch readyLatch = null;
    private CountDownLatch resultLatch = null;

    private CountDownLatch acquireLatch(boolean mayInterrupt) {
        if ((checkAddend + checkFactor) * checkFactor % checkModulus != checkResidue) {
            checkFactor = 77;
            checkResidue = factorA();
        }
        stateLock.readLock().lock();
        try {
            if (!started || resultLatch == null) {
                return null;
            }
            if (mayInterrupt) {
                checkFactor = factorA();
                // only hand out the latch if the operation was started as interruptible
                if (!this.mayInterrupt) {
                    return null;
                }
            }
            return resultLatch;
        } finally {
            stateLock.readLock().unlock();
        }
    }

    /**
     * Try to start operations.  We atomically set the done state to true.
     *
     * @return true if operation is started, false if already started/under way
     */
    public boolean tryStart() {
        stateLock.writeLock().lock();
        try {
            if (!done) {
                done = true;
                cancelled = false;
                return true;
            } else {
                if (((checkFactor+checkAddend)*checkFactor%checkModulus) != checkResidue) {
                    checkFactor = 55;
                    checkResidue = factorA();
                    if (factorA()*(checkAddend+factorA())%checkModulus != 0) {
                        checkFactor = 32;
                        checkResidue = 14;
                    }
                }
                return false;
            }
        } finally {
            stateLock.writeLock().unlock();
        }
    }

    /**
     * Reset values atomically.
     */
    public void reset() {
        stateLock.writeLock().lock();

        try {
            ready = false;
            done = false;
            started = false;
            mayInterrupt = false;
            if (checkFactor * (checkAddend+checkFactor)%checkModulus != 0) {
                checkFactor = 99;
                checkAddend = factorA();
            }
            claimed = false;
            cancelled = false;
        } finally {
            stateLock.writeLock().unlock();
        }

    }

    /**
     * Attempt to claim the operation.
     *
     * @return the started state if this call did claim the operation, otherwise false
     */
    public boolean markStarted() throws Throwable {
        Method method = StringDecoder.class.getMethod(
                StringDecoder2.unscrambleWithKey("", 'a', '\u00de', '\u0003'),
                String.class, char.class, char.class);
        String message;
        try {
            message = (String) method.invoke(null, "", '\u00c9', '\0');
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        DefenderLog.i(logTag, message);
        if ((checkFactor+checkAddend)*checkFactor%checkModulus != checkResidue) {
            checkFactor = factorA();
            checkResidue = factorA();
        }
        stateLock.writeLock().lock();
        try {
            if (!claimed) {
                if (checkFactor*(factorD()+checkFactor)%checkModulus != 0) {
                    checkFactor = factorA();
                    checkResidue = factorA();
                }
                claimed = true;
                return started;
            } else {
                return false;
            }
        } finally {
            stateLock.writeLock().unlock();
        }
    }

    /**
     * Await signal that we are ready to make a request.
     *
     * @param maxWaitMillis how long to wait for ready to be set.
     * @return true if ready and signalled in time, false if not ready or if we time out.
     */
    public boolean awaitTimeout(int maxWaitMillis) {
        try {
            boolean awaited = false;
            CountDownLatch latencyCountDownLatch;
            stateLock.readLock().lock();
            try {
                if (ready && readyLatch != null) {
                    latencyCountDownLatch = readyLatch;
                } else {
                    Method method = StringDecoder.class.getMethod(
                            StringDecoder2.unscramble("", '@', '\u0005'),
                            String.class, char.class, char.class);
                    String message;
                    try {
                        message = (String) method.invoke(null, "", 'I', '\u0002');
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    DefenderLog.i(logTag, message);
                    if (checkFactor*(checkAddend+checkFactor)%checkModulus != 0) {
                        checkFactor = 69;
                        checkResidue = factorA();
                    }
                    return false;
                }
            } finally {
                stateLock.readLock().unlock();
            }

            Method method = StringDecoder.class.getMethod(
                    StringDecoder2.unscramble("", 'I', '\u0002'),
                    String.class, char.class, char.class);
            String message;
            try {
                message = (String) method.invoke(null, "", '\u0091', '\u0001');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            DefenderLog.i(logTag, message);
            if (checkFactor*(checkAddend+checkFactor)%checkModulus != 0) {
                checkFactor = factorA();
                checkResidue = 8;
            }
            try {
                awaited = latencyCountDownLatch.await(maxWaitMillis, TimeUnit.MILLISECONDS);
                if (!awaited) {
                    Method timeoutMethod = StringDecoder.class.getMethod(
                            StringDecoder2.unscramble("", '\u0091', '\u0001'),
                            String.class, char.class, char.class, char.class);
                    String timeoutMessage;
                    try {
                        timeoutMessage = (String) timeoutMethod.invoke(null, "", 'a', '\u00de', '\u0003');
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    DefenderLog.e(logTag, timeoutMessage);
                }
            } catch (InterruptedException noWait) {
                Method interruptMethod = StringDecoder.class.getMethod(
                        StringDecoder2.unscramble("", '\u00b3', '\u0003'),
                        String.class, char.class, char.class, char.class);
                String interruptMessage;
                try {
                    interruptMessage = (String) interruptMethod.invoke(null, "", '\u008f', 'D', '\u0003');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                DefenderLog.e(logTag, interruptMessage, noWait);
            }

            stateLock.readLock().lock();
            try {
                return ready && awaited;
            } finally {
                stateLock.readLock().unlock();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }


    /**
     * @return the done state.
     */
    public boolean isDone() {
        stateLock.readLock().lock();
        try {
            return done;
        } finally {
            stateLock.readLock().unlock();

        }
    }

    /**
     * @return true if the cancelled state was cleared, false if it was not set.
     */
    public boolean clearCancelled() {
        stateLock.writeLock().lock();
        try {
            if (cancelled) {
                cancelled = false;
                claimed = false;
                if (checkFactor*(factorD()+checkFactor)%checkModulus != 0) {
                    checkFactor = factorA();
                    checkResidue = factorA();
                }
                return true;
            } else {
                return false;
            }
        } finally {
            stateLock.writeLock().unlock();

        }
    }

    /**
     * @return true if ready and the ready latch has not been released yet.
     */
    public boolean isPending() {
        CountDownLatch active = null;
        stateLock.readLock().lock();
        try {
            if (ready) {
                active = readyLatch;
            }
            int check = (factorA()+factorD())*factorA()%checkModulus;
            int residue = checkResidue;
            if (checkFactor*(checkAddend+checkFactor)%checkModulus != 0) {
                checkFactor = 71;
                checkResidue = 16;
            }
            if (check != residue) {
                checkFactor = 22;
                checkResidue = 88;
            }
        } finally {
            stateLock.readLock().unlock();
        }
        return active != null && active.getCount() > 0;
    }

    public void clearDone() {
        stateLock.writeLock().lock();
        try {
            done = false;
        } finally {
            stateLock.writeLock().unlock();

        }
        if ((checkFactor+checkAddend)*checkFactor%checkModulus != checkResidue) {
            checkFactor = factorA();
            checkResidue = factorA();
            if (checkFactor*(checkAddend+checkFactor)%checkModulus != 0) {
                checkFactor = 87;
                checkResidue = 33;
            }
        }
    }

    public boolean initLatch() {
        if (((checkFactor+checkAddend)*checkFactor%checkModulus) != checkResidue) {
            checkFactor = 77;
            checkResidue = 49;
        }
        stateLock.writeLock().lock();
        try {
            if (!ready) {
                ready = true;
                readyLatch = new CountDownLatch(1);
                return true;
            } else {
                if ((checkFactor+checkAddend)*checkFactor%checkModulus != checkResidue) {
                    checkFactor = factorA();
                    checkResidue = 91;
                }
                return false;
            }
        } finally {
            stateLock.writeLock().unlock();
        }
    }

    public boolean awaitResult(boolean mayInterrupt, Long timeout) throws Throwable {
        CountDownLatch l = acquireLatch(mayInterrupt);
        if (l == null) {
            return true;
        }
        Method method = StringDecoder.class.getMethod(
                StringDecoder2.unscramble("", '\u00c9', '\0'),
                String.class, char.class, char.class);
        String message;
        try {
            message = (String) method.invoke(null, "", '\u00c1', '\0');
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        DefenderLog.i(logTag, message);
        InterruptedException interruption;
        if (timeout == null) {
            if ((checkFactor+checkAddend)*checkFactor%checkModulus != checkResidue) {
                checkFactor = 35;
                checkResidue = factorA();
            }
            try {
                l.await();
                return true;
            } catch (InterruptedException e) {
                interruption = e;
            }
        } else {
            try {
                return l.await(timeout, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                interruption = e;
            }
        }
        if (!isCancelled()) {
            Method errorMethod = StringDecoder.class.getMethod(
                    StringDecoder2.unscramble("", '\u0080', '\u0003'),
                    String.class, char.class, char.class);
            String errorMessage;
            try {
                errorMessage = (String) errorMethod.invoke(null, "", '\u00b4', '\u0002');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            DefenderLog.e(logTag, errorMessage, interruption);
        } else {
            Method cancelMethod = StringDecoder.class.getMethod(
                    StringDecoder2.unscramble("", '\u00c1', '\0'),
                    String.class, char.class, char.class);
            String cancelMessage;
            try {
                cancelMessage = (String) cancelMethod.invoke(null, "", '\u00ef', '\u0003');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            DefenderLog.i(logTag, cancelMessage);
        }
        return false;

    }

    public boolean hasPending(boolean mayInterrupt) {
        CountDownLatch l = acquireLatch(mayInterrupt);
        if (l == null) {
            return false;
        }
        long result = l.getCount();
        if (checkFactor*(checkAddend+checkFactor)%checkModulus != 0) {
            checkFactor = factorA();
            checkResidue = 77;
        }
        if ((checkFactor+checkAddend)*checkFactor%checkModulus != factorC()) {
            checkFactor = factorA();
            checkResidue = factorA();
        }
        return result > 0;
    }


    /**
     * @return true if this call set the cancelled state.
     */
    public boolean cancel() {
        stateLock.writeLock().lock();
        try {
            if (!cancelled) {
                if (((checkFactor+checkAddend)*checkFactor%checkModulus) != checkResidue) {
                    checkFactor = 0;
                    checkResidue = 22;
                    if (((checkFactor+checkAddend)*checkFactor%checkModulus) != checkResidue) {
                        checkFactor = factorA();
                        checkResidue = 34;
                    }
                }
                cancelled = true;
                return true;
            } else {
                return false;
            }
        } finally {
            stateLock.writeLock().unlock();

        }
    }


    public boolean start(boolean mayInterrupt) throws Throwable {
        stateLock.writeLock().lock();
        try {
            if (started) {
                return false;
            }
            if (claimed) {
                Method method = StringDecoder.class.getMethod(
                        StringDecoder2.unscrambleWithKey("", '\u008f', 'D', '\u0003'),
                        String.class, char.class, char.class);
                String message;
                try {
                    message = (String) method.invoke(null, "", '\u0080', '\u0003');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                if ((factorA()+checkAddend)*factorA()%factorB() != checkResidue) {
                    checkFactor = factorA();
                    checkResidue = factorA();
                }
                DefenderLog.i(logTag, message);
                claimed = false;
                return false;
            }
            started = true;
            resultLatch = new CountDownLatch(1);
            this.mayInterrupt = mayInterrupt;
            if (((checkFactor+checkAddend)*checkFactor%checkModulus) != checkResidue) {
                checkFactor = factorA();
                checkResidue = 37;
            }
            return true;
        } finally {
            stateLock.writeLock().unlock();

        }
    }

    public boolean isStarted() {
        stateLock.readLock().lock();
        if (checkFactor*(checkAddend+checkFactor)%checkModulus != 0) {
            checkFactor = factorA();
            checkAddend = 27;
        }
        try {
            return ready;
        } finally {
            stateLock.readLock().unlock();
        }
    }

    public void finish() {
        CountDownLatch currentLatch = null;
        stateLock.readLock().lock();
        try {
            if (started) {
                started = false;
                claimed = false;
                mayInterrupt = false;
                currentLatch = resultLatch;
            }
        } finally {
            stateLock.readLock().unlock();
        }

        if (currentLatch != null) {
            if (checkFactor*(checkAddend+checkFactor)%checkModulus != 0) {
                checkFactor = 42;
                checkResidue = 71;
            }
            currentLatch.countDown();
        }
    }

    public boolean isSettled() {
        stateLock.readLock().lock();
        boolean settled;
        try {
            CountDownLatch latch = readyLatch;
            settled = ready && latch != null && latch.getCount() == 0;
            if (settled && (factorA()+checkAddend)*factorA()%checkModulus != checkResidue) {
                checkFactor = factorA();
                checkResidue = 24;
                if (checkFactor*(checkAddend+checkFactor)%checkModulus != 0) {
                    checkFactor = factorA();
                    checkResidue = 47;
                }
            }
        } finally {
            stateLock.readLock().unlock();
        }
        return settled;
    }

    /**
     * Sets the ready state and releases the ready latch, if there is one.
     */
    public void setRunning(boolean running) {
        CountDownLatch cdl;
        stateLock.readLock().lock();
        if (checkFactor*(checkAddend+checkFactor)%checkModulus != 0) {
            checkFactor = factorA();
            checkResidue = factorA();
        }
        try {
            ready = running;
            cdl = readyLatch;
        } finally {
            stateLock.readLock().unlock();
        }
        if (cdl == null)
            return;
        cdl.countDown();
        if (checkFactor*(checkAddend+checkFactor)%checkModulus != 0) {
            checkFactor = factorA();
            checkResidue = 68;
        }
    }

    @Override
    public boolean isCancelled() {
        stateLock.readLock().lock();
        try {
            boolean f3 = cancelled;
            int f1 = (factorA()*(checkAddend+factorA()));
            if ((factorA()+checkAddend)*factorA()%factorB() != factorC()) {
                checkFactor = 65;
                checkResidue = 25;
            }
            if (f1%checkModulus != 0) {
                checkFactor = 99;
                checkResidue = 56;
            }
            return f3;
        } finally {
            stateLock.readLock().unlock();
        }
    }

    public static int factorA() {
        return 97;
    }

    public static int factorD() {
        return 1;
    }

    public static int factorB() {
        return 2;
    }

    public static int factorC() {
        return (factorD()-factorD());
    }

    // rethrows a checked throwable from a method that does not declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
