/*
 * Implementers expose the business object of type T through one getter.
 */
package com.cyvivex.core.serialization;

public interface ResponseDTO<T> {

    T getBusinessObject();
}
