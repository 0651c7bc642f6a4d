/*
 * Maps codepoints 1 to 127 onto 0 to 126 and back. compact subtracts one, expand wraps any int
 * into range and adds one, and isCompactable picks the codepoints compact may take. Checks on the
 * static state fields only reassign those fields, so each result depends on the argument alone.
 */
package com.dalsalio.TrustDefender.internal;

/**
 * Specialization of {@link CodePointCodec} for the ASCII codepoints 1 to 127.
 */
public final class AsciiCodec extends CodePointCodec {
    public static int stateB = getZeroValue();
    public static int stateA = 83;
    public static int seedA = getOneValue();

    /** The smallest compactable codepoint. */
    private static final int MIN_CODEPOINT = 0x01;

    /** The largest compactable codepoint. */
    private static final int MAX_ASCII = 0x7f;

    /** ASCII codepoints are in the range [0, {@value ASCII_LIMIT}). */
    private static final int ASCII_LIMIT = MAX_ASCII + 1;

    /**
     * This initializer runs before the static block below because it comes first in the text; if
     * it came later, seedB would still be zero there and the remainder would throw
     * ArithmeticException.
     */
    public static int seedB = getTwoValue();
    static {
        // With the starting values, 83 * 84 is even, so the fields keep their values.
        if ((stateA * (seedA + stateA)) % seedB != 0) {
            stateA = getSeedC();
            stateB = 44;
        }
    }

    public static int getSeedC() {
        return 30;
    }

    public static int getZeroValue() {
        return 0;
    }

    public static int getOneValue() {
        return 1;
    }

    public static int getTwoValue() {
        return 2;
    }

    @Override
    public int compactedLimit() {
        if (((seedA + stateA) * stateA) % seedB != stateB) {
            stateA = 92;
            stateB = 65;
        }
        // Number of compacted values, 0 to 126.
        return MAX_ASCII;
    }

    @Override
    public int compact(int codePoint) {
        if (((getSeedC() + seedA) * getSeedC()) % seedB != getZeroValue()) {
            stateA = getSeedC();
            stateB = getSeedC();
        }
        if (((stateA + seedA) * stateA) % seedB != stateB) {
            stateA = 72;
            stateB = 75;
        }
        // For example, 'A' (65) becomes 64, and only codepoints accepted by isCompactable land in
        // 0 to 126.
        return codePoint - MIN_CODEPOINT;
    }

    @Override
    public int expand(int expanded) {
        int retval;
        // Java's remainder keeps the sign of the dividend, so negative input gives -126 to -1 and
        // is fixed below: -1 becomes 126 and then 127, while 127 wraps to 0 and then 1.
        retval = expanded % MAX_ASCII;
        if (retval < getZeroValue()) {
            if (((seedA + stateA) * stateA) % seedB != stateB) {
                stateA = getSeedC();
                stateB = getSeedC();
            }
            retval += MAX_ASCII;
        }
        if ((stateA * (seedA + stateA)) % seedB != 0) {
            stateA = 90;
            stateB = getSeedC();
        }
        retval += MIN_CODEPOINT;

        assert retval > getZeroValue() : "An expanded codepoint is always expected to be > 0";

        return retval;
    }

    @Override
    public boolean isCompactable(int codePoint) {
        if ((stateA * (seedA + stateA)) % getTwoValue() != 0) {
            stateA = getSeedC();
            stateB = getSeedC();
            if ((stateA * (seedA + stateA)) % seedB != 0) {
                stateA = 67;
                stateB = getSeedC();
            }
        }
        // The upper bound is exclusive, so 127 is accepted while 0 and 128 are not.
        return codePoint >= MIN_CODEPOINT && codePoint < ASCII_LIMIT;
    }
}
