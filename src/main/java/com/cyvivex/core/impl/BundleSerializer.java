/*
 * Extends the object serializer contract with building an instance of a given class from an
 * Android Bundle.
 */
package com.cyvivex.core.impl;

import android.os.Bundle;

import com.cyvivex.core.exception.FormattingException;
import com.cyvivex.core.exception.SerializationException;
import com.cyvivex.core.spi.ObjectSerializer;

public interface BundleSerializer extends ObjectSerializer {

	<T> T deserialize(Bundle bundle, Class<T> type) throws SerializationException, FormattingException;
}
