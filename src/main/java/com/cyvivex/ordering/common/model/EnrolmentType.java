/*
 * Enrolment kinds, runner or OMS, mapped by Gson from lower-case JSON names.
 */
package com.cyvivex.ordering.common.model;

import com.google.gson.annotations.SerializedName;

public enum EnrolmentType {
    @SerializedName("runner")RUNNER,
    @SerializedName("oms")OMS
}
