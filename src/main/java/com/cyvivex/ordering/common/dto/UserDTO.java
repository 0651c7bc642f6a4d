/*
 * Carries one User in both directions through the same field. Because the field has no
 * SerializedName annotation, Gson uses the field name user as its JSON key.
 */
package com.cyvivex.ordering.common.dto;

import com.cyvivex.core.serialization.RequestDTO;
import com.cyvivex.core.serialization.ResponseDTO;
import com.cyvivex.ordering.common.model.User;

/**
 * Holds the user info for sending back and forth.
 */
public class UserDTO implements RequestDTO<User>, ResponseDTO<User> {

    private User user;

    @Override
    public void setBusinessObject(User object) {
        user = object;
    }

    @Override
    public User getBusinessObject() {
        return user;
    }
}
