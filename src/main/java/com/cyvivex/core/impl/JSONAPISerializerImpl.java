/*
 * Reads JSON:API documents: the text is first parsed into a JSONAPIResponse by the inherited
 * DTO-aware deserializer, then a JSONAPIParser holding this serializer turns it into objects using
 * type names registered through registerType. Parser failures are rethrown wrapped in a
 * SerializationException.
 */
package com.cyvivex.core.impl;

import com.cyvivex.core.exception.FansException;
import com.cyvivex.core.exception.FormattingException;
import com.cyvivex.core.exception.SerializationException;
import com.cyvivex.core.serialization.JSONAPIParser;
import com.cyvivex.core.serialization.JSONAPIResponse;
import com.cyvivex.core.serialization.ResponseDTO;
import com.cyvivex.core.spi.JSONAPISerializer;

import java.lang.reflect.Array;

public class JSONAPISerializerImpl extends DTOSerializerImpl implements JSONAPISerializer {

	protected JSONAPIParser jsonApiParser;

	public JSONAPISerializerImpl() {
		// The parser gets a reference to this serializer while it is still being constructed.
		this.jsonApiParser = new JSONAPIParser(this);
	}

	protected void registerType(String type, Class<?> objectType) {
		this.jsonApiParser.registerType(type, objectType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T deserializeJSONAPIObject(String response) throws SerializationException, FormattingException {
		try {
			T object = (T) this.jsonApiParser.parseObject(deserialize(response, JSONAPIResponse.class));
			if (object instanceof ResponseDTO) {
				return (T) ((ResponseDTO) object).getBusinessObject();
			} else {
				return object;
			}
		} catch (FansException e) {
			throw new SerializationException(e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T[] deserializeJSONAPIArray(String response, Class<T> type) throws SerializationException,
			FormattingException {
		try {
			Class<? extends ResponseDTO<T>> responseDTOType = getResponseDTO(type);

			// With a registered response DTO the array is parsed as DTOs and each is unwrapped in
			// order into a new array of the requested type; three DTOs give a T array of length
			// three.
			if (responseDTOType != null) {
				ResponseDTO<T>[] arrayDTO = this.jsonApiParser.parseArray(deserialize(response, JSONAPIResponse.class),
						responseDTOType);
				T[] result = (T[]) Array.newInstance(type, arrayDTO.length);
				for (int i = 0; i < arrayDTO.length; ++i) {
					result[i] = arrayDTO[i].getBusinessObject();
				}
				return result;
			}

			return this.jsonApiParser.parseArray(deserialize(response, JSONAPIResponse.class), type);
		} catch (FansException e) {
			throw new SerializationException(e);
		}
	}
}
