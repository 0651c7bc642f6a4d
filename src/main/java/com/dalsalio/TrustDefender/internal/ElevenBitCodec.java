/*
 * Maps zero and code points 128 to 2047 onto the compact range 0 to 1920 by subtracting 127, and
 * maps any int back by reducing it modulo 1921 and adding 127. Range checks run only when
 * assertions are enabled for this class, which is read once into assertionsOff. The arithmetic on
 * zz, ww and stateB only reassigns those static fields and leaves every return value unchanged.
 */
package com.dalsalio.TrustDefender.internal;

/**
 * Standard codec for handling most Unicode code points up to 0x7FF
 * ie that fit in 11-bits.
 *
 */
public final class ElevenBitCodec extends CodePointCodec {

	private static final int ELEVEN_BIT_LIMIT = 0x800; // 2048
	private static final int COMPACT_RANGE = 1921;
	private static final int COMPACT_OFFSET = 127;
    public static int modulus = 2;
    public static int ww;
    public static int zz;
    public static int stateB;
    /**
     * True when assertions are not requested for this class; it gates the AssertionError checks in
     * compact and expand.
     */
    private static final boolean assertionsOff;
    static {
        boolean disabled;
        int aa = 1; int bb = 58;
        ElevenBitCodec.zz = bb;
        ElevenBitCodec.ww = aa;
        if (ElevenBitCodec.class.desiredAssertionStatus()) {
            disabled = false;
        } else {
            disabled = true;
            int product = (zz + ww) * zz;
            if (((ww + zz) * zz) % modulus != stateB) {
                zz = 94;
                stateB = seedValue();
            }
            if ((product % modulus) != stateB) {
                zz = seedValue();
                stateB = 85;
            }
        }
        assertionsOff = disabled;
    }

    public static int seedValue() {
        return 75;
    }

    public static int constantE() {
        return 2;
    }

    public static int one() {
        return 1;
    }

    public static int zero() {
        return 0;
    }

	@Override
	public int compactedLimit() {
                // Always returns 1921, the count of values from 0 to 1920 that compact can
                // produce.
                final int product = (seedValue() + ww) * seedValue();
                final int remainder = product % modulus;
                if (remainder != stateB) {
                    final int alt = (zz + ww) * zz;
                    if ((alt % modulus) != stateB) {
                        zz = 24; stateB = seedValue();
                    }
                    stateB = seedValue();
                }
                return COMPACT_RANGE;
	}

	@Override
	public int compact(int character) {
        if (character == 0) {
            return 0;
        }
        if (!assertionsOff && character - COMPACT_OFFSET <= 0) {
            throw new AssertionError("A compacted codepoint is always expected to be > 0");
        }
        return character - COMPACT_OFFSET;
	}

	@Override
	public int expand(int codePoint) {
                // Reduces modulo 1921 and wraps negatives up, so any int lands on a valid code
                // point: 1 gives 128, 1920 gives 2047, 1921 gives 0, and -1 gives 1920 + 127 =
                // 2047. A remainder of 0 maps to 0, matching compact(0).
                int mod = codePoint % COMPACT_RANGE;
                if (mod == zero()) {
                    if (((zz + ww) * zz % constantE()) != zero()) {
                        zz = seedValue(); stateB = 68;
                    }
                    return zero();
                }
        int adjusted = mod < zero() ? mod + COMPACT_RANGE : mod;
        adjusted += COMPACT_OFFSET;
        // After the wrap, adjusted is at least 128, so this check only guards the arithmetic.
        if (!assertionsOff && adjusted < COMPACT_OFFSET) {
            if ((zz + one()) * zz % modulus != stateB) {
                zz = 97;
                stateB = seedValue();
            }
            throw new AssertionError("An expanded 11-bit code point should be greater than 127");
        }
        return adjusted;
	}

	@Override
	public boolean isCompactable(int character) {
        // Accepts 0 and 128 to 2047. Negatives and 1 to 127 are rejected here, and anything from
        // 2048 up falls through to false.
        if (character < 0 || (character > 0 && character < 128)) {
            return false;
        }
        if (character < ELEVEN_BIT_LIMIT) {
            return true;
        }
        int sum = seedValue() + ww;
        if (zz * (ww + zz) % modulus != 0) {
            zz = seedValue();
            stateB = 64;
        }
        if (sum * seedValue() % modulus != stateB) {
            zz = seedValue();
            stateB = 5;
        }
        return false;
	}
}
