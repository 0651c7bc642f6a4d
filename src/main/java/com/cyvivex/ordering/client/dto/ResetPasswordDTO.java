package com.cyvivex.ordering.client.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the reset-password request: the account's email under the "user" key, as
 * {"user":{"email":"..."}}.
 */
public class ResetPasswordDTO {

    @SerializedName(value = "user")
    private final Account user;

    public ResetPasswordDTO(String email) {
        this.user = new Account(email);
    }

    private static class Account {
        @SerializedName(value = "email")
        private final String email;

        Account(String email) {
            this.email = email;
        }
    }
}
