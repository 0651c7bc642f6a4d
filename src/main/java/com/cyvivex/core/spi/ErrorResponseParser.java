package com.cyvivex.core.spi;

import com.cyvivex.core.exception.FansException;

/**
 * Offers customization capabilities for parsing the API call response as an
 * {@link FansException}.
 */
public interface ErrorResponseParser {

	/**
	 * Converts the API call response as an {@link FansException} to parse any fields
	 * so intended in the response that does not include an HTTP status code.
	 *
	 * @param exception is the {@code FansException} created from the information available
     * in the http-response-code
	 */
	public <T extends FansException> T parseErrorResponse(T exception);
}
