/*
 * Hosts the app's main screen: four fragments in a ForbidTouchViewPager, switched either by footer
 * radio buttons or, when the platform reports a smart bar, by action bar tabs drawn at the bottom.
 * onCreate picks one of the two paths, and both send selection through changeFrag, which jumps the
 * pager to the page index that matches the tapped control. The order of mFragments fixes the index
 * each tab and radio id maps to. Activity results are passed on to every fragment in that list.
 */
package com.selnomex.kayou.ui;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.baidu.mapapi.model.LatLng;
import com.selnomex.kayou.R;
import com.selnomex.kayou.adapter.FragmentViewPagerAdapter;
import com.selnomex.kayou.base.BaseFragActivityNeedActionBar;
import com.selnomex.kayou.base.BaseFragment;
import com.selnomex.kayou.bean.CityEntity;
import com.selnomex.kayou.ui.bbs.FragHomeBbs;
import com.selnomex.kayou.ui.find.FragHomeFind;
import com.selnomex.kayou.ui.kaju.FragHomeKaju;
import com.selnomex.kayou.ui.user.FragUsercenter;
import com.selnomex.kayou.util.ApplicationUtil;
import com.selnomex.kayou.util.SmartBarUtils;
import com.selnomex.kayou.widget.ForbidTouchViewPager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ActHome extends BaseFragActivityNeedActionBar implements
		CompoundButton.OnCheckedChangeListener {

	private LatLng mLoc;

	private RadioButton mFind, mKaju, mBbs, mUsercenter;

	public CityEntity mCityEntity;

	/**
	 * Page order here fixes the index: 0 find, 1 kaju, 2 bbs, 3 usercenter, matching the ids
	 * checked in onTabSelected and onCheckedChanged.
	 */
	private List<BaseFragment> mFragments;

	private ForbidTouchViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title feature must be requested before setContentView, so the smart bar check runs
		// first; with a smart bar the title stays because the action bar carries the tabs.
		boolean hasSmartBar = hasSmartBar();
		if (!hasSmartBar) {
			getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		}

		setContentView(R.layout.layout_act_home);

		mFragments = new ArrayList<BaseFragment>();
		mFragments.add(new FragHomeFind());
		mFragments.add(new FragHomeKaju());
		mFragments.add(new FragHomeBbs());
		mFragments.add(new FragUsercenter());

		mViewPager = new ForbidTouchViewPager(this);

		// the adapter attaches itself to the view pager
		new FragmentViewPagerAdapter(mFragManager, mViewPager, mFragments);

		LinearLayout content = (LinearLayout) findViewById(R.id.content);
		content.addView(mViewPager, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		// Smart bar path: split action bar mode and cleared display options leave the bar showing
		// only tabs, and initSmartBar hides the footer radio group; otherwise the radio buttons
		// are wired up instead.
		if (hasSmartBar) {
			getWindow().setUiOptions(
					ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
			getActionBar().setDisplayOptions(0);
			initSmartBar();
		} else {
			initView();
		}


	}

	/**
	 * Adds four tabs in the same order as mFragments, each with a MyTabListener that carries its
	 * radio id (used only as a page key), its idle selector icon and its checked icon. Tab
	 * navigation mode is set after the tabs exist, then SmartBarUtils moves the tabs to the bottom
	 * bar.
	 */
	private void initSmartBar() {
		findViewById(R.id.home_footer_tab).setVisibility(View.GONE);
		ActionBar bar = getActionBar();
		bar.addTab(bar
				.newTab()
				.setContentDescription("发现")
				.setIcon(R.drawable.home_tab_smartbar_subject_chk)
				.setTabListener(
						new MyTabListener(R.id.home_tab_find,
								R.drawable.home_tab_selector_smartbar_subject,
								R.drawable.home_tab_smartbar_subject_chk)));
		bar.addTab(bar
				.newTab()
				.setContentDescription("卡聚")
				.setIcon(R.drawable.home_tab_selector_smartbar_activity)
				.setTabListener(
						new MyTabListener(R.id.home_tab_kaju,
								R.drawable.home_tab_selector_smartbar_activity,
								R.drawable.home_tab_smartbar_activity_chk)));
		bar.addTab(bar
				.newTab()
				.setContentDescription("社区")
				.setIcon(R.drawable.home_tab_selector_smartbar_course)
				.setTabListener(
						new MyTabListener(R.id.home_tab_bbs,
								R.drawable.home_tab_selector_smartbar_course,
								R.drawable.home_tab_smartbar_course_chk)));
		bar.addTab(bar
				.newTab()
				.setContentDescription("我的")
				.setIcon(R.drawable.home_tab_selector_smartbar_store)
				.setTabListener(
						new MyTabListener(R.id.home_tab_usercenter,
								R.drawable.home_tab_selector_smartbar_store,
								R.drawable.home_tab_smartbar_store_chk)));

		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		SmartBarUtils.setActionBarTabsShowAtBottom(bar, true);
	}

	/**
	 * Maps a tab to a page through the radio-button id it was built with, and swaps the tab icon
	 * to the checked drawable on select and back to the selector drawable on unselect. Reselecting
	 * does nothing, so the current page stays put.
	 */
	class MyTabListener implements ActionBar.TabListener {

		private int mMyId;
		private int mSelectorRes;
		private int mChkRes;

		MyTabListener(int id, int selectorRes, int chkRes) {
			mMyId = id;
			mSelectorRes = selectorRes;
			mChkRes = chkRes;
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}

		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			switch (mMyId) {
			case R.id.home_tab_find:
				changeFrag(0);
				break;
			case R.id.home_tab_kaju:
				changeFrag(1);
				break;
			case R.id.home_tab_bbs:
				changeFrag(2);
				break;
			case R.id.home_tab_usercenter:
				changeFrag(3);
				break;
			default:
				break;
			}
			tab.setIcon(mChkRes);
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			tab.setIcon(mSelectorRes);
		}
	}

	// Meizu devices expose Build.hasSmartBar(); absent elsewhere
	private boolean hasSmartBar() {
		// Looked up by reflection so the code still runs where Build has no such method; any
		// failure, including a missing method, a null result or a non-Boolean result, yields
		// false.
		try {
			Method method = Class.forName("android.os.Build").getMethod(
					"hasSmartBar");
			return ((Boolean) method.invoke(null)).booleanValue();
		} catch (Exception e) {
		}
		return false;
	}

	public LatLng getMyLocation() {
		return mLoc;
	}

	private void initView() {
		mFind = (RadioButton) findViewById(R.id.home_tab_find);
		mKaju = (RadioButton) findViewById(R.id.home_tab_kaju);
		mBbs = (RadioButton) findViewById(R.id.home_tab_bbs);
		mUsercenter = (RadioButton) findViewById(R.id.home_tab_usercenter);

		// Footer height is a fifth of the screen width divided by 1.3: a 1080-pixel-wide screen
		// gives 1080 / 5 = 216 (integer division), then 216 / 1.3 ≈ 166.15, truncated to 166
		// pixels.
		findViewById(R.id.home_footer_tab).getLayoutParams().height = (int) (ApplicationUtil
				.getDisplayMetrics(this).widthPixels / 5 / 1.3f);

		mFind.setOnCheckedChangeListener(this);
		mKaju.setOnCheckedChangeListener(this);
		mBbs.setOnCheckedChangeListener(this);
		mUsercenter.setOnCheckedChangeListener(this);

		// Opens on page 0 directly rather than waiting for a radio button to report a change.
		changeFrag(0);

	}

	private void changeFrag(int checkedId) {
		try {
			// Jumps without the scroll animation; any exception thrown by the pager is swallowed
			// here.
			mViewPager.setCurrentItem(checkedId, false);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each fragment receives every result before the superclass handles it, so a fragment has
		// to ignore request codes that aren't its own.
		for (Fragment fragment : mFragments) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}

		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the activity is not finished here; what happens on
		// back is left entirely to ApplicationUtil.
		ApplicationUtil.onExitBy2Click(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
		// The unchecked callback for a button losing its check is ignored, so each switch moves
		// the pager once.
		if (isCheck) {
			switch (buttonView.getId()) {
			case R.id.home_tab_find:
				changeFrag(0);
				break;
			case R.id.home_tab_kaju:
				changeFrag(1);
				break;
			case R.id.home_tab_bbs:
				changeFrag(2);
				break;
			case R.id.home_tab_usercenter:
				changeFrag(3);
				break;
			default:
				break;
			}
		}
	}

}
