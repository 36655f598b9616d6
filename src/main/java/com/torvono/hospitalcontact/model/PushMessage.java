/*
 * Push message that is Serializable so it can travel in intent extras. parseJSONValue fills id,
 * text and send date from the keys ID, Message and SendDate, and keeps the date as the raw string.
 * A missing ID reads as 0.
 */
package com.torvono.hospitalcontact.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 服务器推送的消息
 */
public class PushMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String message;
	private String sendDate;

	public int getId() {
		return id;
	}

	public String getMessage() {
		return message;
	}

	public String getSendDate() {
		return sendDate;
	}

	public void parseJSONValue(JSONObject jsonObj) {
		id = jsonObj.optInt("ID");
		message = jsonObj.optString("Message");
		sendDate = jsonObj.optString("SendDate");
	}
}
