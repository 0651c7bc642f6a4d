package com.cyvivex.core.spi;

import android.content.Context;

import com.cyvivex.core.exception.NetworkException;

import java.util.List;
import java.util.Map;

/**
 * A HttpClient class that can be used to make http calls to the
 * backend.<br>
 * 
 */
public interface HttpConnector {

	/**
	 * Request methods accepted by the sendRequest overloads.
	 */
	public static enum Method {
		GET, POST, PUT, DELETE, HEAD, OPTIONS, TRACE, PATCH
	}

	/**
	 * Send http request to the backend and get back the response.
	 * 
	 * @param absoluteUrl
	 *            Absolute URL to connect with
	 * @param method
	 *            type of method GET, PUT, POST, etc
	 * @param request
	 *            The post body
	 * @return Result sent by the server
	 * @throws NetworkException
	 */
	public String sendRequest(Method method, String absoluteUrl, String request)
			throws NetworkException;

	/**
	 * Send http request to the backend and get back the response.
	 *
	 * @param absoluteUrl
	 *            Absolute URL to connect with
	 * @param method
	 *            type of method GET, PUT, POST, etc
	 * @param request
	 *            The post body
	 * @param connectTimeout
	 * 			  Time in ms
	 * @return Result sent by the server
	 * @throws NetworkException
	 */
	public String sendRequest(Method method, String absoluteUrl, String request, int connectTimeout)
			throws NetworkException;

	/**
	 * Downloads the contents at the given URL.
	 *
	 * @param urlString
	 * @return
	 * @throws NetworkException
	 */
	public String downloadUrl(String urlString) throws NetworkException;

	/**
	 * Send an HTTP request to the absolute URL
	 *
	 * @param absoluteUrl
	 * @return
	 * @throws NetworkException
	 */
	public String sendRequestUsingAbsoluteUrl(String absoluteUrl) throws NetworkException;

	/**
	 * Used to set the authentication parameters on the HTTP connector
	 * @param user
	 */
	public void setAuthenticationParams(User user);

	/**
	 * Used to close all the http connectors that were created by the HttpConnector.
	 *
	 * @throws NetworkException
	 */
	public void close() throws NetworkException;

	/**
	 * Returns the list of HTTP connectors in use by the main HTTP connector.
	 *
	 * @return
	 */
	public List<HttpConnector> getSubConnectors();

    public String getCurrentLanguage(Context context);

	void addHeader(String key, String value);

	/**
	 * Overload taking a header map for this single request, next to the method-and-URL forms
	 * above.
	 */
	String sendRequest(Method method, String absoluteUrl, String request, Map<String, String> headers) throws NetworkException;
}
