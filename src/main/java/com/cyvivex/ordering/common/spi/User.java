/*
 * Contract for an ordering user that can be written to a Parcel and extends the core user type. It
 * adds read access to birth date, email, gender, phone number and profile image URL. Every setter
 * it declares is annotated to accept null.
 */
package com.cyvivex.ordering.common.spi;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.cyvivex.core.dto.AuthenticationType;
import com.cyvivex.core.model.Gender;
import com.cyvivex.ordering.common.model.PhoneNumber;

import java.util.Date;

public interface User extends Parcelable, com.cyvivex.core.spi.User {
    Date getBirthDate();

    String getEmail();

    Gender getGender();

    PhoneNumber getPhoneNumber();

    String getProfileImageURL();

    void setAuthenticationType(@Nullable AuthenticationType authenticationType);

    void setBirthDate(@Nullable Date date);

    /**
     * Takes a country short code, not a display name.
     */
    void setCountry(@Nullable String shortCode);

    void setEmail(@Nullable String email);

    void setFirstName(@Nullable String firstName);

    void setGender(@Nullable Gender gender);

    void setLastName(@Nullable String lastName);

    /**
     * Only a setter is declared here; this interface has no password getter.
     */
    void setPassword(@Nullable String password);

    void setPhoneNumber(@Nullable PhoneNumber phoneNumber);

    void setPostalCode(@Nullable String postalCode);

    void setRequestSources(@Nullable String[] sources);

    void setUserName(@Nullable String userName);
}
