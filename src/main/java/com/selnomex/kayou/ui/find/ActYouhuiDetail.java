/*
 * Shows the detail page of one card offer: the intent supplies the offer item and a city id, and
 * two requests run independently. The offer-detail reply fills the header, labels and store
 * addresses through initLayout. The shop-list reply removes the loading view and inflates one row
 * per shop, with its distance from the location saved in SharedPreUtil. Both callbacks write to
 * views in the same content layout, and their order of arrival is not fixed.
 */
package com.selnomex.kayou.ui.find;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.selnomex.kayou.R;
import com.selnomex.kayou.base.BaseActivityNormal;
import com.selnomex.kayou.base.BaseHandler;
import com.selnomex.kayou.bean.BankEntity;
import com.selnomex.kayou.bean.FindActivityDetailLabelEntity;
import com.selnomex.kayou.bean.FindActivityDetailStoreEntity;
import com.selnomex.kayou.bean.FindYouhuiDetailEntity;
import com.selnomex.kayou.bean.FindYouhuiItemEntity;
import com.selnomex.kayou.bean.ShopAddrEntity;
import com.selnomex.kayou.bean.ShopEntity;
import com.selnomex.kayou.controller.FindController;
import com.selnomex.kayou.util.ApplicationUtil;
import com.selnomex.kayou.util.MyImageLoader;
import com.selnomex.kayou.util.SharedPreUtil;
import com.selnomex.kayou.widget.RoundAngleImageView;
import com.selnomex.kayou.widget.TransitView;

import java.math.BigDecimal;
import java.util.List;

