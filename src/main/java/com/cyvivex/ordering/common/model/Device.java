/*
 * Device registration payload for Gson with snake_case keys: the OS type, the notification token
 * and the coupon-notification preference.
 */
package com.cyvivex.ordering.common.model;

import com.google.gson.annotations.SerializedName;

public class Device {

    @SerializedName("os_type")
    private String osType = "android";

    @SerializedName("notification_token")
    private String notificationToken;

    @SerializedName("receive_coupons_notifications")
    private Boolean receiveCoupons;

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getNotificationToken() {
        return notificationToken;
    }

    public void setNotificationToken(String notificationToken) {
        this.notificationToken = notificationToken;
    }

    public Boolean isReceiveCoupons() {
        return receiveCoupons;
    }

    public void setReceiveCoupons(Boolean receiveCoupons) {
        this.receiveCoupons = receiveCoupons;
    }
}
