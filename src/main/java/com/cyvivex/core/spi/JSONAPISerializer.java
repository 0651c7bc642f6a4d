package com.cyvivex.core.spi;

import com.cyvivex.core.exception.FormattingException;
import com.cyvivex.core.exception.SerializationException;

/**
 * Contract for performing JSON-API to and from JSON String serialization
 * and de-serialization.
 */
public interface JSONAPISerializer extends ObjectSerializer {

    /**
     * Unwraps the jsonString, parsing out the "data" section and returning back an
     * array of T objects.
     * @param jsonString
     * @param clazz
     * @param <T>
     * @return
     * @throws SerializationException
     * @throws FormattingException
     */
    public <T> T[] deserializeJSONAPIArray(String jsonString, Class<T> clazz)
            throws SerializationException, FormattingException;

    /**
     * Unwraps the jsonString, parsing out the "data" section and returning back an
     * object of type T.
     * @param jsonString
     * @param <T>
     * @return
     * @throws SerializationException
     * @throws FormattingException
     */
    public <T> T deserializeJSONAPIObject(String jsonString)
            throws SerializationException, FormattingException;
}
