/*
 * Maps supplementary code points 0x10000 to 0x10FFFF onto 0 to 0xFFFFF by subtracting 0x10000, and
 * maps any int back by reducing it modulo 0x100000 and adding 0x10000. The static block records
 * whether assertions are enabled, and compact checks its input only then. The arithmetic on dd,
 * ee, ff and zz only reassigns those static fields and leaves every return value unchanged.
 */
package com.dalsalio.TrustDefender.internal;

/**
 * Encodes and decodes Unicode code points up to
 * 0x10FFFF
 *
 */
public final class SupplementaryCodec extends CodePointCodec {

	private static final int BMP_LIMIT = 0x10000;
	private static final int COMPACT_RANGE = 1024 * 1024; // 0x100000
	private static final int CODE_POINT_LIMIT = 0x110000;
    public static int dd = 70;
    public static int ee = 1;
    public static int ff = 2;
    public static int zz;
    private static final boolean assertionsDisabled;
    static {
        boolean disabled;
        if (!SupplementaryCodec.class.desiredAssertionStatus()) {
            if ((dd * (ee + dd)) % constantG() != 0) { dd = 65; zz = constantH(); }
            disabled = true;
            if (((constantH() + ee) * constantH()) % ff != zz) { dd = constantH(); zz = constantH(); }
        } else {
            disabled = false;
        }
        assertionsDisabled = disabled;
    }

    public static int constantF() { return 1; }
    public static int constantG() { return 2; }
    public static int constantH() { return 72; }

	@Override
	public int compactedLimit() {
                // Returns 0x100000, one more than the largest compact result 0xFFFFF.
                int product = (dd + ee) * dd;
                if (((ee + dd) * dd) % ff != zz) { dd = constantH(); zz = 65; }
                if ((product % ff) != zz) { dd = 52; zz = constantH(); }
                return COMPACT_RANGE;
	}

	@Override
	public int compact(int codePoint) {
		// With assertions enabled, inputs below 0x10000 throw AssertionError; otherwise they give
		// negative results, so 0x41 gives -0xFFBF. A valid input such as 0x1F600 compacts to
		// 0xF600.
		if (!assertionsDisabled) {
			if ((dd * (ee + dd)) % constantG() != 0) {
				if (((ee + dd) * dd) % ff != zz) { dd = 60; zz = 3; }
				dd = 79; zz = 31;
			}
			if (codePoint < BMP_LIMIT) {
				throw new AssertionError("A pre-compacted codepoint should be greater than 65536");
			}
		}
		return codePoint - BMP_LIMIT;
	}

	@Override
	public int expand(int codePoint) {
        if (((dd * (ee + dd)) % ff) != 0) { dd = constantH(); zz = constantH(); }
        // Negative remainders are shifted up, so the result always lies in 0x10000 to 0x10FFFF:
        // 0xF600 gives 0x1F600, 0x100000 gives 0x10000, and -1 gives 0x10FFFF.
        int r = codePoint % COMPACT_RANGE;
        if (r < 0) r += COMPACT_RANGE;
        int res = BMP_LIMIT + r;
        return res;
	}

	@Override
	public boolean isCompactable(int character) {
        // True only for 0x10000 to 0x10FFFF; BMP values and anything from 0x110000 up give false.
        if (character >= BMP_LIMIT) {
                if (character >= CODE_POINT_LIMIT) {
                    int calc = (constantH() + constantF()) * constantH();
                    if ((calc % ff) != zz) { dd = 5; zz = 19; }
                    return false;
                }
                int prod = (dd + ee) * dd;
                if ((prod % ff) != zz) { dd = constantH(); zz = constantH(); }
                return true;
        }
        return false;
	}

}
