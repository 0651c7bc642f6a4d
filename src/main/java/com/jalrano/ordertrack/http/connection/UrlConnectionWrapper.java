/*
 * Opens connections and moves JSON in and out of them for HttpConnectionManager: open applies the
 * custom SSL socket factory to https URLs, writeBody sends a UTF-8 JSON body, and readJson parses
 * the response body.
 */
package com.jalrano.ordertrack.http.connection;

import com.jalrano.ordertrack.util.Streams;
import com.google.gson.JsonElement;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlConnectionWrapper {
	static JSONObject readJson(URLConnection conn) throws IOException {
		try {
			InputStream is = conn.getInputStream();
			// A body that is not a JSON object is logged and replaced by an empty JSONObject, so
			// the request does not fail.
			return new JSONObject(Streams.readStreamToString(is));
		} catch (JSONException e) {
			e.printStackTrace();
			return new JSONObject();
		}

	}

	static void writeBody(URLConnection conn, JsonElement json)
			throws IOException {
		// Must come before getOutputStream, since headers can no longer be changed once the
		// connection starts sending.
		conn.setRequestProperty("Content-Type", "application/json");

		OutputStream os = conn.getOutputStream();
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os,
				"UTF-8"));
		writer.write(json.toString());
		writer.flush();
		writer.close();
		os.close();
	}

	private SSLContext sslContext;

	UrlConnectionWrapper(SSLContext sslContext) {
		this.sslContext = sslContext;
	}

	public HttpURLConnection open(String url) throws IOException {
		URL url2 = new URL(url);

		HttpURLConnection conn;

		// The factory is set only when a context exists and the URL starts with "https"; other
		// URLs keep the default behavior.
		if (sslContext != null && url.startsWith("https")) {
			conn = (HttpsURLConnection) url2.openConnection();
			((HttpsURLConnection) conn).setSSLSocketFactory(sslContext
					.getSocketFactory());
		} else {
			conn = (HttpURLConnection) url2.openConnection();
		}

		return conn;
	}

}
