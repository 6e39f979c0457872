/*
 * Shows one bank's card offers for a chosen city: a header filled from a single detail request,
 * and two paged lists, merchant shops and offers, switched by two tab buttons. Each list pages by
 * a time cursor taken from the last item of the previous page and sent with the next request. A
 * pull-down empties the selected list's cursor and marks that list for replacement, while a
 * pull-up fetches the next page. Both lists share one pull-to-refresh view, so mIsShopType decides
 * which list a gesture acts on. The call and mall buttons wait for the detail response before
 * doing anything.
 */
package com.selnomex.kayou.ui.kaju;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.selnomex.kayou.R;
import com.selnomex.kayou.base.BaseActivityNormal;
import com.selnomex.kayou.base.BaseHandler;
import com.selnomex.kayou.bean.BankEntity;
import com.selnomex.kayou.bean.CityEntity;
import com.selnomex.kayou.bean.FindYouhuiItemEntity;
import com.selnomex.kayou.bean.KajuDetailEntity;
import com.selnomex.kayou.bean.ShopEntity;
import com.selnomex.kayou.controller.KajuController;
import com.selnomex.kayou.ui.ActWebView;
import com.selnomex.kayou.ui.bbs.ActBbsHome;
import com.selnomex.kayou.ui.find.ActBanka;
import com.selnomex.kayou.ui.find.ActTypeDetail;
import com.selnomex.kayou.ui.find.ActYouhuiDetail;
import com.selnomex.kayou.util.ApplicationUtil;
import com.selnomex.kayou.util.MyImageLoader;
import com.selnomex.kayou.widget.RoundAngleImageView;
import com.selnomex.kayou.widget.TransitView;

import de.prinomex.picturechooser.dialog.CustomPopDialog;
import de.prinomex.picturechooser.dialog.DialogItemEntity;

import java.util.ArrayList;
import java.util.List;

public class ActBankDetail extends BaseActivityNormal implements View.OnClickListener {

	private CityEntity mCityEntity;
	private BankEntity mBankEntity;
	/**
	 * Null until the detail request succeeds; the call and mall buttons check it before use.
	 */
	private KajuDetailEntity mKajuDetailEntity;
	
	private PullToRefreshScrollView mRefreshView;
	
	private LinearLayout mTransContent;
	private LinearLayout mShopContent;
	private LinearLayout mYouhuiContent;
	private TextView mShopBtn;
	private TextView mActivityBtn;
	/**
	 * Paging cursors: the favourable_ctime of the last item added to each list, sent with the next
	 * page request; a pull-down clears them to an empty string.
	 */
	private String mShopCtime;
	private String mYouhuiCtime;
	/**
	 * Tab styling set in initLayout; onClick recognises the selected tab by comparing its current
	 * text size with mBtnChkSize.
	 */
	private int mBtnChkColor;
	private int mBtnUnchkColor;
	private int mBtnChkSize;
	private int mBtnUnchkSize;
	/**
	 * Replace flags: while true, the next successful page replaces the stored list and its views
	 * instead of appending. addShopItem and addYouhuiItem set them back to false. Both start true,
	 * so the first page replaces.
	 */
	private boolean mIsShopRefresh = true;
	private boolean mIsYouhuiRefresh = true;
	/**
	 * True while the shop tab is selected; picks which list a pull gesture reloads or extends.
	 */
	private boolean mIsShopType = true;
	/**
	 * True until the first shop response, with or without data, arrives; controls the loading
	 * placeholder in mTransContent.
	 */
	private boolean mIsInit = true;
	private LayoutInflater mInflater;
	
