/*
 * Shows the employees the logged-in user has marked as favorites and opens an employee's details
 * on tap. loadData selects favorite rows whose ref_UserId equals the user's id and gathers the
 * employee each one links to. It runs in onCreateView and again in onResume, so the list follows
 * favorites changed on other screens.
 */
package com.torvono.hospitalcontact.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.torvono.hospitalcontact.EmployeeContactDetailsActivity;
import com.torvono.hospitalcontact.R;
import com.torvono.hospitalcontact.adapter.EmployeeContactListAdapter;
import com.torvono.hospitalcontact.model.Employee;
import com.torvono.hospitalcontact.model.FavoriteEmployee;
import com.torvono.hospitalcontact.model.User;
import com.torvono.hospitalcontact.util.SharedPreferencesUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏>>人员列表界面
 *
 */
public class FavoriteEmployeeContactListFragment extends BaseFragment
		implements AdapterView.OnItemClickListener {
	private ListView mListView;
	private EmployeeContactListAdapter mListViewAdapter;
	/**
	 * Created once and given to the adapter; loadData only clears and refills it.
	 */
	private List<Employee> mEmployees = new ArrayList<Employee>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View view = inflater.inflate(
				R.layout.fragment_favorite_employee_contact_list, container,
				false);

		View emptyView = view.findViewById(R.id.empty);
		mListView = (ListView) view.findViewById(R.id.listview);
		mListViewAdapter = new EmployeeContactListAdapter(getActivity(),
				mEmployees);
		mListView.setAdapter(mListViewAdapter);
		mListView.setEmptyView(emptyView);
		mListView.setOnItemClickListener(this);

		loadData();
		return view;
	}

	@Override
	public void onResume() {
		loadData();
		super.onResume();
	}

	@Override
	public void loadData() {
		mEmployees.clear();
		try {
			Dao<FavoriteEmployee, Long> dataDao = getHelper()
					.getFavoriteEmployeeDataDao();
			User user = SharedPreferencesUtils.getLoginInfo(getActivity());
			List<FavoriteEmployee> feList = dataDao.queryBuilder().where()
					.eq("ref_UserId", user.getId()).query();
			// With no matching rows the list stays empty and the list view shows its empty view.
			if (feList != null && feList.size() > 0) {
				for (FavoriteEmployee fe : feList) {
					// Rows whose employee link is null are left out.
					if (fe.getEmployee() != null) {
						mEmployees.add(fe.getEmployee());
					}
				}
			}
		} catch (SQLException e) {
			Toast.makeText(getActivity(), "ERROR", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		// Also reached after an SQLException, so the view always matches the current list.
		mListViewAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Employee emp = mListViewAdapter.getItem(position);
		Intent intent = new Intent(getActivity(),
				EmployeeContactDetailsActivity.class);
		// The employee travels in the intent under the key "employee".
		intent.putExtra("employee", emp);
		startActivity(intent);
	}
}
