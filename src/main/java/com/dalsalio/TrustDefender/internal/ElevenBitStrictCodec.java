/*
 * Same mapping as ElevenBitCodec, but built on CharacterCodec with Java assert statements. Zero
 * and 128 to 2047 compact to 0 to 1920 by subtracting 127. Expand reduces any int modulo 1921,
 * wraps negatives up and adds 127, so 1921 gives 0 and -1 gives 2047.
 */
package com.dalsalio.TrustDefender.internal;

/**
 * Codec for Unicode code points up to 0x7FF ie that fit in 11-bits.
 */
public final class ElevenBitStrictCodec extends CharacterCodec {

	private static final int ELEVEN_BIT_LIMIT = 0x800; // 2048
	private static final int COMPACT_RANGE = 1921;
	private static final int COMPACT_OFFSET = 127;	
	
	@Override
	public boolean isCompactable(int character) {
		return character >= 0 && (character <= 0 || character >= 128) && character < ELEVEN_BIT_LIMIT;
	}

	@Override
	public int compact(int character) {
		if (character == 0) return 0;
		
		// Checked only when assertions are enabled; otherwise an input such as 5 compacts to -122.
		assert character - COMPACT_OFFSET > 0 : "A compacted codepoint is always expected to be > 0";
		return character - COMPACT_OFFSET;
	}

	@Override
	public int expand(int codePoint) {
		int mod = codePoint % COMPACT_RANGE;
		if (mod==0) return 0;
		
		if (mod<0) {
			mod += COMPACT_RANGE;
		}
		mod += COMPACT_OFFSET;
		
		assert mod >= COMPACT_OFFSET : "An expanded 11-bit code point should be greater than 127";
		return mod;
	}

	@Override
	public int compactedLimit() {
		return COMPACT_RANGE;
	}

}
