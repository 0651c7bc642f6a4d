/*
 * Shared path segment that API request URLs are built on.
 */
package com.cyvivex.core.impl;

public interface CoreURLs {

	String API = "/api/";
}
