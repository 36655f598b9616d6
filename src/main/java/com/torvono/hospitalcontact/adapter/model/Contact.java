/*
 * Wrapper for one row of the mixed contact list, holding either an employee or a department. The
 * constructor used sets the type.
 */
package com.torvono.hospitalcontact.adapter.model;

import com.torvono.hospitalcontact.model.Department;
import com.torvono.hospitalcontact.model.Employee;

/**
 * 通讯录条目：员工或科室
 */
public class Contact {

	/**
	 * The mixed list adapter uses these ordinals as view type numbers, so the order and count of
	 * values matter.
	 */
	public enum ContactType {
		Employee, Department
	}

	/**
	 * Only the field that matches contactType is set and the other stays null, so callers check
	 * the type before reading.
	 */
	private final ContactType contactType;
	private Employee employee;
	private Department department;

	public Contact(Employee employee) {
		this.contactType = ContactType.Employee;
		this.employee = employee;
	}

	public Contact(Department department) {
		this.contactType = ContactType.Department;
		this.department = department;
	}

	public ContactType getContactType() {
		return contactType;
	}

	public Employee getEmployee() {
		return employee;
	}

	public Department getDepartment() {
		return department;
	}
}
