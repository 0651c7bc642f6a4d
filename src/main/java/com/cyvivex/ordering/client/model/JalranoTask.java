/*
 * Serializable value holding a uuid and a shared uuid, the latter mapped from the JSON key
 * shared_uuid; both are exposed through getters only.
 */
package com.cyvivex.ordering.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JalranoTask implements Serializable {

    private String uuid;

    @SerializedName("shared_uuid")
    private String sharedUuid;

    public String getUuid() {
        return uuid;
    }

    public String getSharedUuid() {
        return sharedUuid;
    }

}
