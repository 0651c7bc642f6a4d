/*
 * Holds a user's profile fields and tokens, which gson maps from JSON through SerializedName and
 * which can be copied through a Parcel or a copy constructor. The Parcel constructor and
 * writeToParcel must keep the same field order, and gender travels as its ordinal. Getters marked
 * Override implement the core user interface. The display helpers turn the country and gender into
 * text.
 */
package com.cyvivex.core.model;

import android.content.Context;
import android.os.Parcel;

import com.cyvivex.core.util.Countries;
import com.google.gson.annotations.SerializedName;

/**
 * The fields every user of the framework has; the layers' user models extend it.
 */
public class User implements com.cyvivex.core.spi.User {

    @SerializedName("id")
    private String userId;
    @SerializedName("username")
    private String userName;
    @SerializedName("email")
    private String email;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("postal_code")
    private String postalCode;
    @SerializedName("country")
    private String country;
    @SerializedName("gender")
    private Gender gender;
    /**
     * These two fields have no SerializedName, so gson maps the tokens by their field names.
     */
    private String accessToken;
    private String jwtToken;

    public User() {
    }

    /**
     * A copy of the user's fields, tokens included.
     */
    public User(User other) {
        // Field-by-field copy; a later setter on either user leaves the other unchanged.
        userId = other.userId;
        userName = other.userName;
        email = other.email;
        firstName = other.firstName;
        lastName = other.lastName;
        postalCode = other.postalCode;
        country = other.country;
        gender = other.gender;
        accessToken = other.accessToken;
        jwtToken = other.jwtToken;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a field added on one side
     * must be added on the other at the same position.
     */
    protected User(Parcel in) {
        userId = in.readString();
        userName = in.readString();
        email = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        postalCode = in.readString();
        country = in.readString();
        // -1 stands for no gender; any other value indexes Gender.values(), so reordering or
        // inserting constants makes a parcel written earlier read back a different gender.
        int genderIndex = in.readInt();
        gender = genderIndex < 0 ? null : Gender.values()[genderIndex];
        accessToken = in.readString();
        jwtToken = in.readString();
    }

    /**
     * Fields are written in the order the Parcel constructor reads them.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(email);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(postalCode);
        dest.writeString(country);
        // For example, a null gender writes -1 and reads back as null, while the constant at
        // ordinal 2 writes 2 and reads back as Gender.values()[2].
        dest.writeInt(gender == null ? -1 : gender.ordinal());
        dest.writeString(accessToken);
        dest.writeString(jwtToken);
    }

    @Override
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public String getJWTToken() {
        return jwtToken;
    }

    public void setJwtToken(String jwtToken) {
        this.jwtToken = jwtToken;
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    @Override
    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryDisplayName() {
        // A null country gives "" without calling Countries.
        return country == null ? "" : Countries.getCountryDisplayName(country);
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    /**
     * The gender's display string, or "" when none is set.
     */
    public String getSpecifiedGenderString(Context context) {
        return gender == null ? "" : gender.getDisplayString(context);
    }
}
