/*
 * Days of the week, Sunday first, which Gson maps to and from lowercase JSON names; SUNDAY has
 * ordinal zero.
 */
package com.cyvivex.ordering.common.model;

import com.google.gson.annotations.SerializedName;

public enum WeekDay {
  @SerializedName(value = "sunday")
  SUNDAY,
  @SerializedName(value = "monday")
  MONDAY,
  @SerializedName(value = "tuesday")
  TUESDAY,
  @SerializedName(value = "wednesday")
  WEDNESDAY,
  @SerializedName(value = "thursday")
  THURSDAY,
  @SerializedName(value = "friday")
  FRIDAY,
  @SerializedName(value = "saturday")
  SATURDAY
}
