/*
 * Sends GET and POST requests to a server and turns each outcome, including I/O failures, into a
 * JalranoResponse instead of throwing. getPath and postPath prepend baseUrl, get and post delegate
 * to request, which opens a connection through the shared UrlConnectionWrapper, sets the timeout
 * and headers, writes an optional JSON body, then reads the response. setAuthToken changes the
 * token sent on every later request.
 */
package com.jalrano.ordertrack.http.connection;

import android.content.Context;
import android.util.Log;

import com.jalrano.ordertrack.http.JalranoResponse;
import com.jalrano.ordertrack.util.SSLManager;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;

public class HttpConnectionManager {
	private final String baseUrl;

	private UrlConnectionWrapper connectionWrapper;
	private String authToken;

	public HttpConnectionManager(Context context, String baseUrl) {
		this.baseUrl = baseUrl;

		// Stays null if building the SSL context throws any of the caught exceptions; the wrapper
		// then opens HTTPS URLs with the platform's default socket factory.
		SSLContext sslContext = null;
		try {
			sslContext = SSLManager.createDefaultSslContext(context);
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}

		connectionWrapper = new UrlConnectionWrapper(sslContext);
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public JalranoResponse get(String url) {
		return request(url, "GET", null);
	}

	public JalranoResponse post(String url, JsonElement body) {
		return request(url, "POST", body);
	}

	/**
	 * An IOException from opening or writing becomes an error JalranoResponse here, and
	 * readResponse does the same for reading, so callers get a response object on every path.
	 */
	private JalranoResponse request(String url, String method,
			JsonElement body) {
		try {
			HttpURLConnection conn = openConnection(url, method);

			// Output must be enabled before the body is written; GET passes a null body, so
			// nothing is sent.
			if (body != null) {
				conn.setDoOutput(true);
				UrlConnectionWrapper.writeBody(conn, body);
			}

			return readResponse(conn);
		} catch (IOException e) {
			return new JalranoResponse(e);
		}
	}

	private HttpURLConnection openConnection(String url, String method)
			throws IOException {
		HttpURLConnection conn = connectionWrapper.open(url);
		conn.setRequestMethod(method);
		conn.setConnectTimeout(10000);
		applyHeaders(conn);
		return conn;
	}

	private void applyHeaders(HttpURLConnection conn) {
		conn.setRequestProperty("CLIENT", "JALRANO SDK (android)");
		conn.setRequestProperty("CLIENT-VERSION", "1.1.16");

		// The header is left out when the token is null or empty, e.g. before setAuthToken is
		// first called.
		if (authToken != null && !authToken.isEmpty())
			conn.setRequestProperty("Authorization", "Token token="
					+ this.authToken);
	}

	private static JalranoResponse readResponse(HttpURLConnection conn) {
		try {
			int code = conn.getResponseCode();
			Log.i("ConnectionHandler", conn.getRequestMethod() + " "
					+ conn.getURL().getPath() + ": " + code);

			// Only status 200 has its body parsed; any other code, such as 201 or 404, yields a
			// response with a null body.
			if (code == HttpURLConnection.HTTP_OK)
				return new JalranoResponse(code,
						UrlConnectionWrapper.readJson(conn));
			else
				return new JalranoResponse(code, null);
		} catch (IOException e) {
			return new JalranoResponse(e);
		}
	}

	public JalranoResponse getPath(String path) {
		return get(baseUrl + path);
	}
	
	public JalranoResponse postPath(String path, JsonElement body) {
		return post(baseUrl + path, body);
	}

	/**
	 * Example: orderUuid "abc" posts to baseUrl + "/shared/orders/abc/rating".
	 */
	public JalranoResponse postRating(String orderUuid, JsonElement body) {
		return postPath("/shared/orders/" + orderUuid + "/rating", body);
	}
}
