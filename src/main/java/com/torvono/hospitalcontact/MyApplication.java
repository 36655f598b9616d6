/*
 * Holds state shared by all screens: the employee and department lists, two permission flags, and
 * one Volley request queue created on first use. Manager status is not kept here. It is read on
 * each call from the JSON array of ids saved in shared preferences.
 */
package com.torvono.hospitalcontact;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.torvono.hospitalcontact.model.Department;
import com.torvono.hospitalcontact.model.Employee;
import com.torvono.hospitalcontact.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MyApplication extends Application {

	// 员工、科室列表，列表界面和搜索界面共用
	private final List<Employee> mEmployees = new ArrayList<Employee>();
	/**
	 * Both lists are final and returned directly, so callers fill and clear them in place instead
	 * of replacing them.
	 */
	private final List<Department> mDepartments = new ArrayList<Department>();

	/**
	 * Both flags start false and change only through the setters below.
	 */
	private boolean mPermissionShift;
	private boolean mPermissionRota;

	private RequestQueue mRequestQueue;

	public List<Employee> getEmployees() {
		return mEmployees;
	}

	public List<Department> getDepartments() {
		return mDepartments;
	}

	/**
	 * 是否为管理员：登录时保存的管理员 id 列表中是否有该员工
	 */
	public boolean isManager(Context context, String publicId) {
		try {
			// The default "[]" means no saved ids gives false. For example, saved ["1005"] with
			// publicId "1005" gives true. optString also turns a numeric entry 1005 into "1005",
			// so it still matches. Malformed JSON is logged and gives false.
			JSONArray managerIds = new JSONArray(SharedPreferencesUtils.getStringValue(context,
					SharedPreferencesUtils.KEY_MANAGER_IDS, "[]"));
			for (int i = 0; i < managerIds.length(); i++) {
				if (managerIds.optString(i).equals(publicId)) {
					return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean isPermissionShift() {
		return mPermissionShift;
	}

	public void setPermissionShift(boolean permissionShift) {
		mPermissionShift = permissionShift;
	}

	public boolean isPermissionRota() {
		return mPermissionRota;
	}

	public void setPermissionRota(boolean permissionRota) {
		mPermissionRota = permissionRota;
	}

	/**
	 * 全应用共用的请求队列，不为每次请求另起工作线程
	 */
	public synchronized RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			// Synchronized so two threads asking at the same time still share one queue.
			mRequestQueue = Volley.newRequestQueue(this);
		}
		return mRequestQueue;
	}
}
