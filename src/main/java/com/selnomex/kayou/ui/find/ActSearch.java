/*
 * Shows a search screen whose result list is rebuilt when the keyboard's done action fires in the
 * title edit field. onCreate wires that action and the back button. search clears the list and
 * inflates three rows from arrays local to the method. Each row's click handler assembles a
 * ShopEntity and opens a detail screen with it. The entity travels under the key
 * "key_kayou_normal", the same key ActShop and ActShopMap read their extras from.
 */
package com.selnomex.kayou.ui.find;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnomex.kayou.KayouConstant;
import com.selnomex.kayou.R;
import com.selnomex.kayou.base.BaseActivity;
import com.selnomex.kayou.bean.BankEntity;
import com.selnomex.kayou.bean.ShopAddrEntity;
import com.selnomex.kayou.bean.ShopEntity;
import com.selnomex.kayou.widget.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

public class ActSearch extends BaseActivity implements View.OnClickListener {
	/**
	 * The container that search empties and refills; it is set in onCreate, so search must not run
	 * before that.
	 */
	private LinearLayout mListContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kayou_find_search);

		mListContent = ((LinearLayout) findViewById(R.id.find_search_content));
		EditText mEdit = ((EditText) findViewById(R.id.title_center_tv));
		mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				// Only the done action is consumed; returning false for any other action leaves it
				// to the edit field's default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					result = true;

					// The keyboard is hidden before the list is rebuilt.
					InputMethodManager imm = ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}

					search();
				}
				return result;
			}
		});

		findViewById(R.id.title_left_btn).setOnClickListener(this);
	}

	protected void search() {
		// Clearing first makes a repeated search replace the rows instead of appending three more.
		mListContent.removeAllViews();

		// res, title, title1, price and bank are read at the same index, so row i pairs res[i]
		// with title[i], price[i] and so on; each holds three entries.
		int[] res = { R.drawable.kayou_test_activity_item_img_1, R.drawable.kayou_test_activity_item_img_2,
				R.drawable.kayou_test_activity_item_img_3 };

		String[] title = { "枚芮马卡龙8枚装", "KFC老北京鸡肉卷", "芋头牛腩火锅6-8人套餐" };

		String[] title1 = { "仅需", "惊爆价只需", "八周年庆只要" };

		String[] price = { "9.9", "1", "128" };

		String[] bank = { "招商银行", "广发银行", "中信银行" };

		View v;

		RoundAngleImageView img;
		TextView titlev;
		TextView title1v;
		TextView pricev;
		TextView bankv;

		// The bound of 3 must not exceed any array's length, or the indexing throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < 3; i++) {
			// With attachToRoot false the row gets layout params from the container without being
			// added; addView at the end of the loop attaches it.
			v = LayoutInflater.from(this).inflate(R.layout.kayou_find_activity_item, mListContent, false);

			img = (RoundAngleImageView) v.findViewById(R.id.find_activity_item_img);
			titlev = ((TextView) v.findViewById(R.id.find_activity_item_title));
			title1v = ((TextView) v.findViewById(R.id.find_activity_item_head));
			pricev = ((TextView) v.findViewById(R.id.find_activity_item_price));
			bankv = ((TextView) v.findViewById(R.id.find_activity_item_bank));

			img.setImageResource(res[i]);
			titlev.setText(title[i]);
			title1v.setText(title1[i]);
			pricev.setText(price[i]);
			bankv.setText(bank[i]);

			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The handler builds the same ShopEntity for every row, whatever its index,
					// creating fresh objects on each click.
					BankEntity b1 = new BankEntity();
					b1.setBank_id("1");
					b1.setBank_name("招商银行");
					b1.setBank_url("https://ccclub.cmbchina.com/mca/MPreContract.aspx?cardsel=vc&amp;WT.mc_id=N1700WX304A9033100CC&amp;from=singlemessage&amp;isappinstalled=0");
					BankEntity b2 = new BankEntity();
					b2.setBank_id("11");
					b2.setBank_name("兴业银行");
					b2.setBank_url("http://www.cib.com.cn/cn/index.html");

					List<BankEntity> banklist = new ArrayList<BankEntity>();
					banklist.add(b1);
					banklist.add(b2);

					ShopAddrEntity ad1 = new ShopAddrEntity();
					// store_x holds the latitude and store_y the longitude, since ActShopMap
					// builds LatLng(30.686507, 104.019526) from these two strings in that order.
					ad1.setStore_x("30.686507");
					ad1.setStore_y("104.019526");
					ad1.setStore_name("四方阁建设北店");
					ad1.setStore_con("02800000000");
					ad1.setStore_address("示例市示例路1号");

					List<ShopAddrEntity> adlist = new ArrayList<ShopAddrEntity>();
					adlist.add(ad1);

					ShopEntity entity = new ShopEntity();
					entity.setBusiness_id("3");
					entity.setBusiness_name("四方阁");
					entity.setFavourable_ctime("1438498763");
					entity.setFavourable_name("菜品8.8折优惠");
					entity.setPicture_url(KayouConstant.SERVER + "/kayou/upload/sh3.jpg");
					entity.setTime_label("剩余60天");
					entity.setBank_list(banklist);
					entity.setStorelist(adlist);

					turnToActivity(entity, "key_kayou_normal", ActTypeDetail.class);
				}
			});

			mListContent.addView(v);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
