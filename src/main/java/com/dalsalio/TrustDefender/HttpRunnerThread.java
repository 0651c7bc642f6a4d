/*
 * Runs a wrapped Runnable on its own thread; when that Runnable is an HttpRunner, getHttpRunner
 * hands it back and interrupting the thread first calls its abort, then does the standard thread
 * interrupt.
 */
package com.dalsalio.TrustDefender;

public class HttpRunnerThread extends Thread {
    // State for the guard checks below; it never affects behaviour.
    public static int guardModulus = 2;
    public static int guardExpected;
    public static int guardStep = 1;
    public static int guardState = 94;
    /**
     * Set once in the constructor; run, getHttpRunner and interrupt all act on it.
     */
    private final Runnable target;

    public static int getStateFiftyFour() {
        return 54;
    }

    public static int getStateOne() {
        return 1;
    }

    public static int getStateTwo() {
        return 2;
    }

    public static int getStateZero() {
        return 0;
    }

    public HttpRunnerThread(Runnable runnable) {
        this.target = runnable;
    }

    /**
     * Returns null for any Runnable that is not an HttpRunner, so callers must check the result.
     */
    public HttpRunner getHttpRunner() {
        if (!(this.target instanceof HttpRunner)) {
            return null;
        }
        Runnable runnable = this.target;
        int state = guardState;
        if ((guardStep + state) * state % guardModulus != guardExpected) {
            guardState = getStateFiftyFour();
            guardExpected = 66;
        }
        return (HttpRunner) runnable;
    }

    @Override // java.lang.Thread
    public void run() {
        int state = guardState;
        if ((guardStep + state) * state % guardModulus != guardExpected) {
            guardState = 66;
            guardExpected = 42;
        }
        // The target is not null-checked here, so a null Runnable makes run throw
        // NullPointerException.
        this.target.run();
    }

    @Override // java.lang.Thread
    public void interrupt() {
        Runnable runnable = this.target;
        // Only an HttpRunner gets abort, called before the interrupt flag is set; other Runnables
        // get just the standard interrupt.
        if (runnable instanceof HttpRunner) {
            if ((guardState + getStateOne()) * guardState % getStateTwo() != getStateZero()) {
                int stateFiftyFour = getStateFiftyFour();
                int state = guardState;
                if (state * (guardStep + state) % guardModulus != 0) {
                    guardState = 85;
                    guardExpected = getStateFiftyFour();
                }
                guardState = stateFiftyFour;
                guardExpected = getStateFiftyFour();
            }
            ((HttpRunner) runnable).abort();
        }
        super.interrupt();
    }
}
