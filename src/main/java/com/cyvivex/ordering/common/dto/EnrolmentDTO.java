/*
 * Wraps a single Enrolment so it can be both sent and received. With Gson, the value is written
 * and read under the JSON key "enrollment", whose spelling differs from the Java field name.
 */
package com.cyvivex.ordering.common.dto;

import com.cyvivex.core.serialization.RequestDTO;
import com.cyvivex.core.serialization.ResponseDTO;
import com.cyvivex.ordering.common.model.Enrolment;
import com.google.gson.annotations.SerializedName;

public class EnrolmentDTO implements RequestDTO<Enrolment>, ResponseDTO<Enrolment> {

    @SerializedName(value = "enrollment")
    private Enrolment enrolment;

    @Override
    public void setBusinessObject(Enrolment object) {
        enrolment = object;
    }

    @Override
    public Enrolment getBusinessObject() {
        return enrolment;
    }
}
