/*
 * Parses a shared-location JSON object, inheriting the error field from BaseModel, and builds a
 * Driver from flat driver fields in the same object. hasOrderUuid and isPending turn the parsed
 * strings and flags into yes/no checks, and toString prints a compact summary.
 */
package com.jalrano.ordertrack.models;

import android.text.TextUtils;

import org.json.JSONObject;

public class SharedLocation extends BaseModel {
	/**
	 * Text form of JSON null; hasOrderUuid treats an orderUuid equal to it as absent.
	 */
	private final static String nullString = JSONObject.NULL.toString();
	protected long id;
	protected long taskId;
	protected long wayPointId;
	protected long customerId;
	
	protected String uuid;
	protected String orderUuid;
	protected String eta;
	protected String ratingToken;
	protected String ratingUrl;
	protected String noteUrl;
	protected String noteToken;
	protected String findMeUrl;
	protected String findMeToken;
	protected String tipToken;
	protected boolean expired;
	protected Driver driver;

	public SharedLocation(JSONObject sharedLocJo) {
		super(sharedLocJo);
		this.id = sharedLocJo.optLong("id");
		this.taskId = sharedLocJo.optLong("task_id");
		this.wayPointId = sharedLocJo.optLong("way_point_id");
		this.customerId = sharedLocJo.optLong("customer_id");
		this.uuid = sharedLocJo.optString("uuid");
		this.orderUuid = sharedLocJo.optString("order_uuid");
		this.eta = sharedLocJo.optString("eta");
		this.ratingToken = sharedLocJo.optString("rating_token");
		this.ratingUrl = sharedLocJo.optString("rating_url");
		this.noteUrl = sharedLocJo.optString("note_url");
		this.noteToken = sharedLocJo.optString("note_token");
		this.findMeUrl = sharedLocJo.optString("find_me_url");
		this.findMeToken = sharedLocJo.optString("find_me_token");
		this.tipToken = sharedLocJo.optString("tip_token");
		this.expired = sharedLocJo.optBoolean("expired");

		// The Driver's shareUuid is this location's uuid. current_lat and current_lng use
		// optDouble with no fallback, so a missing key gives NaN rather than the 0 that the JSON
		// Driver constructor uses.
		this.driver = new Driver(sharedLocJo.optLong("driver_id"), sharedLocJo
				.optString("driver_uuid"),
				sharedLocJo.optString("employee_name"),
				sharedLocJo.optDouble("current_lat"),
				sharedLocJo.optDouble("current_lng"), sharedLocJo.optInt(
						"driver_activity", 0),
				sharedLocJo.optDouble("driver_average_rating", -1),
				sharedLocJo.optString("employee_image"), this.uuid,
				sharedLocJo.optString("employee_phone"), sharedLocJo.optString("rating_token"),
				sharedLocJo.optString("rating_url"), sharedLocJo.optBoolean("arrived"));
	}
	
	public boolean isExpired() {
		return expired;
	}

	public String getUuid() {
		return uuid;
	}
	
	/**
	 * True only for a non-empty value that differs from the JSON null text, so both "" and "null"
	 * count as no order.
	 */
	public boolean hasOrderUuid() {
		return !TextUtils.isEmpty(orderUuid) && !nullString.equals(orderUuid);        
   }

	public String getOrderUuid() {
		return orderUuid;
	}
	
	/**
	 * Pending means not expired, no error text, and a non-empty uuid; e.g. expired false, error ""
	 * and uuid "x" give true.
	 */
	public boolean isPending() {
		return !isExpired() && TextUtils.isEmpty(getError()) && !TextUtils.isEmpty(getUuid());	
	}

	@Override
	public String toString() {
		// id, the three other ids and expired are always printed; each string field is added with
		// a leading comma only when it is non-empty.
		return  new StringBuilder()
			   .append("{id: ").append(id).append(",")
			   .append("task_id").append(": ").append(taskId).append(",")
			   .append("way_point_id"  ).append(": ").append(wayPointId).append(",")
			   .append("customer_id"  ).append(": ").append(customerId).append(",")
			   .append("expired"  ).append(": ").append(expired)
			   .append(TextUtils.isEmpty(eta      )? "":",eta: \""      + eta + "\"")	   
			   .append(TextUtils.isEmpty(uuid     )? "":",uuid: \""     + uuid + "\"")
			   .append(TextUtils.isEmpty(orderUuid)? "":",order_uuid: \""+ orderUuid + "\"")
			   .append(TextUtils.isEmpty(ratingToken)? "":",rating_token: \""+ ratingToken + "\"")
			   .append(TextUtils.isEmpty(ratingUrl)? "":",rating_url: \""+ ratingUrl + "\"")
			   .append(TextUtils.isEmpty(noteUrl)? "":",note_url: \""+ noteUrl + "\"")
			   .append(TextUtils.isEmpty(noteToken)? "":",note_token: \""+ noteToken + "\"")
			   .append(TextUtils.isEmpty(findMeToken)? "":",find_me_token: \""+ findMeToken + "\"")
			   .append(TextUtils.isEmpty(findMeUrl)? "":",find_me_url: \""+ findMeUrl + "\"")
			   .append(TextUtils.isEmpty(tipToken)? "":",tip_token: \""+ tipToken + "\"")
			   .append("}")
			   .toString();
	}
}
