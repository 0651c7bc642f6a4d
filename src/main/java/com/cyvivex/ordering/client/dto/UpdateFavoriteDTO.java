/*
 * Request body for a favorite update that pairs an action string, written as "update_action", with
 * a favorite status, written as "favorite". The action starts as the fixed "set_active" value and
 * changes only through setUpdateAction, so a body built without that call always sends
 * "set_active".
 */
package com.cyvivex.ordering.client.dto;

import com.cyvivex.ordering.client.model.FavoriteStatus;
import com.google.gson.annotations.SerializedName;

public class UpdateFavoriteDTO {

    private static final String KEY_UPDATE_ACTION = "set_active";

    @SerializedName(value = "update_action")
    private String updateAction = KEY_UPDATE_ACTION;

    @SerializedName(value = "favorite")
    private FavoriteStatus favoriteStatus;

    public String getUpdateAction() {
        return updateAction;
    }

    public void setUpdateAction(String updateAction) {
        this.updateAction = updateAction;
    }

    public FavoriteStatus getFavoriteStatus() {
        return favoriteStatus;
    }

    public void setFavoriteStatus(FavoriteStatus favoriteStatus) {
        this.favoriteStatus = favoriteStatus;
    }
}
