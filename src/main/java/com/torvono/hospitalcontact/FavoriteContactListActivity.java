/*
 * Shows the saved favourites as two swipeable pages in a ViewPager, with employees on the first
 * page and departments on the second.
 */
package com.torvono.hospitalcontact;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.torvono.hospitalcontact.fragment.FavoriteDepartmentContactListFragment;
import com.torvono.hospitalcontact.fragment.FavoriteEmployeeContactListFragment;

/**
 * 收藏：常用人员、常用科室
 */
public class FavoriteContactListActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite_contact_list);

		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Any position other than 0 gives the department page, and getCount limits
				// positions to 0 and 1. Each call builds a new fragment.
				return position == 0 ? new FavoriteEmployeeContactListFragment() : new FavoriteDepartmentContactListFragment();
			}

			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				// Titles use the same position rule as getItem, so page 0 is employees and page 1
				// is departments.
				return position == 0 ? "员工" : "科室";
			}
		});
	}
}
