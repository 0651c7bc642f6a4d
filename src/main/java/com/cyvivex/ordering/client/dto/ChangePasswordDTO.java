package com.cyvivex.ordering.client.dto;

import com.cyvivex.core.dto.AuthenticationType;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the change-password request. It is also handed back to the caller, which stores the new
 * password from it.
 */
public class ChangePasswordDTO {

    @SerializedName(value = "authentication_type")
    private AuthenticationType authenticationType;

    @SerializedName(value = "old_password")
    private String oldPassword;

    @SerializedName(value = "password")
    private String password;

    public void setAuthenticationType(AuthenticationType authenticationType) {
        this.authenticationType = authenticationType;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
