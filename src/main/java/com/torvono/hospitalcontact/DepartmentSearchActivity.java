/*
 * Filters the application's cached department list as the user types and shows the matches, and
 * tapping a match opens its details screen. Each text change calls searchData, which empties the
 * list the adapter was built on, refills it in place and tells the adapter to redraw. The tapped
 * Department is passed to the details screen as an intent extra under the key "department".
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

import com.torvono.hospitalcontact.adapter.DepartmentContactListAdapter;
import com.torvono.hospitalcontact.model.Department;

import java.util.ArrayList;
import java.util.List;

/**
 * 科室联系人搜索
 */
public class DepartmentSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private EditText mEditTextSearch;
	private ListView mListView;

	/**
	 * The adapter holds this same list object, so searches must clear and refill it rather than
	 * assign a new list.
	 */
	private List<Department> mDepartments = new ArrayList<Department>();

	private DepartmentContactListAdapter mDepartmentContactListAdapter;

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

		mDepartmentContactListAdapter = new DepartmentContactListAdapter(this, mDepartments);
		mListView.setAdapter(mDepartmentContactListAdapter);
		mListView.setOnItemClickListener(this);

		mEditTextSearch.setHint(R.string.hint_search_department);
		mEditTextSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every edit, including deletions, triggers a full re-scan of all departments.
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


	/**
	 * Matches the trimmed, lower-cased query as a substring of name, telephone or code, e.g. query
	 * " ER " becomes "er" and matches a name "Emergency" because "emergency" contains "er".
	 */
	private void searchData() {
		// Clearing first means an empty or blank query leaves the list empty instead of listing
		// every department.
		mDepartments.clear();

		String searchString = mEditTextSearch.getText().toString().trim().toLowerCase();
		if (searchString.length() > 0) {

			// 按科室名称、电话、代码查询
			for (Department d : getMyApplication().getDepartments()) {
				// The three tests only set this flag, so a department matching on several fields
				// is still added once.
				boolean flag = false;
				if (d.getDeptName() != null && d.getDeptName().toLowerCase().indexOf(searchString) >= 0) {
					flag = true;
				}
				if (d.getDeptTel() != null && d.getDeptTel().toLowerCase().indexOf(searchString) >= 0) {
					flag = true;
				}
				if (d.getDeptCode() != null && d.getDeptCode().toLowerCase().indexOf(searchString) >= 0) {
					flag = true;
				}
				if (flag) {
					mDepartments.add(d);
				}
			}

		}
		// Reached on both paths, so clearing the search box also empties the visible list.
		mDepartmentContactListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the adapter's current filtered list, not the full department list.
		Department department = mDepartmentContactListAdapter.getItem(position);
		Intent intent = new Intent(this, DepartmentContactDetailsActivity.class);
		intent.putExtra("department", department);
		startActivity(intent);
	}
}
