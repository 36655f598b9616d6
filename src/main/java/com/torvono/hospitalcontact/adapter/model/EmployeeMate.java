/*
 * Colleague entry read from the WorkNo and Name keys of a JSON object. Both fields stay null until
 * parseJSONValue is called.
 */
package com.torvono.hospitalcontact.adapter.model;

import org.json.JSONObject;

/**
 * 同科室同事
 */
public class EmployeeMate {

	private String workNo;
	private String name;

	public String getWorkNo() {
		return workNo;
	}

	public String getName() {
		return name;
	}

	public void parseJSONValue(JSONObject jsonObj) {
		workNo = jsonObj.optString("WorkNo");
		name = jsonObj.optString("Name");
	}
}
