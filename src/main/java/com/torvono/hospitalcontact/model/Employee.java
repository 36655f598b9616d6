package com.torvono.hospitalcontact.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * ORMLite maps this class to the "Employee" table. publicId is a string primary key whose value
 * comes from JSON, not from the database.
 */
@DatabaseTable(tableName = "Employee")
public class Employee implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(id = true, columnName = "publicId")
	private String publicId;

	@DatabaseField(columnName = "employeeName")
	private String employeeName;

	@DatabaseField(columnName = "employeeNameCode")
	private String employeeNameCode;

	@DatabaseField(columnName = "subDeptName")
	private String subDeptName;

	@DatabaseField(columnName = "subDeptCode")
	private String subDeptCode;

	@DatabaseField(columnName = "addressCode")
	private String addressCode;
	
	@DatabaseField(columnName = "idCardId")
	private String idCardId;
	
	/**
	 * parseJSONValue never sets this field, so its value comes only from setMobileMAC.
	 */
	@DatabaseField(columnName = "mobileMAC")
	private String mobileMAC;

	@DatabaseField(columnName = "employeeMobile")
	private String employeeMobile;

	@DatabaseField(columnName = "houseTel")
	private String houseTel;

	@DatabaseField(columnName = "address")
	private String address;

	/**
	 * @return the employeeName
	 */
	public String getEmployeeName() {
		return employeeName;
	}

	/**
	 * @param employeeName
	 *            the employeeName to set
	 */
	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}

	/**
	 * @return the subDeptName
	 */
	public String getSubDeptName() {
		return subDeptName;
	}

	/**
	 * @param subDeptName
	 *            the subDeptName to set
	 */
	public void setSubDeptName(String subDeptName) {
		this.subDeptName = subDeptName;
	}

	/**
	 * @return the employeeMobile
	 */
	public String getEmployeeMobile() {
		return employeeMobile;
	}

	/**
	 * @param employeeMobile
	 *            the employeeMobile to set
	 */
	public void setEmployeeMobile(String employeeMobile) {
		this.employeeMobile = employeeMobile;
	}

	/**
	 * @return the houseTel
	 */
	public String getHouseTel() {
		return houseTel;
	}

	/**
	 * @param houseTel
	 *            the houseTel to set
	 */
	public void setHouseTel(String houseTel) {
		this.houseTel = houseTel;
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @param address
	 *            the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @return the employeeNameCode
	 */
	public String getEmployeeNameCode() {
		return employeeNameCode;
	}

	/**
	 * @param employeeNameCode
	 *            the employeeNameCode to set
	 */
	public void setEmployeeNameCode(String employeeNameCode) {
		this.employeeNameCode = employeeNameCode;
	}

	/**
	 * @return the subDeptCode
	 */
	public String getSubDeptCode() {
		return subDeptCode;
	}

	/**
	 * @param subDeptCode
	 *            the subDeptCode to set
	 */
	public void setSubDeptCode(String subDeptCode) {
		this.subDeptCode = subDeptCode;
	}

	/**
	 * @return the addressCode
	 */
	public String getAddressCode() {
		return addressCode;
	}

	/**
	 * @param addressCode
	 *            the addressCode to set
	 */
	public void setAddressCode(String addressCode) {
		this.addressCode = addressCode;
	}

	/**
	 * @return the publicId
	 */
	public String getPublicId() {
		return publicId;
	}

	/**
	 * @param publicId the publicId to set
	 */
	public void setPublicId(String publicId) {
		this.publicId = publicId;
	}

	/**
	 * @return the idCardId
	 */
	public String getIdCardId() {
		return idCardId;
	}

	/**
	 * @param idCardId the idCardId to set
	 */
	public void setIdCardId(String idCardId) {
		this.idCardId = idCardId;
	}

	/**
	 * @return the mobileMAC
	 */
	public String getMobileMAC() {
		return mobileMAC;
	}

	/**
	 * @param mobileMAC the mobileMAC to set
	 */
	public void setMobileMAC(String mobileMAC) {
		this.mobileMAC = mobileMAC;
	}

	/**
	 * The JSON keys differ from the field names. "Name" goes to employeeName, "DeptName" to
	 * subDeptName, "DeptCode" to subDeptCode, "CardID" to idCardId, "MobileTel" to employeeMobile
	 * and "HomeTel" to houseTel. addressCode and mobileMAC are not read and keep their previous
	 * values. Every other field becomes "" when its key is missing.
	 */
	public void parseJSONValue(JSONObject jsonObj){
		// A missing "PublicID" gives "". Because this is the id column, every employee parsed
		// without that key shares the same primary key.
		publicId = jsonObj.optString("PublicID");
		employeeName = jsonObj.optString("Name");
		employeeNameCode = jsonObj.optString("NameCode");
		subDeptName = jsonObj.optString("DeptName");
		subDeptCode = jsonObj.optString("DeptCode");
		idCardId = jsonObj.optString("CardID");
		employeeMobile = jsonObj.optString("MobileTel");
		houseTel = jsonObj.optString("HomeTel");
		address = jsonObj.optString("Address");
	}
}
