package com.torvono.hospitalcontact;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.j256.ormlite.table.TableUtils;
import com.torvono.hospitalcontact.db.DatabaseHelper;
import com.torvono.hospitalcontact.model.Department;
import com.torvono.hospitalcontact.model.Employee;
import com.torvono.hospitalcontact.model.User;
import com.torvono.hospitalcontact.util.SharedPreferencesUtils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the tests share: waiting for the main looper, and the stand-in server's data placed as a sync places it. */
final class Support {

	private Support() {
	}

	/** Runs the main looper until the condition holds; Volley and okhttp answer there from their own threads. */
	static void waitUntil(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static JSONObject serverData() throws Exception {
		return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
	}

	/** The sign-in form's three numbers saved, as MainActivity saves them. */
	static void saveSignIn(String workNo, String mobile, String cardId) {
		User user = new User();
		user.setWorkNo(workNo);
		user.setCellPhone(mobile);
		user.setIdentityNo(cardId);
		SharedPreferencesUtils.saveLoginInfo(context(), user);
	}

	/** Signs in at home as MainActivity hands on after its form, and waits for the login's lists. */
	static HomeMenuActivity signInAtHome(String workNo, String mobile, String cardId, int employees) throws Exception {
		saveSignIn(workNo, mobile, cardId);
		final HomeMenuActivity home = Robolectric.buildActivity(HomeMenuActivity.class,
				new Intent(context(), HomeMenuActivity.class).putExtra("needLogin", true)).setup().get();
		final int count = employees;
		waitUntil(() -> home.getMyApplication().getEmployees().size() == count && dialog("版本升级") != null);
		return home;
	}

	/** The list under root whose adapter is of this type, or null. */
	static ListView listWith(View root, Class<?> adapterType) {
		if (root instanceof ListView && adapterType.isInstance(((ListView) root).getAdapter())) {
			return (ListView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				ListView found = listWith(((ViewGroup) root).getChildAt(i), adapterType);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The last shown dialog with this title, or null. */
	static AlertDialog dialog(String title) {
		AlertDialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
				found = (AlertDialog) d;
			}
		}
		return found;
	}

	/** Drops a table, so that a sync's writes to it fail with a database error. */
	static void dropTable(Class<?> table) throws Exception {
		DatabaseHelper helper = new DatabaseHelper(context());
		TableUtils.dropTable(helper.getConnectionSource(), table, false);
		helper.close();
	}

	/** User 1001 signed in, with the server's employees, departments and managers stored as a login stores them. */
	static User signedInWithSyncedData() throws Exception {
		JSONObject data = serverData();
		User user = new User();
		user.parseJSONValue(new JSONObject().put("Id", 1).put("WorkNo", "1001").put("CellPhone", "13800000001")
				.put("IdentityNo", "330101198001010011").put("Token", "token-1001"));
		SharedPreferencesUtils.saveLoginInfo(context(), user);
		SharedPreferencesUtils.save(context(), SharedPreferencesUtils.KEY_MANAGER_IDS, data.getJSONArray("managers").toString());
		DatabaseHelper helper = new DatabaseHelper(context());
		JSONArray employees = data.getJSONArray("employees");
		for (int i = 0; i < employees.length(); i++) {
			Employee employee = new Employee();
			employee.parseJSONValue(employees.getJSONObject(i));
			helper.getEmployeeDataDao().createOrUpdate(employee);
		}
		JSONArray departments = data.getJSONArray("departments");
		for (int i = 0; i < departments.length(); i++) {
			Department department = new Department();
			department.parseJSONValue(departments.getJSONObject(i));
			helper.getDepartmentDataDao().createOrUpdate(department);
		}
		helper.close();
		return user;
	}
}
