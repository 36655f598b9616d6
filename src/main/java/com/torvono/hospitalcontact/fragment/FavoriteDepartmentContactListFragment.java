/*
 * Shows the departments the logged-in user has marked as favorites and opens a department's
 * details on tap. loadData looks up favorite rows whose ref_UserId equals the user's id and
 * collects the department each one links to. It runs when the view is created and again in
 * onResume, so favorites changed on other screens show up on return.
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
import com.torvono.hospitalcontact.DepartmentContactDetailsActivity;
import com.torvono.hospitalcontact.R;
import com.torvono.hospitalcontact.adapter.DepartmentContactListAdapter;
import com.torvono.hospitalcontact.model.Department;
import com.torvono.hospitalcontact.model.FavoriteDepartment;
import com.torvono.hospitalcontact.model.User;
import com.torvono.hospitalcontact.util.SharedPreferencesUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏>>科室列表界面
 *
 */
public class FavoriteDepartmentContactListFragment extends BaseFragment
		implements AdapterView.OnItemClickListener {

	private ListView mListView;
	private DepartmentContactListAdapter mListViewAdapter;
	/**
	 * Owned by this fragment and handed to the adapter once; loadData refills it in place.
	 */
	private List<Department> mDepartments = new ArrayList<Department>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View view = inflater.inflate(
				R.layout.fragment_favorite_department_contact_list, container,
				false);

		View emptyView = view.findViewById(R.id.empty);
		mListView = (ListView) view.findViewById(R.id.listview);
		mListViewAdapter = new DepartmentContactListAdapter(getActivity(),
				mDepartments);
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
		mDepartments.clear();
		try {
			Dao<FavoriteDepartment, Long> dataDao = getHelper()
					.getFavoriteDepartmentDataDao();
			User user = SharedPreferencesUtils.getLoginInfo(getActivity());
			List<FavoriteDepartment> fdList = dataDao.queryBuilder().where()
					.eq("ref_UserId", user.getId()).query();
			// A null or empty result leaves the list empty, so the list view shows its empty view.
			if (fdList != null && fdList.size() > 0) {
				for (FavoriteDepartment fd : fdList) {
					// Favorites whose department link is null are skipped rather than shown as
					// blank rows.
					if (fd.getDepartment() != null) {
						mDepartments.add(fd.getDepartment());
					}
				}
			}
		} catch (SQLException e) {
			Toast.makeText(getActivity(), "ERROR", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		// Runs after an error too, so the adapter reflects whatever was collected.
		mListViewAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		Department dep = mListViewAdapter.getItem(position);
		Intent intent = new Intent(getActivity(),
				DepartmentContactDetailsActivity.class);
		// The department is placed in the intent under the key "department".
		intent.putExtra("department", dep);
		startActivity(intent);
	}
}
