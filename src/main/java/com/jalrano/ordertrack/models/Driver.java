/*
 * Holds a driver's identity, position, rating and contact fields. It is built either from a driver
 * JSON object or, through the package-private constructor, from the flat driver fields of a shared
 * location.
 */
package com.jalrano.ordertrack.models;

import org.json.JSONObject;

public class Driver{
	protected long id;
	private String uuid;
	private String name;
	private double lat;
	private double lng;
	private int activity;
	private double averageRating;
	private String profileImage;
	private String shareUuid;
	private String phone;

	private String ratingToken;
	private String ratingUrl;
	private boolean arrived;

	public Driver(JSONObject obj) {
		// Each optString field falls back to an empty string when its key is missing.
		this.id = obj.optLong("id");
		this.uuid = obj.optString("uuid");
		this.shareUuid = obj.optString("share_uuid");
		this.name = obj.optString("name");
		this.lat = obj.optDouble("lat", 0);
		this.lng = obj.optDouble("lng", 0);
		this.activity = obj.optInt("activity", 0);
		// Defaults to -1 when absent, unlike lat and lng, which default to 0.
		this.averageRating = obj.optDouble("average_rating", -1);
		this.profileImage = obj.optString("profile_image");
		this.phone = obj.optString("phone");
		this.ratingToken = obj.optString("rating_token");
		this.ratingUrl = obj.optString("rating_url");

		this.arrived = obj.optBoolean("arrived");
	}

	/**
	 * Used by SharedLocation; the values are stored as given, with no defaults applied here.
	 */
	Driver(long id, String uuid, String name, double lat, double lng,
			int activity, double averageRating, String profileImage,
			String shareUuid, String phone, String ratingToken,
			String ratingUrl, boolean arrived) {
		this.id = id;
		this.uuid = uuid;
		this.name = name;
		this.lat = lat;
		this.lng = lng;
		this.activity = activity;
		this.averageRating = averageRating;
		this.profileImage = profileImage;
		this.shareUuid = shareUuid;
		this.phone = phone;
		this.ratingToken = ratingToken;
		this.ratingUrl = ratingUrl;
		this.arrived = arrived;
	}

	public String getUuid() {
		return uuid;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public String getName() {
		return name;
	}

	public String getProfileImage() {
		return profileImage;
	}

	public String getShareUuid() {
		return shareUuid;
	}

	public String getPhone() {
		return phone;
	}

	/**
	 * Returns the same value as getUuid.
	 */
	public String getUuidAlias() {
		return uuid;
	}
}
