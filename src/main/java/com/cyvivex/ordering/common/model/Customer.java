/*
 * Adds nothing to User beyond its own creator, so a customer read back from a parcel is still a
 * Customer; the parcel constructor leaves every field to User's parcel constructor.
 */
package com.cyvivex.ordering.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user who placed an order (JSON:API type "customer").
 */
public class Customer extends User {

    public Customer() {
    }

    protected Customer(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Customer> CREATOR = new Parcelable.Creator<Customer>() {
        @Override
        public Customer createFromParcel(Parcel source) {
            return new Customer(source);
        }

        @Override
        public Customer[] newArray(int size) {
            return new Customer[size];
        }
    };
}
