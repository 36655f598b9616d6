/*
 * Shift screen with five buttons and a pager of two images. Four buttons open web pages in
 * WebAppActivity, each built from a URL template filled with the token stored under "tk"; the
 * fifth opens RotaListActivity. The pager uses a small adapter that shows the images in the order
 * they are passed.
 */
package com.torvono.hospitalcontact.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvono.hospitalcontact.R;
import com.torvono.hospitalcontact.RotaListActivity;
import com.torvono.hospitalcontact.WebAppActivity;
import com.torvono.hospitalcontact.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * TFragment : 交班
 *
 */
public class TotalShiftFragment extends BaseFragment implements
		View.OnClickListener {

	private View mButtonXunJian;
	private View mButtonJiaoJie;
	private View mButtonMessage;
	private View mButtonJilu;
	private View mButtonSummary;

	private ViewPager mViewPager;
	private MyPagerAdapter myPagerAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_total_shift, container, false);
		initView(view);
		return view;
	}

	/**
	 * Each id looked up here must exist in the layout, because setOnClickListener is called on the
	 * result without a null check.
	 */
	private void initView(View view) {
		mButtonXunJian = view.findViewById(R.id.button_xunjian);
		mButtonXunJian.setOnClickListener(this);
		mButtonJiaoJie = view.findViewById(R.id.button_jiaojie);
		mButtonJiaoJie.setOnClickListener(this);
		mButtonMessage = view.findViewById(R.id.button_message);
		mButtonMessage.setOnClickListener(this);
		mButtonJilu = view.findViewById(R.id.button_jilu);
		mButtonJilu.setOnClickListener(this);
		mButtonSummary = view.findViewById(R.id.button_summary);
		mButtonSummary.setOnClickListener(this);

		// The two pages are ImageViews built in code, each showing a fixed drawable.
		ImageView view1 = new ImageView(getActivity());
		view1.setImageResource(R.drawable.statistics_01);
		ImageView view2 = new ImageView(getActivity());
		view2.setImageResource(R.drawable.statistics_02);

		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		myPagerAdapter = new MyPagerAdapter(view1, view2);
		mViewPager.setAdapter(myPagerAdapter);
	}

	@Override
	public void onClick(View view) {
		// Dispatch is by view id; a click from any other id does nothing.
		switch (view.getId()) {
		case R.id.button_xunjian:
			gotoWebApp("http://contacts-server.example:8081/phone/PatrolsApp/index?token=%s");
			break;
		case R.id.button_jiaojie:
			gotoWebApp("http://contacts-server.example:8081/phone/TransfersApp/index?token=%s");
			break;
		case R.id.button_jilu:
			gotoWebApp("http://contacts-server.example:8081/phone/RotasApp/index?token=%s");
			break;
		case R.id.button_message:
			gotoWebApp("http://contacts-server.example:8081/phone/MessagesApp/index?token=%s");
			break;
		case R.id.button_summary:
			startActivity(new Intent(getActivity(), RotaListActivity.class));
			break;
		}
	}

	/**
	 * String.format replaces the template's single %s with the token, so a template ending in
	 * "index?token=%s" becomes "index?token=abc" for token "abc" and ends in "token=" when no
	 * token is stored.
	 */
	private void gotoWebApp(String tempUrl) {
		String token = SharedPreferencesUtils.getStringValue(this.getActivity(),
				"tk", "");
		String url = String.format(tempUrl, token);
		// 打开webapp
		Intent intent = new Intent(this.getActivity(), WebAppActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	/**
	 * Keeps one ImageView per page; instantiateItem adds that page's view to the container and
	 * returns the same view as the page key, which is why isViewFromObject can compare by
	 * identity.
	 */
	class MyPagerAdapter extends PagerAdapter {
		private List<ImageView> imageViews = new ArrayList<ImageView>();

		/**
		 * A null varargs array gives an adapter with zero pages.
		 */
		public MyPagerAdapter(ImageView... views) {
			if (views != null) {
				for (ImageView iv : views)
					imageViews.add(iv);
			}
		}

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
