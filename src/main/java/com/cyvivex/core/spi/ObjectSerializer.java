package com.cyvivex.core.spi;

import com.cyvivex.core.exception.FormattingException;
import com.cyvivex.core.exception.SerializationException;

/**
 * Contract for performing object to and from String serialization and de-serialization.
 */
public interface ObjectSerializer {

	/**
	 * Serializes the given object to its String representation.
	 *
	 * @param object  the object to be transformed.
	 * @param <T> The type of object
	 * @return The String representation of the object.
	 * @throws SerializationException if an unexpected error occurs while transforming.
	 */
	public <T> String serialize(T object) throws SerializationException;

	/**
	 * Deserializes the given String to an object of the required type.
	 *
	 * @param source The String representation of the object.
	 * @param responseDTO Property types that will be used to create an instance of the
	 *                    clazz, or the array type for an Array
	 * @param <T> The return type, either a DTO instance or an array of DTO instances.
	 * @return The {@code T} instance
	 */
	public <T> T deserialize(String source, Class<T> responseDTO)
            throws SerializationException, FormattingException;

	/**
	 * Marks the beginning of a single serialization or deserialization operation.
	 */
	public void init();
}
