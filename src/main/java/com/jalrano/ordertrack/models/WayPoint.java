/*
 * Parses one stop of an order: ids, flags, address, coordinates, position, and four timestamps
 * converted through DateUtils.parseDate.
 */
package com.jalrano.ordertrack.models;

import com.jalrano.ordertrack.util.DateUtils;

import java.util.Date;

import org.json.JSONObject;

public class WayPoint {
	private Date startTime;
	private long id;
	private Date eta;
	private boolean done;
	private String address;
	private boolean asap;
	private Date checkoutTime;
	private Date checkinTime;
	private boolean findMe;
	private double lng;
	private double lat;
	private int position;
	private long taskId;
	private long customerId;
	private long merchantId;

	public WayPoint(JSONObject wayPointJo) {
		// way_point_id wins when it is non-zero; if it is missing or 0, "id" is used, e.g. {"id":
		// 7} gives 7.
		this.id = wayPointJo.optLong("way_point_id");
        if(this.id == 0l)
            this.id = wayPointJo.optLong("id");
		this.taskId = wayPointJo.optLong("task_id");
		this.customerId = wayPointJo.optLong("customer_id");
		this.merchantId = wayPointJo.optLong("merchant_id");
		this.done = wayPointJo.optBoolean("done");
		this.asap = wayPointJo.optBoolean("asap");
		this.findMe = wayPointJo.optBoolean("find_me");
		this.address = wayPointJo.optString("address");
		// Missing coordinates become 0, as in Driver's JSON parsing.
		this.lat = wayPointJo.optDouble("lat",0);
		this.lng = wayPointJo.optDouble("lng",0);
		this.position = wayPointJo.optInt("position");
		// A missing date key reaches parseDate as an empty string, since optString returns "" for
		// absent keys.
		this.eta = DateUtils.parseDate(wayPointJo.optString("eta"));
		this.startTime = DateUtils.parseDate(wayPointJo.optString("start_time"));
		this.checkinTime = DateUtils.parseDate(wayPointJo.optString("checkin_time"));
		this.checkoutTime = DateUtils.parseDate(wayPointJo.optString("checkout_time"));

	}

	public long getId() {
		return id;
	}
	
	public Date getEta() {
		return eta;
	}

}
