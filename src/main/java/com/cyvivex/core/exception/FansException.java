package com.cyvivex.core.exception;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.core.model.Error;
import com.cyvivex.core.util.Util;

/**
 * Adds an optional Error array to the usual message and cause; only that array is written to a
 * Parcel.
 */
public class FansException extends Exception implements Parcelable {

    private Error[] errors;

    public FansException() { }

    public FansException(String detailMessage) {
        super(detailMessage);
    }

    public FansException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        // Errors are taken over only when the cause is itself a FansException; any other cause
        // leaves errors null.
        copyErrorsFrom(throwable);
    }

    public FansException(Throwable throwable) {
        super(throwable);
        copyErrorsFrom(throwable);
    }

    /**
     * Tells whether the first error carries the specified error code.
     *
     * @param errorCode the integer code to check.
     * @return true if the first error has the specified error code.
     */
    public boolean containsErrorCode(int errorCode) {
        Error error = getFirstError();
        // With no errors, or an empty array, this returns false for every code.
        return error != null && error.getCode() == errorCode;
    }

    /**
     * Uses the {@link Context} instance to resolve the details of the first error, looking up
     * the string resource when the error specifies a resource ID.
     *
     * @return the details string of the first error if no resource ID is specified, the resolved
     * string for the resource ID otherwise, or null if there are no errors.
     */
    public String getErrorDetails(Context context) {
        Error error = getFirstError();
        if(error != null) {
            // -1 marks an error with no string resource, so its plain details are returned; any
            // other value is looked up through the Context.
            return error.getDetailsIdRes() == -1 ?
                    error.getDetails() : context.getString(error.getDetailsIdRes());
        }
        return null;
    }

    /**
     * If there is at least one error object in the Error[] list, the first one is returned.
     *
     * @return the first element in the Error[] or null if there were none.
     */
    public Error getFirstError() {
        return errors != null && errors.length > 0 ? errors[0] : null;
    }

    public void setErrors(Error[] errors) {
        this.errors = Util.deepCopyArray(errors, Error.CREATOR);
    }

    private void copyErrorsFrom(Throwable throwable) {
        if(throwable != null && throwable instanceof FansException) {
            setErrors(((FansException) throwable).errors);
        }
    }

    public Error[] getErrors() {
        return Util.deepCopyArray(errors, Error.CREATOR);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Only errors are written, so a FansException rebuilt from a Parcel has no detail message
        // and no cause.
        dest.writeTypedArray(errors, flags);
    }

    public FansException(Parcel in) {
        // Mirrors writeToParcel: reads back just the errors array.
        errors = in.createTypedArray(Error.CREATOR);
    }

    @SuppressWarnings("unused")
    public static final Creator<FansException> CREATOR = new Creator<FansException>() {

        @Override
        public FansException createFromParcel(Parcel in) {
            return new FansException(in);
        }

        @Override
        public FansException[] newArray(int length) {
            return new FansException[length];
        }
    };
}
