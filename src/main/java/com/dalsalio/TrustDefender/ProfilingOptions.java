/*
 * Holds three profiling options: a session ID string, a list of custom attribute strings and a
 * location. Each is written by a setter that returns this so calls can be chained, and read back
 * by an oddly named getter. Before storing or returning, every accessor runs a parity check on the
 * static counters, which all instances share; the check can only reassign those counters. Nothing
 * is copied or validated, so null is stored as given, and each getter returns null until its
 * setter has run.
 */
package com.dalsalio.TrustDefender;

import android.location.Location;

import java.util.List;

public class ProfilingOptions {
    // Counters used only by the checks below; the returned and stored values do not depend on them
    public static int b043A043Aк043Aк043A = 2;
    public static int b043Aкк043Aк043A;
    public static int bк043Aк043Aк043A = 1;
    public static int bккк043Aк043A = 33;
    private ccgcgc.GenericLocation b043A043A043Aкк043A;
    private String b043Aк043Aкк043A;
    private List<String> bк043A043Aкк043A;

    /**
     * Constant 46, written into bккк043Aк043A whenever a check takes its branch.
     */
    public static int b041CММ041C041CМ() {
        return 46;
    }

    public static int bМ041CМ041C041CМ() {
        return 1;
    }

    /**
     * Returns the list reference last passed to setCustomAttributes, or null if that setter was
     * never called.
     */
    public List<String> b041C041CМ041C041CМ() {
        List<String> customAttributes = this.bк043A043Aкк043A;
        int current = ProfilingOptions.bккк043Aк043A;
        // With the starting values 33, 1 and 2 this is 33 * 34 = 1122, and 1122 % 2 = 0, so the
        // branch is skipped.
        if (current * (bМ041CМ041C041CМ() + current) % b043A043Aк043Aк043A != 0) {
            ProfilingOptions.bккк043Aк043A = b041CММ041C041CМ();
            b043Aкк043Aк043A = 20;
        }
        return customAttributes;
    }

    public String b041CМ041C041C041CМ() {
        int current = ProfilingOptions.bккк043Aк043A;
        int step = ProfilingOptions.bк043Aк043Aк043A;
        int modulus = ProfilingOptions.b043A043Aк043Aк043A;
        // The remainder is compared with b043Aкк043Aк043A, which is 0 until some branch assigns
        // it.
        if ((current + step) * current % modulus != b043Aкк043Aк043A) {
            ProfilingOptions.bккк043Aк043A = 1;
            int updated = ProfilingOptions.bккк043Aк043A;
            if (updated * (step + updated) % modulus != 0) {
                ProfilingOptions.bккк043Aк043A = b041CММ041C041CМ();
                b043Aкк043Aк043A = 9;
            }
            b043Aкк043Aк043A = b041CММ041C041CМ();
        }
        return this.b043Aк043Aкк043A;
    }

    public ccgcgc.GenericLocation bММ041C041C041CМ() {
        if ((ProfilingOptions.bккк043Aк043A + bк043Aк043Aк043A) * ProfilingOptions.bккк043Aк043A
                % b043A043Aк043Aк043A != b043Aкк043Aк043A) {
            int current = ProfilingOptions.bккк043Aк043A;
            if ((bк043Aк043Aк043A + current) * current % b043A043Aк043Aк043A != b043Aкк043Aк043A) {
                ProfilingOptions.bккк043Aк043A = b041CММ041C041CМ();
                b043Aкк043Aк043A = 48;
            }
            ProfilingOptions.bккк043Aк043A = b041CММ041C041CМ();
            b043Aкк043Aк043A = 40;
        }
        return this.b043A043A043Aкк043A;
    }

    public ProfilingOptions setCustomAttributes(List<String> customAttributes) {
        int current = ProfilingOptions.bккк043Aк043A;
        int step = ProfilingOptions.bк043Aк043Aк043A;
        int modulus = ProfilingOptions.b043A043Aк043Aк043A;
        if ((current + step) * current % modulus != b043Aкк043Aк043A) {
            if (current * (step + current) % modulus != 0) {
                ProfilingOptions.bккк043Aк043A = 75;
                b043Aкк043Aк043A = b041CММ041C041CМ();
            }
            ProfilingOptions.bккк043Aк043A = b041CММ041C041CМ();
            b043Aкк043Aк043A = 31;
        }
        // The caller's list itself is kept, so later changes to that list show through
        // b041C041CМ041C041CМ.
        this.bк043A043Aкк043A = customAttributes;
        return this;
    }

    public ProfilingOptions setLocation(Location location) {
        // When this returns false, the location is dropped and any location stored earlier is
        // kept.
        if (jjjjoo.joojjo.b0413041304130413Г0413()) {
            // The conversion runs before the counter check, so the stored value depends only on
            // the location argument.
            ccgcgc.GenericLocation genericLocation = oojojj.bгг0433ггг(location, true);
            int current = ProfilingOptions.bккк043Aк043A;
            if (current * (bк043Aк043Aк043A + current) % b043A043Aк043Aк043A != 0) {
                ProfilingOptions.bккк043Aк043A = b041CММ041C041CМ();
                b043Aкк043Aк043A = 70;
            }
            this.b043A043A043Aкк043A = genericLocation;
        }
        return this;
    }

    public ProfilingOptions setSessionID(String sessionId) {
        int current = ProfilingOptions.bккк043Aк043A;
        int step = ProfilingOptions.bк043Aк043Aк043A;
        int modulus = ProfilingOptions.b043A043Aк043Aк043A;
        if ((current + step) * current % modulus != 0) {
            if ((step + current) * current % modulus != b043Aкк043Aк043A) {
                ProfilingOptions.bккк043Aк043A = b041CММ041C041CМ();
                b043Aкк043Aк043A = 69;
            }
            ProfilingOptions.bккк043Aк043A = b041CММ041C041CМ();
            b043Aкк043Aк043A = 18;
        }
        this.b043Aк043Aкк043A = sessionId;
        return this;
    }
}
