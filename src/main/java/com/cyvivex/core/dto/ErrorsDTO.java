/*
 * Holds the errors array of a response; both accessors pass the array through Util.deepCopyArray
 * with the Error Parcelable creator.
 */
package com.cyvivex.core.dto;

import com.cyvivex.core.model.Error;
import com.cyvivex.core.util.Util;

public class ErrorsDTO {
    private Error[] errors;

    public Error[] getErrors() {
        return Util.deepCopyArray(errors, Error.CREATOR);
    }

    public void setErrors(Error[] errors) {
        this.errors = Util.deepCopyArray(errors, Error.CREATOR);
    }

}
