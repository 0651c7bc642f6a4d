package com.cyvivex.ordering.common.dto;

import com.cyvivex.core.serialization.RequestDTO;
import com.cyvivex.ordering.common.model.Device;
import com.google.gson.annotations.SerializedName;

/**
 * Wraps the device (push token) sent with PATCH /api/v2/device under the key "device".
 */
public class RegisterTokenDTO implements RequestDTO<Device> {

    @SerializedName(value = "device")
    private Device device;

    @Override
    public void setBusinessObject(Device object) {
        device = object;
    }
}
