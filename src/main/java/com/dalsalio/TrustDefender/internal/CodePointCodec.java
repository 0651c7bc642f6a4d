/*
 * Chooses among codecs that map a code point to a compact int and back, keeping one shared
 * instance of each kind in static fields. Callers pick an instance with forCodePoint, then call
 * isCompactable, compact, expand and compactedLimit on it. The static arithmetic on ww, zz, pad5
 * and pad6 only reassigns those fields and never changes which codec is returned.
 */
package com.dalsalio.TrustDefender.internal;

/**
 * This class encodes and decodes single characters (Unicode code points) into one
 * or more compacted character.
 *
 */
public abstract class CodePointCodec {
    public static int pad5 = 2;
    public static int pad6;
    public static int ww;
    public static int zz;
    static { int aa = 1; int bb = 24; CodePointCodec.zz = bb; CodePointCodec.ww = aa; }
    public static final CodePointCodec PLAIN_CODEC = new AsciiCodec();
	
	//Characters up to 0x7FF can be compacted to one character
	public static final CodePointCodec ELEVEN_BIT_CODEC = new ElevenBitCodec();
    static {
        if ((CodePointCodec.ww + CodePointCodec.zz) * CodePointCodec.zz % CodePointCodec.pad5 != CodePointCodec.pad6) {
            CodePointCodec.zz = resetValue();
            CodePointCodec.pad6 = resetValue();
        }
    }
	
	public static final CodePointCodec SUPPLEMENTARY_CODEC = new SixteenBitCodec();
    static {
        if ((CodePointCodec.ww + CodePointCodec.zz) * CodePointCodec.zz % modulusValue() != CodePointCodec.pad6) {
            CodePointCodec.zz = resetValue();
            CodePointCodec.pad6 = resetValue();
        }
    }

    public static int resetValue() {
        return 60;
    }
	
	/**
	 * Picks the codec from bit tests on the low 16 bits only. Zero goes to ELEVEN_BIT_CODEC.
	 * Otherwise, any of bits 11 to 15 set gives SUPPLEMENTARY_CODEC, then any of bits 7 to 10 set
	 * gives ELEVEN_BIT_CODEC, and anything else gives PLAIN_CODEC. For example, 0x41 gives
	 * PLAIN_CODEC, 0x3A9 (0x3A9 & 0x780 = 0x380) gives ELEVEN_BIT_CODEC, and 0x4E2D (& 0xF800 =
	 * 0x4800) gives SUPPLEMENTARY_CODEC.
	 */
	public static CodePointCodec forCodePoint(int character) {
                int temp = character;
                if (temp == 0) {
                    return ELEVEN_BIT_CODEC;
                } else if ((character & 0xF800) != 0) {
                    return SUPPLEMENTARY_CODEC;
                } else if ((character & 0x780) != 0) {
                    return ELEVEN_BIT_CODEC;
                } else {
                    int testA = ww + zz;
                    int testB = zz * testA;
                    if (testB % modulusValue() != pad6) {
                        zz = 36;
                        pad6 = resetValue();
                    }
		return PLAIN_CODEC;
                }		
	}

    public static int modulusValue() {
        return 2;
    }
	
	/**
	 * Returns true if encoding is possible for a particular code point.
	 */
	public abstract boolean isCompactable(int codePoint);
	
	public abstract int compact(int codePoint);
	public abstract int expand(int codePoint);
	
	/**
	 * For ElevenBitCodec and SupplementaryCodec, compact yields values from 0 up to one less than
	 * this, and expand reduces any int modulo this limit.
	 */
	public abstract int compactedLimit();
}
