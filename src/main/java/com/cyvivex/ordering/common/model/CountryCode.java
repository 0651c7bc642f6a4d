package com.cyvivex.ordering.common.model;

/**
 * A country with its phone code (digits only, e.g. "1"), as listed by CountryPhoneCodes for the
 * phone number country pickers.
 */
public class CountryCode {

    private final String countryName;

    private final String countryPhoneCode;

    public CountryCode(String countryName, String countryPhoneCode) {
        this.countryName = countryName;
        this.countryPhoneCode = countryPhoneCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryPhoneCode() {
        return countryPhoneCode;
    }

    /**
     * The phone code as shown to users, with a leading "+", like PhoneNumber's readable code.
     */
    public String getCountryPhoneCodeReadable() {
        return "+" + getCountryPhoneCode();
    }
}
