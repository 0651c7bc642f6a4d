/*
 * Parses one order JSON object into its fields, a nested SharedLocation and Driver, and a list of
 * WayPoint entries. The error field is read first by BaseModel. The nested objects stay null when
 * their key is absent or does not hold an object, and setSharedLocation lets a caller replace the
 * parsed shared location later.
 */
package com.jalrano.ordertrack.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order extends BaseModel {
	protected long id;
	private String uuid;
	private int status;
	private SharedLocation sharedLocation;
	private Driver driver;
	
	private String externalId;
	private String driverUuid;
	private long userId;
	private long customerId;
	private double totalPrice;
	private double tip;
	private long activeWayPointId;
	private String title;
	private long priority;
	private boolean late;
	private List<WayPoint> wayPoints;

	public Order(JSONObject orderJo) {
		super(orderJo);
		
		this.id = orderJo.optLong("id");
		this.uuid = orderJo.optString("uuid");
		this.status = orderJo.optInt("status");

		// optJSONObject returns null for a missing or non-object value, so the shared location is
		// built only when one is present.
		JSONObject sharedLocationObj = orderJo.optJSONObject("shared_location");
		if (sharedLocationObj != null) {
			this.sharedLocation = new SharedLocation(sharedLocationObj);
		}

		JSONObject driverObj = orderJo.optJSONObject("driver");
		if (driverObj != null) {
			this.driver = new Driver(driverObj);
		}

		this.externalId = orderJo.optString("external_id");
		this.driverUuid = orderJo.optString("driver_uuid");
		this.userId = orderJo.optLong("user_id");
		this.customerId = orderJo.optLong("customer_id");
		this.totalPrice = orderJo.optDouble("total_price",0);
		this.tip = orderJo.optDouble("tip",0);
		this.activeWayPointId = orderJo.optLong("active_way_point_id");
		this.title = orderJo.optString("title");
		this.priority = orderJo.optLong("priority");
		this.late = orderJo.optBoolean("late");
		
		JSONArray wayPointsArray = orderJo.optJSONArray("way_points");
        // Always assigned, so getWayPoints returns an empty list rather than null when way_points
        // is missing.
        wayPoints = new ArrayList<WayPoint>();
        if(null != wayPointsArray && wayPointsArray.length() > 0){
            for(int i = 0; i < wayPointsArray.length(); ++i){
                try {
                    // An element that is not an object throws and is skipped; e.g. [{...}, 5]
                    // gives a list of one WayPoint.
                    wayPoints.add(new WayPoint(wayPointsArray.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
	}

	public int getStatus() {
		return status;
	}

    public List<WayPoint> getWayPoints() {
        return wayPoints;
    }

    public long getActiveWayPointId(){
        return activeWayPointId;
    }

	/**
	 * Null when no shared location was parsed or set.
	 */
	public String getSharedLocationUuid() {
		return sharedLocation!=null?sharedLocation.uuid:null;
	}
	public SharedLocation getSharedLocation() {
		return sharedLocation;
	}

	public Driver getDriver() {
		return driver;
	}

	public void setSharedLocation(SharedLocation sharedLocation) {
		this.sharedLocation = sharedLocation;
	}

}
