/*
 * Builds objects from Android Bundles by reflection and hands string serialization to a wrapped
 * GsonSerializer. Nested Bundles recurse into the Bundle deserialize, and string values for
 * non-String fields are parsed as JSON by Gson, so init must run first.
 */
package com.cyvivex.core.impl;

import android.os.Bundle;

import com.cyvivex.core.exception.FormattingException;
import com.cyvivex.core.exception.SerializationException;
import com.cyvivex.core.serialization.ParsingUtil;

import java.lang.reflect.Field;

public class BundleSerializerImpl implements BundleSerializer {

	private GsonSerializer gsonSerializer;

	public BundleSerializerImpl(GsonSerializer gsonSerializer) {
		this.gsonSerializer = gsonSerializer;
	}

	@Override
	public void init() {
		gsonSerializer.init();
	}

	@Override
	public <T> T deserialize(Bundle bundle, Class<T> type) throws SerializationException, FormattingException {
		T object;

		try {
			// The target class needs a public no-argument constructor; any failure here or below
			// surfaces as a SerializationException.
			object = type.newInstance();

			for (String key : bundle.keySet()) {
				Object value = bundle.get(key);

				// Bundle and String values whose key matches no field are skipped; every other
				// value is set directly under its key.
				if (value instanceof Bundle || value instanceof String) {
					Field field = ParsingUtil.getField(object, key);
					if (field != null) {
						// A subtype registered in the GsonSerializer replaces the declared field
						// type, so an abstract field is built as its concrete class.
						Class<?> fieldType = gsonSerializer.getCustomType(field.getType());
						if (fieldType == null) fieldType = field.getType();
						Object fieldValue = (value instanceof Bundle) ? deserialize((Bundle) value, fieldType) : (fieldType.equals(String.class)) ? value : deserialize((String) value, fieldType);
						ParsingUtil.setField(object, key, fieldValue);
					}
				} else {
					ParsingUtil.setField(object, key, value);
				}
			}
		} catch (Exception e) {
			throw new SerializationException(e);
		}

		return object;
	}

	@Override
	public <T> String serialize(T object) throws SerializationException {
		return gsonSerializer.serialize(object);
	}

	@Override
	public <T> T deserialize(String data, Class<T> type) throws SerializationException, FormattingException {
		return gsonSerializer.deserialize(data, type);
	}
}
