/*
 * Adds optional DTO wrapping on top of Gson serialization: a business class can be registered with
 * a request DTO used when writing it and a response DTO used when reading it. Unregistered classes
 * go straight through the inherited Gson path.
 */
package com.cyvivex.core.impl;

import com.cyvivex.core.exception.FormattingException;
import com.cyvivex.core.exception.SerializationException;
import com.cyvivex.core.serialization.RequestDTO;
import com.cyvivex.core.serialization.ResponseDTO;
import com.cyvivex.core.spi.DTOSerializer;

import java.util.HashMap;
import java.util.Map;

public class DTOSerializerImpl extends GsonSerializer implements DTOSerializer {

	/**
	 * Keyed by exact class, so lookups do not walk superclasses; registering the same class again
	 * replaces its earlier DTO.
	 */
	private Map<Class<?>, Class<? extends RequestDTO>> requestDTOs = new HashMap<Class<?>, Class<? extends RequestDTO>>();
	private Map<Class<?>, Class<? extends ResponseDTO>> responseDTOs = new HashMap<Class<?>, Class<? extends ResponseDTO>>();

	@Override
	public <T> void registerResponseDTO(Class<T> objectType, Class<? extends ResponseDTO<T>> dtoType) {
		responseDTOs.put(objectType, dtoType);
	}

	@Override
	public <T> void registerRequestDTO(Class<T> objectType, Class<? extends RequestDTO<T>> dtoType) {
		requestDTOs.put(objectType, dtoType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> Class<? extends RequestDTO<T>> getRequestDTO(Class<T> objectType) {
		return (Class<? extends RequestDTO<T>>) requestDTOs.get(objectType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> Class<? extends ResponseDTO<T>> getResponseDTO(Class<T> objectType) {
		return (Class<? extends ResponseDTO<T>>) responseDTOs.get(objectType);
	}

	@Override
	public <T> String serialize(T object) throws SerializationException {
		// object must be non-null, since its runtime class selects the DTO.
		Class requestDTO = getRequestDTO(object.getClass());

		if (requestDTO != null) {
			return serialize(object, requestDTO);
		}

		return super.serialize(object);
	}

	public <T> String serialize(T object, Class<? extends RequestDTO<T>> requestDTOType) throws SerializationException {
		RequestDTO<T> requestDTO;
		try {
			// The DTO class needs a public no-argument constructor; the business object is placed
			// inside it and the DTO itself becomes the JSON.
			requestDTO = requestDTOType.newInstance();
			requestDTO.setBusinessObject(object);
			return super.serialize(requestDTO);
		} catch (Exception e) {
			throw new SerializationException(e);
		}
	}

	@Override
	public <T> T deserialize(String data, Class<T> type) throws SerializationException, FormattingException {
		Class responseDTO = getResponseDTO(type);

		if (responseDTO != null) {
			// The JSON is read as the registered response DTO and its business object returned; a
			// null DTO, as Gson gives for empty input, yields null.
			ResponseDTO responseDTOInstance = (ResponseDTO) super.deserialize(data, responseDTO);

			if (responseDTOInstance != null) {
				return (T) responseDTOInstance.getBusinessObject();
			}

			return null;
		}

		return super.deserialize(data, type);
	}
}
