/*
 * Shows one promotion's detail page. It reads the promotion id, the city id and an optional title
 * from the launching intent, then sends two separate requests through FindController. The detail
 * reply fills the header, the ad image, up to three labels and a numbered list of store addresses.
 * The shop-list reply removes the loading view and inflates one clickable row per shop, each with
 * its distance from the saved location. Neither callback relies on the other having run, but mLoc
 * must be loaded in initParam before any shop row is built.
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
import com.selnomex.kayou.bean.FindActivityDetailEntity;
import com.selnomex.kayou.bean.FindActivityDetailLabelEntity;
import com.selnomex.kayou.bean.FindActivityDetailPicEntity;
import com.selnomex.kayou.bean.FindActivityDetailStoreEntity;
import com.selnomex.kayou.bean.ShopAddrEntity;
import com.selnomex.kayou.bean.ShopEntity;
import com.selnomex.kayou.controller.FindController;
import com.selnomex.kayou.util.ApplicationUtil;
import com.selnomex.kayou.util.MyImageLoader;
import com.selnomex.kayou.util.SharedPreUtil;
import com.selnomex.kayou.util.StringUtil;
import com.selnomex.kayou.widget.RoundAngleImageView;
import com.selnomex.kayou.widget.TransitView;

import java.math.BigDecimal;
import java.util.List;

public class ActActivityDetail extends BaseActivityNormal implements View.OnClickListener {

	/**
	 * Set only in the detail callback; initLayout reads it, so initLayout must run after that
	 * assignment.
	 */
	private FindActivityDetailEntity mActivityDetailEntity;
	private String mId,mCityId ;
	/**
	 * Saved location from SharedPreUtil, used as the reference point for every shop's distance.
	 */
	private LatLng mLoc;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kayou_find_youhui_detail);
		mContainer = (LinearLayout) findViewById(R.id.find_type_youhui_detail_trans_content);
		initParam();
		initRequest();
	};
	
	private void initParam(){
		mLoc = SharedPreUtil.getGeoPoint(this);
		// Intent extras: suffix 0 is the promotion id, 1 the city id for the shop list, 2 an
		// optional title.
		mId = getIntent().getStringExtra("key_kayou_normal0");
		mCityId = getIntent().getStringExtra("key_kayou_normal1");
		String theme = getIntent().getStringExtra("key_kayou_normal2");
		// A missing theme gives an empty title until initLayout replaces it with the fetched
		// active theme.
		if(StringUtil.isNullOrEmpty(theme)){
			initTitle("");
		}else{
			initTitle(theme);
		}
	}
	
	private void initRequest(){
		// The loading placeholder stays until the shop-list reply arrives; the detail reply does
		// not remove it.
		addTransitView(mContainer, TransitView.MODE_LOADING, null);
		FindController.getInstance().getActivityDetail(this,mId, new BaseHandler(this) {
			public void onSuccess(Message msg) {
				mActivityDetailEntity = (FindActivityDetailEntity) msg.obj;
				initLayout(mContainer);
			};
		});
		//商家列表
		FindController.getInstance().getYouhuiDetailShopList(this, "5", mCityId, null, new BaseHandler(this){
			public void onSuccess(Message msg) {
				// The shop-list reply is what ends the loading state and hides the transit
				// container.
				removeTransitView(mContainer);
				mContainer.setVisibility(View.GONE);
				@SuppressWarnings("unchecked")
				List<ShopEntity> list = (List<ShopEntity>) msg.obj;
				int size = list.size();
				LayoutInflater mInflater = LayoutInflater.from(ActActivityDetail.this);
				LinearLayout mListContent = (LinearLayout) findViewById(R.id.find_youhui_detail_shop_content);
				for(int i = 0; i < size; i ++){
					View convertView = mInflater.inflate(R.layout.kayou_find_youhui_detail_item, mListContent,false);
					RoundAngleImageView img = (RoundAngleImageView) convertView.findViewById(R.id.find_youhui_detail_item_img);
					TextView name = (TextView) convertView.findViewById(R.id.find_youhui_detail_item_name);
					TextView distance = (TextView) convertView.findViewById(R.id.find_youhui_detail_item_distance);
					TextView activity = (TextView) convertView.findViewById(R.id.find_youhui_detail_item_title);
					TextView bank = (TextView) convertView.findViewById(R.id.find_youhui_detail_item_bank);
					final ShopEntity entity = list.get(i);
					// Only the first store of each shop is used for distance, so each shop needs
					// at least one store; its coordinates arrive as strings and are parsed as
					// doubles.
					ShopAddrEntity stroe = entity.getStorelist().get(0);
					MyImageLoader.display(entity.getPicture_url(), ActActivityDetail.this, img);
					name.setText(entity.getBusiness_name());
					activity.setText(entity.getFavourable_name());
					distance.setText(getDistance(Double.parseDouble(stroe.getStore_y()),Double.parseDouble(stroe.getStore_x())));
					StringBuffer sb = new StringBuffer();
					List<BankEntity> banks = entity.getBank_list();
					// Each bank name is followed by a space, so two banks give "A B " with a
					// trailing space.
					for(BankEntity bankStr : banks){
						sb.append(bankStr.getBank_name() + " ");
					}
					bank.setText(sb.toString());
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Tapping a shop row opens ActTypeDetail with that shop's entity.
							turnToActivity(entity, "key_kayou_normal", ActTypeDetail.class);
						}
					});
					mListContent.addView(convertView);
				}
			};
		});
	}
	
	/**
	 * Measures from the given point to mLoc by passing the saved location as the second point of
	 * the full overload.
	 */
	private CharSequence getDistance(double lon,double lat){
		double lon1 = mLoc.longitude;
		double lat1 = mLoc.latitude;
		return getDistance(lon, lat, lon1, lat1);
	}
    /**
     * Haversine great-circle distance on a sphere of radius 6378137 m, formatted as whole metres
     * below 1000 and as kilometres with two decimals from 1000 up.
     */
    public String getDistance(double longitude1, double latitude1, double longitude2, double latitude2){
           double Lat1 = rad(latitude1); // 纬度
           double Lat2 = rad(latitude2);
           double a = Lat1 - Lat2;//两点纬度之差
           double b = rad(longitude1) - rad(longitude2); //经度之差
           double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) +
                    Math.cos(Lat1)*Math.cos(Lat2)*Math.pow(Math.sin(b/2),2)));//计算两点距离的公式
           s = s * 6378137.0;//弧长乘地球半径（半径为米）
           // Math.round returns a long, and dividing it by the int 10000 is integer division, so
           // the fraction is dropped: 1234.5678 m becomes 1234.
           s = Math.round(s * 10000) / 10000;//精确距离的数值
           String result;
           // Example: 1234 m gives 1.234, which HALF_UP at scale 2 turns into "1.23千米"; 850 m
           // stays "850米".
           if(s >= 1000){
        	   int scale = 2;//设置位数
        	   int roundingMode = BigDecimal.ROUND_HALF_UP;//表示四舍五入，可以选择其他舍值方式，例如去尾，等等.
        	   s = s/1000;
        	   BigDecimal bd = new BigDecimal(s);
        	   bd = bd.setScale(scale,roundingMode);
        	   result = bd.floatValue() + "千米";
           }else{
        	   result = (int)s + "米";
           }
           return result;
    }
	
	/**
	 * Degrees to radians, e.g. 180 gives π.
	 */
	private static double rad(double d){
	   return d * Math.PI / 180.0;
	}


	protected void initLayout(LinearLayout layout) {
		setTitle(mActivityDetailEntity.getActive_theme());
		ImageView adImg = (ImageView) findViewById(R.id.find_youhui_detail_ad);
		TextView head = (TextView) findViewById(R.id.find_youhui_detail_title);
		TextView body = (TextView) findViewById(R.id.find_youhui_detail_body);
		TextView notice = (TextView) findViewById(R.id.find_youhui_detail_notice);
		body.setText(mActivityDetailEntity.getActive_content());
		notice.setText(mActivityDetailEntity.getActive_call());
		// Only the first picture is shown, so the picture list must not be empty.
		MyImageLoader.display(mActivityDetailEntity.getPic_list().get(0).getPicture_url(), this, adImg);
		// The head, price and unit are joined with no separators.
		head.setText(mActivityDetailEntity.getActive_head() + mActivityDetailEntity.getActive_price() + mActivityDetailEntity.getActive_uint());
		// Ad height is half of the screen width less 20dp; e.g. at 1080 px wide and 3x density,
		// (1080 − 60) / 2 = 510 px.
		adImg.getLayoutParams().height = (ApplicationUtil.getDisplayMetrics(this).widthPixels - ApplicationUtil.dip2px(this, 20))/2;
		//标签
		TextView[] types = new TextView[]{
				(TextView) findViewById(R.id.find_youhui_detail_type_1),
				(TextView) findViewById(R.id.find_youhui_detail_type_2),
				(TextView) findViewById(R.id.find_youhui_detail_type_3)
		};
		TextView addrTv = (TextView) findViewById(R.id.find_youhui_detail_addr);
		List<FindActivityDetailLabelEntity> labels = mActivityDetailEntity.getLabel_list();
		int size = labels.size();
		// There are always three label slots: with two labels the third is hidden, and labels past
		// the third are not shown.
		for(int i =0 ; i < 3; i++){
			if(i >= size){
				types[i].setVisibility(View.GONE);
			}else{
				types[i].setText(labels.get(i).getCode_name());
			}
		}
		//地址
		List<FindActivityDetailStoreEntity> addrs = mActivityDetailEntity.getStoreList();
		StringBuffer sb = new StringBuffer();
		int size1 = addrs.size();
		// Each store becomes "n、name，address", numbered from 1, with newlines between entries but
		// not after the last.
		for(int i =0; i <size1;i++){
			FindActivityDetailStoreEntity entity = addrs.get(i);
			sb.append(i + 1 + "、" + entity.getStore_name() + "，" + entity.getStore_address());
			if(i != size1 - 1){
				sb.append("\n");
			}
		}
		addrTv.setText(sb.toString());
		
	};
	
	/**
	 * Only the title's back button is handled; other ids are ignored.
	 */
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
