/*
 * Implementers accept a business object of type T through one setter.
 */
package com.cyvivex.core.serialization;

public interface RequestDTO<T> {

    void setBusinessObject(T businessObject);

}
