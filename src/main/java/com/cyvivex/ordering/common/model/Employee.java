package com.cyvivex.ordering.common.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.ordering.common.R;

/**
 * A shop's staff member (JSON:API type "employee"): the runner of an order, or the user of an
 * enrolment.
 */
public class Employee extends User {

    public Employee() {
    }

    /**
     * First and last name through fe_label_full_name_format.
     */
    public String getFormattedFullName(Context context) {
        return context.getString(R.string.fe_label_full_name_format, getFirstName(), getLastName());
    }

    protected Employee(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Employee> CREATOR = new Parcelable.Creator<Employee>() {
        @Override
        public Employee createFromParcel(Parcel source) {
            return new Employee(source);
        }

        @Override
        public Employee[] newArray(int size) {
            return new Employee[size];
        }
    };
}