public class ActYouhuiDetail extends BaseActivityNormal implements
		View.OnClickListener {

	/**
	 * Offer passed in by the caller; its id and bank id key the detail request, and its bank name
	 * becomes the title.
	 */
	private FindYouhuiItemEntity mItemEntity;
	/**
	 * Set only by the detail callback, so initLayout must not run before that reply arrives.
	 */
	private FindYouhuiDetailEntity mYouhuiDetailEntity;
	private String mCityId;
	/**
	 * Device location read once in initParam; every row distance is measured from it.
	 */
	private LatLng mLoc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kayou_find_youhui_detail);
		// The loading view is attached here, and the shop-list callback later removes it.
		mContainer = (LinearLayout) findViewById(R.id.find_type_youhui_detail_trans_content);
		initParam();
		initRequest();

	}

	private void initParam() {
		// Must run before the shop-list reply, since getDistance dereferences mLoc.
		mLoc = SharedPreUtil.getGeoPoint(this);
		mItemEntity = (FindYouhuiItemEntity) getIntent().getSerializableExtra(
				"key_kayou_normal0");
		mCityId = getIntent().getStringExtra("key_kayou_normal1");
		initTitle(mItemEntity.getBank_name());

	}

	private void initRequest() {
		addTransitView(mContainer, TransitView.MODE_LOADING, null);
		FindController.getInstance().getYouhuiDetail(this,
				mItemEntity.getId(), mItemEntity.getBank_id(),
				new BaseHandler(this) {
					@Override
					public void onSuccess(Message msg) {
						mYouhuiDetailEntity = (FindYouhuiDetailEntity) msg.obj;
						initLayout(mContainer);
					}
				});

		// The shop-list request does not depend on the detail reply; only this callback clears the
		// loading view.
		FindController.getInstance().getYouhuiDetailShopList(this, "5",
				mCityId, null, new BaseHandler(this) {
					@Override
					public void onSuccess(Message msg) {
						removeTransitView(mContainer);
						mContainer.setVisibility(View.GONE);
						List<ShopEntity> list = (List<ShopEntity>) msg.obj;
						int size = list.size();
						LayoutInflater mInflater = LayoutInflater.from(ActYouhuiDetail.this);
						LinearLayout mListContent = (LinearLayout) findViewById(R.id.find_youhui_detail_shop_content);
						for (int idx = 0; idx < size; idx++) {
							View convertView = mInflater.inflate(
									R.layout.kayou_find_youhui_detail_item,
									mListContent, false);
							RoundAngleImageView img = (RoundAngleImageView) convertView.findViewById(R.id.find_youhui_detail_item_img);
							TextView name = (TextView) convertView.findViewById(R.id.find_youhui_detail_item_name);
							TextView distance = (TextView) convertView.findViewById(R.id.find_youhui_detail_item_distance);
							TextView activity = (TextView) convertView.findViewById(R.id.find_youhui_detail_item_title);
							TextView bank = (TextView) convertView.findViewById(R.id.find_youhui_detail_item_bank);
							final ShopEntity entity = list.get(idx);
							// Only the first store's coordinates feed the distance shown on the
							// row.
							ShopAddrEntity stroe = entity.getStorelist().get(0);
							MyImageLoader.display(entity.getPicture_url(), ActYouhuiDetail.this, img);
							name.setText(entity.getBusiness_name());
							activity.setText(entity.getFavourable_name());
							// Both coordinates arrive as strings, so parsing happens per row;
							// store_y goes in as the first argument and store_x as the second.
							distance.setText(getDistance(Double.parseDouble(stroe.getStore_y()),Double.parseDouble(stroe.getStore_x())));
							// Joins every bank name with a trailing space, e.g. two banks give "A
							// B ", and an empty list gives an empty label.
							StringBuffer sb = new StringBuffer();
							List<BankEntity> banks = entity.getBank_list();
							for (BankEntity bankStr:banks) {
								sb.append(bankStr.getBank_name() + " ");
							}
							bank.setText(sb.toString());
							convertView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									// A tap opens ActTypeDetail with the whole ShopEntity under
									// "key_kayou_normal".
									turnToActivity(entity, "key_kayou_normal", ActTypeDetail.class);
								}
							});
							mListContent.addView(convertView);
						}
					}
				});
	}

	
	/**
	 * Pairs the given point with the saved location and delegates to the four-argument overload.
	 */
	private CharSequence getDistance(double lon, double lat) {
		double lon1 = mLoc.longitude;
		double lat1 = mLoc.latitude;
		return getDistance(lon, lat, lon1, lat1);
	}
	
	/**
	 * Haversine great-circle distance on a sphere of the WGS-84 equatorial radius, formatted as
	 * whole metres below 1000 and as kilometres with two decimals above.
	 */
	public String getDistance(double longitude1, double latitude1,  
	        double longitude2, double latitude2) {  
	    double Lat1 = rad(latitude1);  
	    double Lat2 = rad(latitude2);  
	    double a = Lat1 - Lat2;//两点纬度之差  
	    double b = rad(longitude1) - rad(longitude2);  //经度之差  
	    //计算两点距离的公式
	    double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +  
	            Math.cos(Lat1) * Math.cos(Lat2) * Math.pow(Math.sin(b / 2), 2)));  
	    //弧长乘地球半径, 返回单位: 米  
	    s = s * 6378137.0;//地球半径  
	    // Math.round returns a long and the division is integer division, so metres are truncated
	    // to whole units: 1234.5678 becomes 12345678 / 10000 = 1234.
	    s = Math.round(s * 10000) / 10000; 
	    String text;
	    if (s >= 1000) {
	    	// Example: 1234 m gives 1.234, which is rounded HALF_UP to scale 2, giving "1.23千米";
	    	// 856 m skips this branch and gives "856米".
	    	s = s/1000.0f;
	    	BigDecimal   b1   =   new   BigDecimal(s);
	    	text = String.valueOf(b1.setScale(2,   BigDecimal.ROUND_HALF_UP).floatValue()) + "千米";
	    } else {
	        text = String.valueOf((int)s)+ "米";
	    }
	    return text;  
	}  
	
	//转化为弧度(rad)   
	    private static double rad(double d)   
	    {  
	       return d * Math.PI / 180.0;  
	    } 
	
	/**
	 * Fills the header from mYouhuiDetailEntity; the contentView argument is not read.
	 */
	protected void initLayout(LinearLayout contentView) {

		ImageView adImg = (ImageView) findViewById(R.id.find_youhui_detail_ad);
		TextView head = (TextView) findViewById(R.id.find_youhui_detail_title);
		TextView body = (TextView) findViewById(R.id.find_youhui_detail_body);
		TextView notice = (TextView) findViewById(R.id.find_youhui_detail_notice);

		body.setText(mYouhuiDetailEntity.getFavourable_content());
		notice.setText(mYouhuiDetailEntity.getSpecial_warn());
		// Only the first entry of pic_list is shown as the banner image.
		MyImageLoader.display(mYouhuiDetailEntity.getPic_list().get(0).getPicture_url(),
				ActYouhuiDetail.this, adImg);
		head.setText(mYouhuiDetailEntity.getFavourable_name());
		// Banner height is half of the screen width less 20 dp; for example, a 1080 px width with
		// 20 dp at 60 px gives 510 px.
		adImg.getLayoutParams().height = (ApplicationUtil.getDisplayMetrics(ActYouhuiDetail.this).widthPixels - ApplicationUtil.dip2px(ActYouhuiDetail.this, 20)) / 2;

		TextView[] types = new TextView[3];
		types[0] = (TextView) findViewById(R.id.find_youhui_detail_type_1);
		types[1] = (TextView) findViewById(R.id.find_youhui_detail_type_2);
		types[2] = (TextView) findViewById(R.id.find_youhui_detail_type_3);
		
		TextView addrTv = (TextView) findViewById(R.id.find_youhui_detail_addr);
		List<FindActivityDetailLabelEntity> labels = mYouhuiDetailEntity.getLabel_list();
		int size = labels.size();
		int idx = 0;
		// Three fixed label slots: labels past the third are ignored, and unused slots are hidden;
		// with one label, slots 2 and 3 become GONE.
		for (; idx < 3; idx++) {
			if (idx >= size) {
				types[idx].setVisibility(View.GONE);
			} else {
				types[idx].setText(labels.get(idx).getCode_name());
			}
		}

		List<FindActivityDetailStoreEntity> addrs = mYouhuiDetailEntity.getStoreList();
		StringBuffer sb = new StringBuffer();
		int size1 = addrs.size();
		// Numbers stores from 1 and puts a newline only between entries; two stores give
		// "1、A，addrA\n2、B，addrB", and an empty list gives empty text.
		for (idx = 0; idx < size1; idx++) {
			FindActivityDetailStoreEntity entity = addrs.get(idx);
			sb.append((idx + 1) + "、" + entity.getStore_name() + "，" + entity.getStore_address());
			if (idx != size1 - 1) {
				sb.append("\n");
			}
		}
		addrTv.setText(sb.toString());
	}

	/**
	 * Handles only the title bar's left button, which acts as Back.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_left_btn:
			onBackPressed();
			break;
		default:
			break;
		}
	}

}
