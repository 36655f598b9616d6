package com.torvono.hospitalcontact.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is not an ORMLite entity. It is converted to and from JSON through the shared JsonKey
 * names, so parseJSONValue and toJsonObject stay symmetric only while both use those constants.
 */
public class User {
	private long id;
	private String workNo;
	private String identityNo;
	private String cellPhone;
	private String token;
	private String lastLoginDate;
	private long dbVersion;
	private String dbLastUpdatedDate;

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the workNo
	 */
	public String getWorkNo() {
		return workNo;
	}

	/**
	 * @param workNo
	 *            the workNo to set
	 */
	public void setWorkNo(String workNo) {
		this.workNo = workNo;
	}

	/**
	 * @return the identityNo
	 */
	public String getIdentityNo() {
		return identityNo;
	}

	/**
	 * @param identityNo
	 *            the identityNo to set
	 */
	public void setIdentityNo(String identityNo) {
		this.identityNo = identityNo;
	}

	/**
	 * @return the cellPhone
	 */
	public String getCellPhone() {
		return cellPhone;
	}

	/**
	 * @param cellPhone
	 *            the cellPhone to set
	 */
	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}

	/**
	 * @return the token
	 */
	public String getToken() {
		return token;
	}

	/**
	 * @param token
	 *            the token to set
	 */
	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * @return the lastLoginDate
	 */
	public String getLastLoginDate() {
		return lastLoginDate;
	}

	/**
	 * @param lastLoginDate
	 *            the lastLoginDate to set
	 */
	public void setLastLoginDate(String lastLoginDate) {
		this.lastLoginDate = lastLoginDate;
	}

	/**
	 * @return the dbVersion
	 */
	public long getDbVersion() {
		return dbVersion;
	}

	/**
	 * @param dbVersion
	 *            the dbVersion to set
	 */
	public void setDbVersion(long dbVersion) {
		this.dbVersion = dbVersion;
	}

	/**
	 * @return the dbLastUpdatedDate
	 */
	public String getDbLastUpdatedDate() {
		return dbLastUpdatedDate;
	}

	/**
	 * @param dbLastUpdatedDate
	 *            the dbLastUpdatedDate to set
	 */
	public void setDbLastUpdatedDate(String dbLastUpdatedDate) {
		this.dbLastUpdatedDate = dbLastUpdatedDate;
	}

	/**
	 * These constants are compile-time constant strings, which is why they are allowed as statics
	 * in this inner class. The key "Id" is matched case-sensitively.
	 */
	class JsonKey {
		public static final String id = "Id";
		public static final String workNo = "WorkNo";
		public static final String identityNo = "IdentityNo";
		public static final String cellPhone = "CellPhone";
		public static final String token = "Token";
		public static final String lastLoginDate = "LastLoginDate";
		public static final String dbVersion = "DbVersion";
		public static final String dbLastUpdatedDate = "DbLastUpdatedDate";
	}

	/**
	 * A missing key gives 0 for id and dbVersion and "" for the text fields. Every field is
	 * overwritten on each call.
	 */
	public void parseJSONValue(JSONObject jsonObj) {
		id = jsonObj.optLong(JsonKey.id);
		workNo = jsonObj.optString(JsonKey.workNo);
		identityNo = jsonObj.optString(JsonKey.identityNo);
		cellPhone = jsonObj.optString(JsonKey.cellPhone);
		token = jsonObj.optString(JsonKey.token);
		lastLoginDate = jsonObj.optString(JsonKey.lastLoginDate);
		dbVersion = jsonObj.optLong(JsonKey.dbVersion);
		dbLastUpdatedDate = jsonObj.optString(JsonKey.dbLastUpdatedDate);
	}

	/**
	 * In org.json, putting a null value removes the key. A field that is null here is therefore
	 * left out of the output. Parsing that output back gives "" for it: a null token round-trips
	 * as "".
	 */
	public JSONObject toJsonObject() throws JSONException {
		JSONObject object = new JSONObject();

		object.put(JsonKey.id, id);
		object.put(JsonKey.workNo, workNo);
		object.put(JsonKey.identityNo, identityNo);
		object.put(JsonKey.cellPhone, cellPhone);
		object.put(JsonKey.token, token);
		object.put(JsonKey.lastLoginDate, lastLoginDate);
		object.put(JsonKey.dbVersion, dbVersion);
		object.put(JsonKey.dbLastUpdatedDate, dbLastUpdatedDate);

		return object;
	}
}
