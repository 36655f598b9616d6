package com.torvono.hospitalcontact.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * This class has no ORMLite annotations, so it is never stored locally. It is built only through
 * setters or parseJSON.
 */
public class Rota implements Serializable {

	private long id;

	private String requestTime;

	private int generalDepartmentId;

	private Model_IdName generalDepartment;

	private int departmentId;

	private Model_IdName department;

	private int rotaImportanceId;

	private Model_IdName rotaImportance;

	private String occurrenceTime;

	private int rotaStatusId;

	private Model_IdName rotaStatus;

	private String description;

	/**
	 * parseJSON never sets creatorId or creator, so they change only through their setters.
	 */
	private int creatorId;

	private String creator;

	private String createdDate;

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
	 * @return the requestTime
	 */
	public String getRequestTime() {
		return requestTime;
	}

	/**
	 * @param requestTime
	 *            the requestTime to set
	 */
	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}

	/**
	 * @return the generalDepartmentId
	 */
	public int getGeneralDepartmentId() {
		return generalDepartmentId;
	}

	/**
	 * @param generalDepartmentId
	 *            the generalDepartmentId to set
	 */
	public void setGeneralDepartmentId(int generalDepartmentId) {
		this.generalDepartmentId = generalDepartmentId;
	}

	/**
	 * @return the generalDepartment
	 */
	public Model_IdName getGeneralDepartment() {
		return generalDepartment;
	}

	/**
	 * @param generalDepartment
	 *            the generalDepartment to set
	 */
	public void setGeneralDepartment(Model_IdName generalDepartment) {
		this.generalDepartment = generalDepartment;
	}

	/**
	 * @return the departmentId
	 */
	public int getDepartmentId() {
		return departmentId;
	}

	/**
	 * @param departmentId
	 *            the departmentId to set
	 */
	public void setDepartmentId(int departmentId) {
		this.departmentId = departmentId;
	}

	/**
	 * @return the department
	 */
	public Model_IdName getDepartment() {
		return department;
	}

	/**
	 * @param department
	 *            the department to set
	 */
	public void setDepartment(Model_IdName department) {
		this.department = department;
	}

	/**
	 * @return the rotaImportanceId
	 */
	public int getRotaImportanceId() {
		return rotaImportanceId;
	}

	/**
	 * @param rotaImportanceId
	 *            the rotaImportanceId to set
	 */
	public void setRotaImportanceId(int rotaImportanceId) {
		this.rotaImportanceId = rotaImportanceId;
	}

	/**
	 * @return the rotaImportance
	 */
	public Model_IdName getRotaImportance() {
		return rotaImportance;
	}

	/**
	 * @param rotaImportance
	 *            the rotaImportance to set
	 */
	public void setRotaImportance(Model_IdName rotaImportance) {
		this.rotaImportance = rotaImportance;
	}

	/**
	 * @return the occurrenceTime
	 */
	public String getOccurrenceTime() {
		return occurrenceTime;
	}

	/**
	 * @param occurrenceTime
	 *            the occurrenceTime to set
	 */
	public void setOccurrenceTime(String occurrenceTime) {
		this.occurrenceTime = occurrenceTime;
	}

	/**
	 * @return the rotaStatusId
	 */
	public int getRotaStatusId() {
		return rotaStatusId;
	}

	/**
	 * @param rotaStatusId
	 *            the rotaStatusId to set
	 */
	public void setRotaStatusId(int rotaStatusId) {
		this.rotaStatusId = rotaStatusId;
	}

	/**
	 * @return the rotaStatus
	 */
	public Model_IdName getRotaStatus() {
		return rotaStatus;
	}

	/**
	 * @param rotaStatus
	 *            the rotaStatus to set
	 */
	public void setRotaStatus(Model_IdName rotaStatus) {
		this.rotaStatus = rotaStatus;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the creatorId
	 */
	public int getCreatorId() {
		return creatorId;
	}

	/**
	 * @param creatorId
	 *            the creatorId to set
	 */
	public void setCreatorId(int creatorId) {
		this.creatorId = creatorId;
	}

	/**
	 * @return the creator
	 */
	public String getCreator() {
		return creator;
	}

	/**
	 * @param creator
	 *            the creator to set
	 */
	public void setCreator(String creator) {
		this.creator = creator;
	}

	/**
	 * @return the createdDate
	 */
	public String getCreatedDate() {
		return createdDate;
	}

	/**
	 * @param createdDate
	 *            the createdDate to set
	 */
	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	/**
	 * Scalar fields are always overwritten: a missing id or numeric key gives 0, and a missing
	 * text key gives "". The four nested objects are replaced only when their key holds a JSON
	 * object. Otherwise the field keeps whatever it held before, so reusing an instance can leave
	 * stale nested values.
	 */
	public void parseJSON(JSONObject jsonObj) {
		id = jsonObj.optLong(KeyValue.ID.key);
		requestTime = jsonObj.optString(KeyValue.REQUEST_TIME.key);
		// The plain id and the nested object are read from separate keys, for example
		// "GeneralDepartmentID" and "GeneralDepartment". Nothing checks that the two agree.
		generalDepartmentId = jsonObj.optInt(KeyValue.GENERAL_DEPARTMENT_ID
				.key);

		// optJSONObject returns null both when the key is missing and when its value is not an
		// object, such as a string or JSON null.
		JSONObject generalDepartmentObj = jsonObj
				.optJSONObject(KeyValue.GENERAL_DEPARTMENT.key);
		if (generalDepartmentObj != null) {
			generalDepartment = new Model_IdName();
			generalDepartment.parseJSON(generalDepartmentObj);
		}

		departmentId = jsonObj.optInt(KeyValue.DEPARTMENT_ID.key);

		JSONObject departmentObj = jsonObj.optJSONObject(KeyValue.DEPARTMENT
				.key);
		if (departmentObj != null) {
			department = new Model_IdName();
			department.parseJSON(departmentObj);
		}

		rotaImportanceId = jsonObj.optInt(KeyValue.ROTA_IMPORTANCE_ID
				.key);

		JSONObject rotaImportanceObj = jsonObj
				.optJSONObject(KeyValue.ROTA_IMPORTANCE.key);
		if (rotaImportanceObj != null) {
			rotaImportance = new Model_IdName();
			rotaImportance.parseJSON(rotaImportanceObj);
		}

		occurrenceTime = jsonObj.optString(KeyValue.OCCURRENCE_TIME.key);

		rotaStatusId = jsonObj.optInt(KeyValue.ROTA_STATUS_ID.key);

		JSONObject rotaStatusObj = jsonObj.optJSONObject(KeyValue.ROTA_STATUS
				.key);
		if (rotaStatusObj != null) {
			rotaStatus = new Model_IdName();
			rotaStatus.parseJSON(rotaStatusObj);
		}

		description = jsonObj.optString(KeyValue.DESCRIPTION.key);

		// CreatedDate is the last key read here. Any KeyValue entry not used in this method, if
		// one is added, has no effect on parsing.
		createdDate = jsonObj.optString(KeyValue.CREATED_DATE.key);
	}

	/**
	 * These strings are the exact, case-sensitive key names in the server's JSON. Renaming a
	 * constant is harmless, but changing its string changes which field is read.
	 */
	enum KeyValue {
		ID("ID"),
		REQUEST_TIME("RequestTime"),
		GENERAL_DEPARTMENT_ID("GeneralDepartmentID"),
		GENERAL_DEPARTMENT("GeneralDepartment"),
		DEPARTMENT_ID("DepartmentID"),
		DEPARTMENT("Department"),
		ROTA_IMPORTANCE_ID("RotaImportanceID"),
		ROTA_IMPORTANCE("RotaImportance"),
		OCCURRENCE_TIME("OccurrenceTime"),
		ROTA_STATUS_ID("RotaStatusID"),
		ROTA_STATUS("RotaStatus"),
		DESCRIPTION("Description"),
		CREATED_DATE("CreatedDate");

		final String key;

		private KeyValue(String key) {
			this.key = key;
		}
	}
}
