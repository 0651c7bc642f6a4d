package com.cyvivex.core.spi;

/**
 * Interface to provide a contract between the authentication service and all the
 * Object classes of the framework.
 */
public interface User {

    /**
     * @return the userId
     */
    String getUserId();

    /**
     * @return the userName
     */
    String getUserName();

    /**
     * @return the token
     */
    String getAccessToken();

    /**
     * @return the JWT token
     */
    String getJWTToken();

    /**
     * @return the first name
     */
    String getFirstName();

    /**
     * @return the last name
     */
    String getLastName();

    /**
     * @return the postalCode
     */
    String getPostalCode();

    /**
     * Get the country information.
     *
     * @return
     */
    String getCountry();
}
