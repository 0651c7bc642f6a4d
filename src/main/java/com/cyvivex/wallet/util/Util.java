/*
 * Adds wallet helpers to a shared Util base class: a check of a card expiry against the device
 * clock, and a pair of Parcel methods for arrays whose elements may be different Parcelable types.
 * The writer's length prefix, -1 for a null array, is what the reader relies on, so the two must
 * be used as a pair in the same order.
 */
package com.cyvivex.wallet.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.wallet.model.CardExpiry;

import java.util.Calendar;

public class Util extends com.cyvivex.ordering.common.util.Util {

    // Returns true if the given expiry date represents a date before now.
    public static boolean isCardExpired(CardExpiry expiry) {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so +1 gives 1 to 12 like the expiry month; an expiry in
        // the current month of the current year returns false.
        int currentMonth = now.get(Calendar.MONTH) + 1;
        int currentYear = now.get(Calendar.YEAR);

        if (expiry.getYear() < currentYear) {
            return true;
        } else if (expiry.getYear() == currentYear && expiry.getMonth() < currentMonth) {
            return true;
        }

        return false;
    }

    public static <T extends Parcelable> void writePolymorphicParcelableArray(Parcel dest, T[] items,
            int flags) {
        if (items == null) {
            // -1 marks a null array, distinct from an empty one, which writes 0 and no elements.
            dest.writeInt(-1);
            return;
        }

        dest.writeInt(items.length);
        for (T item : items) {
            // writeParcelable stores each element's class name with its data, which lets the
            // reader restore mixed element types.
            dest.writeParcelable(item, flags);
        }
    }

    public static <T extends Parcelable> T[] readPolymorphicParcelableArray(Parcel source,
            Parcelable.Creator<T> creator) {
        int size = source.readInt();
        if (size == -1) {
            return null;
        }

        Parcelable[] items = creator.newArray(size);
        for (int i=0; i < size; i++) {
            items[i] = source.readParcelable(creator.getClass().getClassLoader());
        }
        return (T[]) items;
    }

}
