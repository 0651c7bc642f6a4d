/*
 * Enriches a FansException with server error details from the HTTP body of a Volley failure in its
 * cause chain. It finds a NetworkException (the exception itself or a cause), then a VolleyError
 * below it, deserializes the body as ErrorsDTO and stores those errors on the exception. If the
 * first error's code is in the informative map, its string resource is set on that error and the
 * exception is returned wrapped in an InformativeException.
 */
package com.cyvivex.core.impl;

import android.os.Build;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.cyvivex.core.R;
import com.cyvivex.core.dto.ErrorsDTO;
import com.cyvivex.core.exception.FansException;
import com.cyvivex.core.exception.InformativeException;
import com.cyvivex.core.exception.NetworkException;
import com.cyvivex.core.spi.ErrorResponseParser;
import com.cyvivex.core.spi.ObjectSerializer;

import java.util.HashMap;

public class ErrorResponseParserImpl implements ErrorResponseParser {

	private ObjectSerializer serializer;

	/**
	 * Maps server error codes to string resource ids used as error details; filled from the
	 * constructor before any parse call.
	 */
	protected HashMap<Integer, Integer> informativeErrorDetailsMap;

	public ErrorResponseParserImpl(ObjectSerializer serializer) {
		this.informativeErrorDetailsMap = new HashMap<>();
		this.serializer = serializer;
		initInformativeErrorDetails();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends FansException> T parseErrorResponse(T exception) {
		NetworkException networkException = null;

		if (!(exception instanceof NetworkException)) {
			Throwable cause = exception.getCause();

			// Stops at the first NetworkException among the causes; if none is found no body is
			// parsed.
			while (cause != null && cause != exception) {
				if (cause instanceof NetworkException) {
					networkException = (NetworkException) cause;
					break;
				}

				cause = cause.getCause();
			}
		} else {
			networkException = (NetworkException) exception;
		}

		if (networkException != null) {
			Throwable cause = networkException.getCause();
			VolleyError volleyError = null;

			// Walks down from the NetworkException's cause to the first VolleyError; the last
			// check stops on a throwable that is its own cause.
			while (cause != null && !(cause instanceof VolleyError) && cause != cause.getCause()) {
				cause = cause.getCause();
			}

			if (cause != null && cause instanceof VolleyError) {
				volleyError = (VolleyError) cause;
				NetworkResponse response = volleyError.networkResponse;

				// A VolleyError with no networkResponse or no body leaves the exception's errors
				// unchanged.
				if (response != null && response.data != null) {
					String data = new String(response.data);
					try {
						ErrorsDTO errorsDTO = serializer.deserialize(data, ErrorsDTO.class);

						if (errorsDTO != null) {
							exception.setErrors(errorsDTO.getErrors());
						}
					} catch (FansException e) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
							exception.addSuppressed(e);
						}
					}
				}
			}
		}

		// Runs whether or not a body was parsed, so errors already set on the exception can still
		// trigger the wrapping.
		com.cyvivex.core.model.Error error = exception.getFirstError();

		// if informative error, wrap the exception in InformativeException
		if (error != null && informativeErrorDetailsMap.containsKey(error.getCode())) {
			error.setDetailsIdRes(informativeErrorDetailsMap.get(error.getCode()));
			// The caller receives a new InformativeException built around the original rather than
			// the instance it passed in.
			return (T) new InformativeException(exception);
		}

		return exception;
	}

	/**
	 * Each entry pairs a numeric code with its fe_api_error string resource; adding a code here
	 * makes that error informative.
	 */
	private void initInformativeErrorDetails() {
		informativeErrorDetailsMap.put(5000, R.string.fe_api_error_5000);
		informativeErrorDetailsMap.put(5020, R.string.fe_api_error_5020);
		informativeErrorDetailsMap.put(4000, R.string.fe_api_error_4000);
		informativeErrorDetailsMap.put(5060, R.string.fe_api_error_5060);
		informativeErrorDetailsMap.put(4020, R.string.fe_api_error_4020);
		informativeErrorDetailsMap.put(4040, R.string.fe_api_error_4040);
		informativeErrorDetailsMap.put(3000, R.string.fe_api_error_3000);
		informativeErrorDetailsMap.put(3060, R.string.fe_api_error_3060);
		informativeErrorDetailsMap.put(5040, R.string.fe_api_error_5040);
		informativeErrorDetailsMap.put(3020, R.string.fe_api_error_3020);
		informativeErrorDetailsMap.put(7000, R.string.fe_api_error_7000);
		informativeErrorDetailsMap.put(6091, R.string.fe_api_error_6091);
		informativeErrorDetailsMap.put(6092, R.string.fe_api_error_6092);
		informativeErrorDetailsMap.put(6095, R.string.fe_api_error_6095);
		informativeErrorDetailsMap.put(6096, R.string.fe_api_error_6096);
		informativeErrorDetailsMap.put(6097, R.string.fe_api_error_6097);
		informativeErrorDetailsMap.put(6301, R.string.fe_api_error_6301);
		informativeErrorDetailsMap.put(6302, R.string.fe_api_error_6302);
		informativeErrorDetailsMap.put(6400, R.string.fe_api_error_6400);
		informativeErrorDetailsMap.put(3007, R.string.fe_api_error_3007);
		informativeErrorDetailsMap.put(6805, R.string.fe_api_error_6805);
		informativeErrorDetailsMap.put(6806, R.string.fe_api_error_6806);
		informativeErrorDetailsMap.put(6807, R.string.fe_api_error_6807);
	}
}
