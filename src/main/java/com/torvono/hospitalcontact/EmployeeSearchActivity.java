/*
 * Searches the application's cached employee list as the user types and opens the details screen
 * for a tapped result. On every text change, searchData rebuilds the list shared with the adapter.
 * A query containing "@" is read as employee part and sub-department part, and both must match.
 * Any other query groups results by the first field that matches, in the order name, mobile, home
 * phone, name code, sub-department code.
 */
package com.torvono.hospitalcontact;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.torvono.hospitalcontact.adapter.EmployeeContactListAdapter;
import com.torvono.hospitalcontact.model.Employee;

import java.util.ArrayList;
import java.util.List;

/**
 * 员工联系人搜索
 */
public class EmployeeSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private EditText mEditTextSearch;
	private ListView mListView;

	private EmployeeContactListAdapter mEmployeeContactListAdapter;

	/**
	 * The adapter wraps this same list, so searchData clears and refills it in place.
	 */
	private List<Employee> mEmployees = new ArrayList<Employee>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// 设置返回按钮
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.activity_contact_search);

		mEditTextSearch = (EditText) findViewById(R.id.edittextSearch);
		mListView = (ListView) findViewById(R.id.listview);

		mEmployeeContactListAdapter = new EmployeeContactListAdapter(this, mEmployees);
		mListView.setAdapter(mEmployeeContactListAdapter);
		mListView.setOnItemClickListener(this);

		mEditTextSearch.setHint(R.string.hint_search_employee);
		mEditTextSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				searchData();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}
		else if(id == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void searchData() {
		mEmployees.clear();

		// An empty or blank query skips both branches and leaves the list empty.
		String searchString = mEditTextSearch.getText().toString().trim().toLowerCase();
		if (searchString.length() > 0) {

			// 如果包含@，为分科查询
			if (searchString.indexOf("@") >= 0) {
				// split drops trailing empty strings, so "li@" gives one part and "@" alone gives
				// none, which is why both lengths are checked before use; a missing part stays ""
				// and matches any non-null field.
				String[] parts = searchString.split("@");

				String employeePart = "";
				if (parts.length > 0) {
					employeePart = parts[0];
				}
				String subDeptPart = "";
				if (parts.length > 1) {
					subDeptPart = parts[1];
				}

				for (Employee em : getMyApplication().getEmployees()) {
					boolean flag = false;
					// Name, mobile and home phone match anywhere, but the name code only as a
					// prefix, e.g. employee part "li" with sub-department part "ic" needs one of
					// those hits plus a sub-department code containing "ic".
					if (em.getEmployeeName() != null && em.getEmployeeName().toLowerCase().indexOf(employeePart) >= 0) {
						flag = true;
					}
					if (em.getEmployeeMobile() != null && em.getEmployeeMobile().toLowerCase().indexOf(employeePart) >= 0) {
						flag = true;
					}
					if (em.getHouseTel() != null && em.getHouseTel().toLowerCase().indexOf(employeePart) >= 0) {
						flag = true;
					}
					if (em.getEmployeeNameCode() != null && em.getEmployeeNameCode().toLowerCase().startsWith(employeePart)) {
						flag = true;
					}
					if (flag) {
						// Here the sub-department code matches anywhere, while the plain search
						// below requires it as a prefix.
						if (em.getSubDeptCode() != null && em.getSubDeptCode().toLowerCase().indexOf(subDeptPart) >= 0) {
							mEmployees.add(em);
						}
					}
				}
			}
			// 分类进行查询
			else {
				List<Employee> lstEmployeesByEmployeeName = new ArrayList<Employee>();
				List<Employee> lstEmployeesByEmployeeMobile = new ArrayList<Employee>();
				List<Employee> lstEmployeesByHouseTel = new ArrayList<Employee>();
				List<Employee> lstEmployeesByEmployeeNameCode = new ArrayList<Employee>();
				List<Employee> lstEmployeesBySubDeptCode = new ArrayList<Employee>();

				// The else-if chain puts each employee only in the first group whose test passes,
				// so nobody is listed twice; an employee whose mobile and home phone both contain
				// "8801" lands only in the mobile group.
				for (Employee em : getMyApplication().getEmployees()) {
					// 按姓名搜索
					if (em.getEmployeeName() != null && em.getEmployeeName().toLowerCase().indexOf(searchString) >= 0) {
						lstEmployeesByEmployeeName.add(em);
					}
					// 按手机搜索
					else if (em.getEmployeeMobile() != null && em.getEmployeeMobile().toLowerCase().indexOf(searchString) >= 0) {
						lstEmployeesByEmployeeMobile.add(em);
					}
					// 按住宅座机搜索
					else if (em.getHouseTel() != null && em.getHouseTel().toLowerCase().indexOf(searchString) >= 0) {
						lstEmployeesByHouseTel.add(em);
					}
					// 按员工拼音搜索
					else if (em.getEmployeeNameCode() != null && em.getEmployeeNameCode().toLowerCase().startsWith(searchString)) {
						lstEmployeesByEmployeeNameCode.add(em);
					}
					// 按科别搜索
					else if (em.getSubDeptCode() != null && em.getSubDeptCode().toLowerCase().startsWith(searchString)) {
						lstEmployeesBySubDeptCode.add(em);
					}
				}


				// Appending the groups in this order lists name matches first and sub-department
				// matches last.
				mEmployees.addAll(lstEmployeesByEmployeeName);
				mEmployees.addAll(lstEmployeesByEmployeeMobile);
				mEmployees.addAll(lstEmployeesByHouseTel);
				mEmployees.addAll(lstEmployeesByEmployeeNameCode);
				mEmployees.addAll(lstEmployeesBySubDeptCode);
			}
		}
		// Reached on every path, so emptying the search box also clears the visible list.
		mEmployeeContactListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the current filtered list held by the adapter.
		Employee employee = mEmployeeContactListAdapter.getItem(position);
		Intent intent = new Intent(this, EmployeeContactDetailsActivity.class);
		intent.putExtra("employee", employee);
		startActivity(intent);
	}
}
