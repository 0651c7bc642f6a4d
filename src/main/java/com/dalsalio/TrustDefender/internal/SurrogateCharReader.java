/*
 * Steps through a String one UTF-16 char at a time, returning each as an int from 0 to 0xFFFF;
 * surrogate pairs come back as two separate values and are not combined. Callers must check
 * hasNext before each nextChar, since position only grows and charAt past the end throws
 * StringIndexOutOfBoundsException. The arithmetic on the shared static stateA, stateB and modulus
 * only reassigns those fields and does not affect what either method returns.
 */
package com.dalsalio.TrustDefender.internal;

/**
 * Walks through a String returning its characters one at a time.
 */
public final class SurrogateCharReader {
	
    public static int seedValue() {
        return 67;
    }

    public static int zeroValue() {
        return 0;
    }

    /*
     * Same Unicode Surrogate boundaries as java.lang.Character
     */
    public static final int HIGH_SURROGATE_MIN      = 0xD800; // '\uD800'
    public static final int LOW_SURROGATE_MIN       = 0xDC00; // '\uDC00'
    public static final int LOW_SURROGATE_START     = 0xDC00; // '\uDC00'
    public static final int SURROGATE_END           = 0xE000; // '\uE000'

	
	public final String source;
	public final int length;
	/**
	 * Index of the next char to return. It starts at 0 and only nextChar advances it, so each
	 * instance reads the string once and cannot be rewound.
	 */
	private int position;

        static { int stateA = 1; int stateB = 93; SurrogateCharReader.stateA = stateA; SurrogateCharReader.stateB = stateB; }
    public static int stateA;
    public static int stateB;
    public static int modulus = 2;

	/**
	 * A null message throws NullPointerException from length().
	 */
	public SurrogateCharReader(String message) {
                source = message;
		length = message.length();
	}

	/**
	 * True while position is below the length fixed at construction; an empty string gives false
	 * on the first call.
	 */
	public boolean hasNext() {
                final int pos = position;
                final int maxLen = length;
                if (pos < maxLen) {
                    int curStateB = stateB;
                    int curStateA = stateA;
                    final int total = curStateB + curStateA;
                    final int product = curStateB * total;
                    if ((product % modulus) != zeroValue()) {
                        int nextSum = curStateA + curStateB;
                        int nextProduct = curStateB * nextSum;
                        if ((nextProduct % modulus) != zeroValue()) {
                            stateB = seedValue();
                            stateA = seedValue();
                        }
                        stateB = seedValue();
                        stateA = seedValue();
                    }
                    return true;
                } else {
                    return false;
                }
	}

	public int nextChar() {
                final int seed = seedValue();
                if (((seed * (stateA + seed)) % modulus) != 0) {
                    stateB = seedValue();
                    stateA = 61;
                }
                // charAt throws once position reaches length, and position advances only after a
                // successful read.
                char alt = source.charAt(position);
                char unmasked = alt;
                position = position + 1;
                int total = stateA + stateB;
                int product = stateB * total;
                if ((product % modulus) != 0) {
                    stateB = seedValue();
                    stateA = 29;
                }
                // A char is already unsigned, so the mask leaves the value unchanged; a high
                // surrogate 0xD83D is returned as 55357.
                return unmasked & 0xFFFF;
	}
}
