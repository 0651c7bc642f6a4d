package com.dalsalio.TrustDefender.internal;

/**
 * Walks through a String returning its characters one at a time.
 */
public final class StringCharReader {
	/*
	 * Same Unicode Surrogate boundaries as java.lang.Character
	 */
	public static final int HIGH_SURROGATE_MIN      = 0xD800; // '\uD800'
	public static final int LOW_SURROGATE_MIN       = 0xDC00; // '\uDC00'
	/**
	 * This has the same value as LOW_SURROGATE_MIN.
	 */
	public static final int LOW_SURROGATE_BASE      = 0x00DC00; // '\uDC00'
	public static final int SURROGATE_END           = 0xE000; // '\uE000'

	
	public final String source;
	public final int length;
	private int position;
	
	public StringCharReader(String message) {
		source = message;
		length = message.length();
	}

	public boolean hasNext() {
		return position < length;
	}

	/**
	 * Surrogate pairs are returned as two separate units. Calling past the end throws
	 * StringIndexOutOfBoundsException.
	 */
	public int nextChar() {
		int character = source.charAt(position) & 0xFFFF;
		position++;
		return character;
	}
}
