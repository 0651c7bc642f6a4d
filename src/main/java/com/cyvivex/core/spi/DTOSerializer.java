package com.cyvivex.core.spi;

import com.cyvivex.core.serialization.RequestDTO;
import com.cyvivex.core.serialization.ResponseDTO;

/**
 * Contract for performing data to and from String serialization and de-serialization,
 * with registries of the request and response DTO classes per data type.
 */
public interface DTOSerializer extends ObjectSerializer {

	/**
	 * Maps a data type to the DTO class used to read it from a response. registerRequestDTO does
	 * the same for requests.
	 */
	public <T> void registerResponseDTO(Class<T> dataType, Class<? extends ResponseDTO<T>> responseDTO);

	public <T> Class<? extends ResponseDTO<T>> getResponseDTO(Class<T> dataType);

	public <T> void registerRequestDTO(Class<T> dataType, Class<? extends RequestDTO<T>> requestDTO);

	public <T> Class<? extends RequestDTO<T>> getRequestDTO(Class<T> dataType);

}
