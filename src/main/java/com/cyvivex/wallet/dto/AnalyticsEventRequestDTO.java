package com.cyvivex.wallet.dto;

import com.cyvivex.core.analytics.model.AnalyticsEvent;
import com.cyvivex.core.serialization.RequestDTO;
import com.cyvivex.core.util.Util;
import com.google.gson.annotations.SerializedName;

/**
 * The request DTO for sending analytics events.
 *
 * @see RequestDTO
 */
public class AnalyticsEventRequestDTO implements RequestDTO<AnalyticsEvent[]> {

  //region Properties

  @SerializedName("events")
  private AnalyticsEvent[] analyticsEvents;

  //endregion

  //region Implementation

  @Override
  public void setBusinessObject(AnalyticsEvent[] analyticsEvents) {
    // Replaces any earlier events; each one goes through Util.deepCopyArray with AnalyticsEvent's
    // Parcelable CREATOR.
    this.analyticsEvents = Util.deepCopyArray(analyticsEvents, AnalyticsEvent.CREATOR);
  }

  //endregion
}
