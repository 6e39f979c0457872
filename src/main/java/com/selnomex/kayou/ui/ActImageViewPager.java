/*
 * Displays a full-screen gallery of zoomable images on a black background, whose addresses arrive
 * in one key_kayou_normal extra joined by SAMP. getUrls splits that string and may set the
 * starting index. SamplePagerAdapter then builds a ZoomImageView per address, while initRoll and
 * repaintRoll keep a row of dot indicators in step with the selected page. urls and curIdx have to
 * be set before the adapter, the pager position and the dot row are created, which is why parsing
 * comes first in onCreate.
 */
package com.selnomex.kayou.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnomex.kayou.R;
import com.selnomex.kayou.base.BaseActivity;
import com.selnomex.kayou.widget.ZoomImageView;
import com.selnomex.kayou.widget.ZoomViewPager;

import java.util.ArrayList;
import java.util.List;

public class ActImageViewPager extends BaseActivity {

	/**
	 * Separator between segments of the extra; split treats it as a regex, and none of its
	 * characters are special there.
	 */
	public static final String SAMP = "~!@#";

	private List<String> urls;
	private ImageView curRoll;
	private LinearLayout lLayout;
	private ImageView otherRoll;
	private int curIdx = 0;
	private List<ImageView> otherRolls = null;
	/**
	 * Side length in pixels of each scaled dot bitmap.
	 */
	private final int ROLL_WIDTH_HEIGHT = 20;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setIsTouchToBack(false);

		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("key_kayou_normal")) {
			urls = getUrls(intent.getStringExtra("key_kayou_normal"));
		}

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		setContentView(R.layout.template_item_switch_view_pager);

		ZoomViewPager mViewPager = (ZoomViewPager) findViewById(R.id.zoomViewPager);
		mViewPager.setAdapter(new SamplePagerAdapter());
		// Set before the page listener is attached, so no onPageSelected fires for the start page;
		// initRoll paints the dots for it instead.
		mViewPager.setCurrentItem(this.curIdx);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int idx) {
				repaintRoll(idx);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});
		// The cast applies to density before multiplying, so a density of 1.5 becomes 1 and gives
		// a 10-pixel margin, while 3.0 gives 30.
		mViewPager.setPageMargin(10 * (int) getResources().getDisplayMetrics().density);

		initRoll();
	}

	// first segment may be the index of the image to show first
	private List<String> getUrls(String bundlePara) {
		// A whole-number first segment sets curIdx and is left out of the list. With
		// "2~!@#a~!@#b~!@#c", curIdx becomes 2 and the list is [a, b, c].
		String[] tmp = bundlePara.split(SAMP);
		List<String> returnList = new ArrayList<String>();
		for (int idx = 0; idx < tmp.length; idx++) {
			if (idx == 0 && isNum(tmp[0])) {
				this.curIdx = Integer.parseInt(tmp[0]);
				continue;
			}
			returnList.add(tmp[idx]);
		}
		return returnList;
	}

	/**
	 * Accepts an optional sign followed by digits only, so "-1" and "+3" pass but "2a" and an
	 * empty segment do not.
	 */
	private boolean isNum(String txt) {
		String regex = "^[-+]?[0-9]+$";
		return txt.matches(regex);
	}

	/**
	 * Builds one dot for the current page and urls.size() - 1 dots for the other pages; for three
	 * URLs that is one current dot and two others.
	 */
	private void initRoll() {
		lLayout = (LinearLayout) findViewById(R.id.roll_content);
		curRoll = new ImageView(this);
		curRoll.setPadding(2, 0, 2, 0);
		otherRolls = new ArrayList<ImageView>();
		for (int idx = 1; idx < urls.size(); idx++) {
			otherRoll = new ImageView(this);
			otherRoll.setPadding(2, 0, 2, 0);
			otherRoll
					.setImageResource(R.drawable.template_image_swicher_focus);
			otherRoll.setImageBitmap(this.getScaledBitmap(
					R.drawable.template_image_swicher_focus, ROLL_WIDTH_HEIGHT,
					ROLL_WIDTH_HEIGHT));
			otherRolls.add(otherRoll);
		}
		curRoll.setImageResource(R.drawable.template_image_swicher_normal);
		curRoll.setImageBitmap(this.getScaledBitmap(
				R.drawable.template_image_swicher_normal, ROLL_WIDTH_HEIGHT,
				ROLL_WIDTH_HEIGHT));

		this.repaintRoll(this.curIdx);
	}

	/**
	 * Scales the decoded resource by separate width and height factors, so a 40 by 60 source gets
	 * factors 0.5 and about 0.33 and comes out 20 by 20.
	 */
	private Bitmap getScaledBitmap(Integer src, int newWidth, int newHeight) {
		Bitmap resBm = BitmapFactory.decodeResource(this.getResources(), src);
		Matrix matrix = new Matrix();
		float scaleWidth = (float) newWidth / resBm.getWidth();
		float scaleHeight = (float) newHeight / resBm.getHeight();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap scaledBm = Bitmap.createBitmap(resBm, 0, 0, resBm.getWidth(),
				resBm.getHeight(), matrix, true);
		return scaledBm;
	}

	/**
	 * Rebuilds the row from scratch with one slot per URL, putting the current-page dot at index
	 * cur and taking the other dots in order everywhere else. With four URLs and cur 2 the row is
	 * other[0], other[1], current, other[2].
	 */
	private void repaintRoll(int cur) {
		lLayout.removeAllViews();
		int lIdx = 0;
		for (int idx = 0; idx < this.urls.size(); idx++) {
			if (idx == cur) {
				lLayout.addView(curRoll);
				continue;
			}
			lLayout.addView(otherRolls.get(lIdx++));
		}
	}

	private class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Each page gets a fresh ZoomImageView, which is also returned as the page's key
			// object that isViewFromObject compares against.
			ZoomImageView photoView = new ZoomImageView(container.getContext());
			String url = urls.get(position);
			photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			photoView.setImageUrl(url);
			container.addView(photoView, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Clearing the bitmap drops the page's reference to its image once the page leaves the
			// pager; the cast is guarded so a page object that is not an ImageView doesn't throw.
			container.removeView((View) object);
			try {
				ImageView view = (ImageView) object;
				view.setImageBitmap(null);
			} catch (Exception e) {
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

}
