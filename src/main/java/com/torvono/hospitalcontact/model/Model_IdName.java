/*
 * Serializable id-name pair read from the JSON keys ID and Name. A missing ID reads as 0, because
 * that is optLong's default.
 */
package com.torvono.hospitalcontact.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 只有 id 和名称的简单模型（科室、重要程度、状态等）
 */
public class Model_IdName implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String name;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void parseJSON(JSONObject jsonObj) {
		id = jsonObj.optLong("ID");
		name = jsonObj.optString("Name");
	}
}
