/*
 * Maps a department record between JSON and the ORMLite table "Department"; parseJSONValue fills
 * each mapped field from capitalized JSON keys, and the accessors expose them.
 */
package com.torvono.hospitalcontact.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.json.JSONObject;

@DatabaseTable(tableName = "Department")
public class Department implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * As the ORMLite id, deptId is the primary key, so two parsed records with the same DeptID map
	 * to the same row.
	 */
	@DatabaseField(id = true, columnName = "deptId")
	private long deptId;

	@DatabaseField(columnName = "deptName")
	private String deptName;

	@DatabaseField(columnName = "deptTel")
	private String deptTel;

	@DatabaseField(columnName = "deptStand")
	private String deptStand;

	@DatabaseField(columnName = "deptCode")
	private String deptCode;

	public long getDeptId() {
		return deptId;
	}

	public void setDeptId(long deptId) {
		this.deptId = deptId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getDeptTel() {
		return deptTel;
	}

	public void setDeptTel(String deptTel) {
		this.deptTel = deptTel;
	}

	public String getDeptStand() {
		return deptStand;
	}

	public void setDeptStand(String deptStand) {
		this.deptStand = deptStand;
	}

	public String getDeptCode() {
		return deptCode;
	}

	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}
	
	/**
	 * The opt* getters turn an absent or mistyped key into a default (0 for the id) rather than an
	 * exception, and each call overwrites all five fields.
	 */
	public void parseJSONValue(JSONObject jsonObj){
		deptId = jsonObj.optLong("DeptID");
		deptName = jsonObj.optString("DeptName");
		deptTel = jsonObj.optString("DeptTel");
		deptStand = jsonObj.optString("DeptStand");
		deptCode = jsonObj.optString("DeptCode");
	}
}
