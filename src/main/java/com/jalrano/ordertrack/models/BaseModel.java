/*
 * Holds the "error" string shared by parsed models; empty when absent.
 */
package com.jalrano.ordertrack.models;

import org.json.JSONObject;

public class BaseModel {
	private String error;

	public BaseModel(JSONObject obj) {
		error = obj.optString("error");
	}

	public String getError() {
		return error;
	}
}
