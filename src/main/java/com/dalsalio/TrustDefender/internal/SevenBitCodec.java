/*
 * Maps code points 1 to 127 onto 0 to 126 by subtracting 1. Expand takes any int modulo 127, wraps
 * negatives up and adds 1, so its results stay in 1 to 127.
 */
package com.dalsalio.TrustDefender.internal;

/**
 * A Codec to compact 7-bit characters. It
 * excludes 0, so an expanded code point is always > 0.
 *
 */
public final class SevenBitCodec extends CharacterCodec {
	private static final int SEVEN_BIT_LIMIT = 128;
	private static final int COMPACT_RANGE = 127;
	private static final int COMPACT_OFFSET = 1;

	@Override
	public boolean isCompactable(int character) {
		return character >= 1 && character < SEVEN_BIT_LIMIT;
	}

	@Override
	public int compact(int character) {
		// Input outside 1 to 127 is not checked here and yields a value outside 0 to 126.
		return character - COMPACT_OFFSET;
	}

	@Override
	public int expand(int codePoint) {
		// For example, 126 gives 127, 127 gives 1, and -1 gives -1 + 127 + 1 = 127.
		codePoint = (codePoint % COMPACT_RANGE)
						 + ((codePoint % COMPACT_RANGE < 0) ? COMPACT_RANGE : 0)
						 + COMPACT_OFFSET;
		
		assert codePoint > 0 : "An expanded codepoint is always expected to be > 0";
		return codePoint;
	}
	
	@Override
	public int compactedLimit() {
		return COMPACT_RANGE;
	}
}
