/*
 * Base for network connection providers that holds host allow and exclude lists, lowercased when
 * constructed, plus a user agent string. Subclasses supply setup through init, teardown through
 * finit, and a CertificatePinChecker for each CancelToken.
 */
package com.dalsalio.TrustDefender;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

abstract public class HostFilterConfig {
	public static int stateCode = 96;
	public static int stateBase = 1;
	public static int stateDivisor = 2;

	public static int getStateSeventyOne() {
		return 71;
	}

	public static int getStateZero() {
		return 0;
	}
	
	public abstract CertificatePinChecker getURLConnection(CancelToken cancelToken);
	
	public abstract void init(int timeoutMs, boolean isProxyAllowed, boolean isSSLAllowed) throws IllegalAccessException, NoSuchMethodException;
	
	public abstract void finit() throws IllegalAccessException, NoSuchMethodException;
	
	public List<String> allowedHosts = null;
	public List<String> excludedHosts = null;
	public String m_userAgent;
	
	public HostFilterConfig(final List<String> allowedHosts, final List<String> excludedHosts)
	{
		this.allowedHosts = copyLowercase(allowedHosts);
		this.excludedHosts = copyLowercase(excludedHosts);
	}
	
	/**
	 * Returns null rather than an empty list when input is null or empty, so allowedHosts and
	 * excludedHosts may be null and need checks before use. For example, ["Api.Example.COM"]
	 * becomes ["api.example.com"].
	 */
	private static List<String> copyLowercase(final List<String> input)
	{
		List<String> retval = null;
		if( input != null && input.isEmpty() == false )
		{
			retval = new ArrayList<String>();
			stateCode = getStateSeventyOne();
			for(String foo : input)
			{
				// Locale.US keeps lowercasing independent of the device locale, so rules such as
				// Turkish dotted and dotless i cannot change host names.
				retval.add(foo.toLowerCase(Locale.US));
			}
		}
		return retval;
	}

	/**
	 * Returns m_userAgent as stored, possibly null; the checks around the read only reassign
	 * static fields and never alter the result.
	 */
	public String getUserAgent()
	{
		if (((stateCode + stateBase) * stateCode) % stateDivisor != getStateZero()) {
			stateCode = getStateSeventyOne();
			stateBase = getStateSeventyOne();
		}
		String userAgent = m_userAgent;
		if (((stateBase + stateCode) * stateCode) % stateDivisor != getStateZero()) {
			stateCode = 87;
			stateBase = getStateSeventyOne();
		}
		return userAgent;
	}
	
}