	/**
	 * Every item loaded so far for each list, across all pages.
	 */
	private List<ShopEntity> mShopList;
	private List<FindYouhuiItemEntity> mYouhuiList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kayou_kaju_bank_detail);
		initParam();
		initStaticView();
		// Order matters: initRequest needs the entities from initParam and the views from
		// initStaticView.
		initRequest();
		
		mRefreshView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
		mRefreshView.getLoadingLayoutProxy().setReleaseLabel("松开加载更多");
		mRefreshView.getLoadingLayoutProxy().setRefreshingLabel("正在加载...");
		mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// A pull-down restarts only the list on the selected tab: the flag makes the next
				// success clear its views, and the emptied cursor drops the position reached by
				// earlier pages.
				if(mIsShopType)
				{
					mIsShopRefresh = true;
					mShopCtime = "";
				}
				else
				{
					mIsYouhuiRefresh = true;
					mYouhuiCtime = "";
				}
				loadMore(mIsShopType);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// A pull-up keeps the cursor, so the returned page is appended.
				loadMore(mIsShopType);
			}
		});
	}
	
	private void initParam()
	{
		// Both entities must be present, because initRequest and the item views dereference them
		// without checks.
		mCityEntity = (CityEntity) getIntent().getSerializableExtra("key_kayou_normal0");
		mBankEntity = (BankEntity) getIntent().getSerializableExtra("key_kayou_normal1");
		
		mInflater = LayoutInflater.from(this);
	}
	
	private void initStaticView()
	{
		mTransContent = (LinearLayout)findViewById(R.id.kaju_bank_detail_trans);
		mShopContent = (LinearLayout)findViewById(R.id.kaju_bank_detail_shop_content);
		mYouhuiContent = (LinearLayout)findViewById(R.id.kaju_bank_detail_activity_content);
		mRefreshView = (PullToRefreshScrollView) findViewById(R.id.kaju_bank_detail_content);
		
		mRefreshView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
		mRefreshView.getLoadingLayoutProxy().setReleaseLabel("松开加载更多");
		mRefreshView.getLoadingLayoutProxy().setRefreshingLabel("正在加载...");
	}
	
	private void initRequest()
	{
		// The header is built only once this succeeds. The title, tab and shortcut buttons get
		// their listeners in initLayout, so they do nothing until then.
		KajuController.getInstance().getBankDetail(this, mCityEntity.getCityID(), mBankEntity.getBank_id(), new BaseHandler(this) {

			@Override
			public void onSuccess(Message msg) 
			{
				mKajuDetailEntity = (KajuDetailEntity) msg.obj;
				initLayout(mContainer);
			}
		});
		
		// Requests the first page of both lists at once, so both contents are filled whichever tab
		// is selected.
		loadMore(true);
		loadMore(false);
	}
	
	private void loadMore(boolean isShop)
	{
		// Without a network nothing is requested and only the spinner stops, so flags and cursors
		// stay as they were.
		if(!ApplicationUtil.isNetWorkConnected(this))
			mRefreshView.onRefreshComplete();
		else if(isShop)
		{
			// The placeholder is shown only for the first shop load; offer loads never show it.
			if(mIsInit)
				addTransitView(mTransContent, TransitView.MODE_LOADING, null);
			KajuController.getInstance().getKajuDetailShopList(this, mBankEntity.getBank_id(), mCityEntity.getCityID(), mShopCtime, new BaseHandler(this) {

				@Override
				public void onSuccess(Message msg) 
				{
					// Replace when a refresh is pending or nothing has loaded yet. Otherwise
					// append the page to the stored list and inflate views only for the new items,
					// so earlier rows are not duplicated.
					if(mIsShopRefresh || mShopList == null)
					{
						mShopList = (List<ShopEntity>) msg.obj;
						addShopItem(mShopList);
					}
					else
					{
						List<ShopEntity> cur = (List<ShopEntity>) msg.obj;
						mShopList.addAll(cur);
						addShopItem(cur);
					}
					hideTransit();
				}
				
				@Override
				public void onNoData(Message msg) 
				{
					// On no data the refresh flag stays set, so the next successful page still
					// replaces the list.
					super.onNoData(msg);
					hideTransit();
				}
				
				// Runs on both success and no data, so the spinner always stops. The placeholder
				// is removed once and mIsInit cleared, and later shop loads show none.
				private void hideTransit() 
				{
					mRefreshView.onRefreshComplete();
					if(mIsInit)
					{
						removeTransitView(mTransContent);
						mTransContent.setVisibility(View.GONE);
						mIsInit = false;
					}
				}
			});
		}
		else
		{
			KajuController.getInstance().getYouhuiItemList(this, mBankEntity.getBank_id(), mYouhuiCtime, new BaseHandler(this) {
				
				@Override
				public void onSuccess(Message msg) 
				{
					if(mIsYouhuiRefresh || mYouhuiList == null)
					{
						mYouhuiList = (List<FindYouhuiItemEntity>) msg.obj;
						addYouhuiItem(mYouhuiList);
					}
					else
					{
						List<FindYouhuiItemEntity> cur = (List<FindYouhuiItemEntity>) msg.obj;
						mYouhuiList.addAll(cur);
						addYouhuiItem(cur);
					}
					mRefreshView.onRefreshComplete();
				}
				
				@Override
				public void onNoData(Message msg) 
				{
					super.onNoData(msg);
					mRefreshView.onRefreshComplete();
				}
			});
		}
	}
	
	/**
	 * Clears the shop views first when a replace is pending, then inflates one row per item. A
	 * null list only performs the clear.
	 */
	private void addShopItem(List<ShopEntity> dataList)
	{
		if(mIsShopRefresh)
		{
			mShopContent.removeAllViews();
			mIsShopRefresh = false;
		}
		
		if(dataList != null)
		{
			int size = dataList.size();
			for(int idx=0; idx<size; idx++)
			{
				View v = mInflater.inflate(R.layout.kayou_kaju_bank_detail_shop_item, mShopContent, false);
				RoundAngleImageView img = (RoundAngleImageView) v.findViewById(R.id.kaju_bank_detail_shop_item_img);
				TextView titlev = (TextView) v.findViewById(R.id.kaju_bank_detail_shop_item_name);
				TextView label = (TextView) v.findViewById(R.id.kaju_bank_detail_shop_item_label);
				TextView bank = (TextView) v.findViewById(R.id.kaju_bank_detail_shop_item_bank);
				TextView theme = (TextView) v.findViewById(R.id.kaju_bank_detail_shop_item_theme);
				final ShopEntity entity = dataList.get(idx);
				// Only the last row's time becomes the cursor; for example, a page of 10 items
				// leaves mShopCtime at the favourable_ctime of the item at index 9.
				if(idx == size - 1)
					mShopCtime = entity.getFavourable_ctime();
				MyImageLoader.display(entity.getPicture_url(), this, img);
				titlev.setText(entity.getBusiness_name());
				label.setText(entity.getTime_label());
				// The bank name comes from this screen's bank, not from the item.
				bank.setText(mBankEntity.getBank_name());
				theme.setText(entity.getFavourable_name());
				
				v.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// The row opens ActTypeDetail with the item captured in the final local
						// for that iteration.
						turnToActivity(entity, "key_kayou_normal", ActTypeDetail.class);
					}
				});
				mShopContent.addView(v);
			}
		}
	}
	
	/**
	 * Same replace-then-append steps as addShopItem, for the offer rows and mYouhuiCtime.
	 */
	private void addYouhuiItem(List<FindYouhuiItemEntity> dataList)
	{
		if(mIsYouhuiRefresh)
		{
			mYouhuiContent.removeAllViews();
			mIsYouhuiRefresh = false;
		}
		
		if(dataList != null)
		{
			int size = dataList.size();
			for(int idx=0; idx<size; idx++)
			{
				View v = mInflater.inflate(R.layout.kayou_kaju_bank_detail_activity_item, mYouhuiContent, false);
				TextView name = (TextView) v.findViewById(R.id.kaju_detail_youhui_item_theme);
				ImageView img = (ImageView) v.findViewById(R.id.kaju_detail_youhui_item_img);
				TextView bank = (TextView) v.findViewById(R.id.kaju_detail_youhui_item_bank);
				final FindYouhuiItemEntity entity = dataList.get(idx);
				if(idx == size - 1)
					mYouhuiCtime = entity.getFavourable_ctime();
				name.setText(entity.getFavourable_name());
				MyImageLoader.display(entity.getPicture_url(), this, img);
				bank.setText(mBankEntity.getBank_name());
				v.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The offer detail receives the item and the city id, while the shop
						// detail receives only the item.
						turnToActivity(new Object[]{entity, mCityEntity.getCityID()}, "key_kayou_normal", ActYouhuiDetail.class);
					}
				});
				mYouhuiContent.addView(v);
				
				// Sizes the image box to the screen width less 20dp at a 455:150 ratio with
				// integer division. For example, 1080px wide at density 3 gives 1080-60=1020, and
				// 1020*150/455 = 336px high.
				int width = ApplicationUtil.getDisplayMetrics(this).widthPixels - ApplicationUtil.dip2px(this, 20);
				int height = width * 150 / 455;
				View imgContent = v.findViewById(R.id.kaju_detail_youhui_item_img_content);
				imgContent.getLayoutParams().height = height;
			}
		}
	}
	
	/**
	 * Called only from the detail success handler, so mKajuDetailEntity is set here. It fills the
	 * header, stores the tab colours and sizes, and makes this activity the click listener for the
	 * title, tab and shortcut buttons.
	 */
	protected void initLayout(LinearLayout layout)
	{
		Resources res = getResources();
		mBtnChkColor = res.getColor(R.color.kayou_find_type_pop_press);
		mBtnUnchkColor = res.getColor(R.color.kayou_find_type_press);
		mBtnChkSize = 14;
		mBtnUnchkSize = 12;
		mShopBtn = (TextView)findViewById(R.id.kaju_bank_detail_shop);
		mActivityBtn = (TextView)findViewById(R.id.kaju_bank_detail_activity);
		TextView left = (TextView)findViewById(R.id.title_left_btn);
		TextView right = (TextView)findViewById(R.id.title_right_btn);
		TextView title = (TextView)findViewById(R.id.title_center_tv);
		TextView cityName = (TextView)findViewById(R.id.kaju_bank_detail_city);
		TextView cityNum = (TextView)findViewById(R.id.kaju_bank_detail_city_num);
		TextView contryNum = (TextView)findViewById(R.id.kaju_bank_detail_contry_num);
		ImageView icon = (ImageView)findViewById(R.id.find_kaju_bank_detail_icon);
		Drawable drawable= getResources().getDrawable(R.drawable.kayou_find_type_detail_call);
		// setCompoundDrawables draws nothing without bounds, so the call icon first gets its
		// minimum size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		right.setCompoundDrawables(null, null, drawable, null);
		
		title.setText(mBankEntity.getBank_name());
		cityName.setText(mCityEntity.getCity());
		cityNum.setText(mKajuDetailEntity.getCity_count());
		contryNum.setText(mKajuDetailEntity.getCountry_count());
		MyImageLoader.display(mBankEntity.getBank_img(), this, icon);
		
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		findViewById(R.id.kaju_bank_detail_shop).setOnClickListener(this);
		findViewById(R.id.kaju_bank_detail_activity).setOnClickListener(this);
		findViewById(R.id.find_kaju_bank_detail_mall).setOnClickListener(this);
		findViewById(R.id.find_kaju_bank_detail_banka).setOnClickListener(this);
		findViewById(R.id.find_kaju_bank_detail_bbs).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.title_left_btn:
			onBackPressed();
			break;
		case R.id.title_right_btn:
			// The number comes from the detail response, so a tap before it arrives only shows a
			// waiting toast.
			if(mKajuDetailEntity == null)
				toastMsg("电话获取中...");
			else
			{
				List<DialogItemEntity> items = new ArrayList<DialogItemEntity>();
				items.add(new DialogItemEntity(mKajuDetailEntity.getBank_tel(), 0));
				new CustomPopDialog(this, items, new CustomPopDialog.PopDialogCallBack() {
					
					@Override
					public void onClick(String tag) 
					{
						// ACTION_CALL places the call directly rather than opening the dialer,
						// which requires the CALL_PHONE permission.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mKajuDetailEntity.getBank_tel()));
						startActivity(intent);
					}

					@Override
					public void onCancel() {}
				}).show();
			}
			break;
		case R.id.find_kaju_bank_detail_bbs:
			turnToActivity(mKajuDetailEntity, "key_kayou_normal", ActBbsHome.class);
			break;
		case R.id.find_kaju_bank_detail_mall:
			if(mKajuDetailEntity == null)
				toastMsg("商城地址获取中...");
			else
				turnToActivity(new Object[]{mKajuDetailEntity.getMall_url(), "积分商城"}, "key_kayou_normal", ActWebView.class);
			break;
		case R.id.find_kaju_bank_detail_banka:
			turnToActivity(ActBanka.class);
			break;
		case R.id.kaju_bank_detail_shop:
			// A tab tap changes something only when that tab is not already selected, judged by
			// its text size. The tapped tab gets the checked colour and size and the other tab the
			// unchecked ones. The matching content is shown, and mIsShopType follows so that pulls
			// act on the visible list.
			if(mShopBtn.getTextSize() != mBtnChkSize)
			{
				mShopBtn.setTextColor(mBtnChkColor);
				mShopBtn.setTextSize(mBtnChkSize);
				mActivityBtn.setTextColor(mBtnUnchkColor);
				mActivityBtn.setTextSize(mBtnUnchkSize);
				mShopContent.setVisibility(View.VISIBLE);
				mYouhuiContent.setVisibility(View.GONE);
				mIsShopType = true;
			}
			break;
		case R.id.kaju_bank_detail_activity:
			// Mirror of the shop branch, for the offers tab.
			if(mActivityBtn.getTextSize() != mBtnChkSize)
			{
				mShopBtn.setTextColor(mBtnUnchkColor);
				mShopBtn.setTextSize(mBtnUnchkSize);
				mActivityBtn.setTextColor(mBtnChkColor);
				mActivityBtn.setTextSize(mBtnChkSize);
				mShopContent.setVisibility(View.GONE);
				mYouhuiContent.setVisibility(View.VISIBLE);
				mIsShopType = false;
			}
			break;
		default:
			break;
		}
	}
}
