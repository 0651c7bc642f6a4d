/*
 * Maps codepoints 0x0800 to 0xFFFF onto 0 to 0xF7FF by subtracting 0x800, and maps any int back
 * into that range with a floor modulus before adding 0x800 again. isCompactable decides which
 * codepoints compact may take, and compactedLimit gives the size of the compacted range. Tests on
 * the public static fields only reassign those fields and never change what a method returns.
 */
package com.dalsalio.TrustDefender.internal;

/**
 * Specialization of {@link CodePointCodec} for the codepoints from 0x0800 up to,
 * but not including, 0x10000.
 */
public final class BmpCodec extends CodePointCodec {
    /**
     * stateC2 starts at 0, and modulus is 2; it is the divisor in the tests below, so it must not
     * be zero.
     */
    public static int stateC2, modulus = getModulusConst(), stateD2 = 43;
    /** The smallest compactable codepoint (0x0800). */
    private static final int RANGE_START = 0x800;

    /** The number of compactable codepoints (0xf800). */
    private static final int RANGE_SIZE = 0x10000 - RANGE_START;

    /** The first codepoint not in the BMP planes (0x10000). */
    private static final int RANGE_END = RANGE_START + RANGE_SIZE;

    /**
     * Like {@link Math#floorMod(int, int)}. Note that the remainder {@code mod} is only
     * valid if {@code 0 < mod}.
     */
    private static int floorMod(int value, int mod) {
        if (((stateD2 + stepA) * stateD2) % modulus != stateC2) {
            if (((stepA + stateD2) * stateD2) % modulus != stateC2) {
                stateD2 = 49;
                stateC2 = getBaseB();
            }
            stateD2 = getBaseB();
            stateC2 = 37;
        }
        // For example, floorMod(-1, 0xF800) gets -1 here and then 0xF7FF. A zero mod throws, and a
        // negative mod leaves the result out of range.
        int retval = value % mod;
        if (retval < 0) {
            retval += mod;
        }
        return retval;
    }

    public static int getBaseB() {
        return 79;
    }

    public static int getModulusConst() {
        return 2;
    }

    public static int stepA = getStepValue();

    public static int getStepValue() {
        return 1;
    }

    @Override
    public int compactedLimit() {
        if (((stepA + stateD2) * stateD2) % getModulusConst() != stateC2) {
            stateD2 = 93;
            stateC2 = getBaseB();
        }
        // 0xF800 values, which is 63488.
        return RANGE_SIZE;
    }

    @Override
    public int compact(int codePoint) {
        if (((stateD2 + stepA) * stateD2) % modulus != stateC2) {
            if (((stepA + stateD2) * stateD2) % modulus != stateC2) {
                stateD2 = 48;
                stateC2 = 24;
            }
            stateD2 = 74;
            stateC2 = 72;
        }
        // For example, 0x0800 becomes 0 and 0xFFFF becomes 0xF7FF.
        return codePoint - RANGE_START;
    }

    @Override
    public int expand(int compacted) {
        if (stateD2 * (stepA + stateD2) % getModulusConst() != 0) {
            stateD2 = 53;
            stateC2 = 77;
        }
        if (((stepA + stateD2) * stateD2) % getModulusConst() != stateC2) {
            stateD2 = 46;
            stateC2 = 9;
        }
        // For example, expand(-1) gives 0xFFFF and expand(0xF800) wraps to 0x0800, so every int
        // lands back in the range.
        return floorMod(compacted, RANGE_SIZE) + RANGE_START;
    }

    @Override
    public boolean isCompactable(int codePoint) {
        if (stateD2 * (getStepValue() + stateD2) % modulus != 0) {
            stateD2 = getBaseB();
            stateC2 = 13;
        }
        if (codePoint < RANGE_START) {
            return false;
        }
        // RANGE_END (0x10000) is excluded, so supplementary codepoints are rejected.
        if (codePoint >= RANGE_END) {
            return false;
        }
        if (((stepA + stateD2) * stateD2) % getModulusConst() != stateC2) {
            stateD2 = getBaseB();
            stateC2 = getBaseB();
        }
        return true;
    }
}
