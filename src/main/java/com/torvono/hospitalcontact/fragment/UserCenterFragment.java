/*
 * User center tab with two buttons: one opens the favorites list and the other the shift info
 * screen.
 */
package com.torvono.hospitalcontact.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvono.hospitalcontact.FavoriteContactListActivity;
import com.torvono.hospitalcontact.R;
import com.torvono.hospitalcontact.ShiftInfoActivity;

/**
 * TFragment : 我
 *
 */
public class UserCenterFragment extends BaseFragment implements View.OnClickListener {

	private View mButtonShiftInfo;
	private View mButtonFavorite;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view.
		View view = inflater.inflate(R.layout.fragment_user_center, container,
				false);
		initView(view);
		return view;
	}

	/**
	 * Both buttons route their clicks to this fragment's onClick.
	 */
	private void initView(View view) {
		mButtonFavorite = view.findViewById(R.id.button_favorite);
		mButtonFavorite.setOnClickListener(this);
		mButtonShiftInfo = view.findViewById(R.id.button_shift_info);
		mButtonShiftInfo.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Chooses the screen by the clicked view's id; any other id does nothing.
		switch (view.getId()) {
		case R.id.button_favorite:
			Intent intent = new Intent(getActivity(),
					FavoriteContactListActivity.class);
			startActivity(intent);
			break;
		case R.id.button_shift_info:
			startActivity(new Intent(getActivity(), ShiftInfoActivity.class));
			break;
		}
	}
}
