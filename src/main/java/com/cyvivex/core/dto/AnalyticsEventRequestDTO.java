/*
 * Request body that Gson writes with the events array under the JSON key "events".
 * setBusinessObject fills it through Util.deepCopyArray with the AnalyticsEvent Parcelable
 * creator.
 */
package com.cyvivex.core.dto;

import com.cyvivex.core.analytics.model.AnalyticsEvent;
import com.cyvivex.core.serialization.RequestDTO;
import com.cyvivex.core.util.Util;
import com.google.gson.annotations.SerializedName;

public class AnalyticsEventRequestDTO implements
        RequestDTO<AnalyticsEvent[]> {

    @SerializedName(value = "events")
    private AnalyticsEvent[] analyticsEvents;

    @Override
    public void setBusinessObject(AnalyticsEvent[] event) {
        this.analyticsEvents = Util.deepCopyArray(event, AnalyticsEvent.CREATOR);
    }
}
