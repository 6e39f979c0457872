/*
 * Drives the Find tab: it shows the current city, lists that city's activities page by page, and
 * opens category, search and city screens. The city comes from SharedPreUtil and is mirrored into
 * ActHome. A location callback saves each position and may offer a switch when the located city
 * differs. Paging uses mLastTimeStamp as a cursor, and mIsRefresh decides whether a reply replaces
 * or extends the rows. initRequest resets that state before each city load, and the turnToActivity
 * override blocks array-based navigation until a city exists.
 */
package com.selnomex.kayou.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.selnomex.kayou.KayouConstant;
import com.selnomex.kayou.R;
import com.selnomex.kayou.base.BaseFragmentNormal;
import com.selnomex.kayou.base.BaseHandler;
import com.selnomex.kayou.bean.CityEntity;
import com.selnomex.kayou.bean.FindActivityEntity;
import com.selnomex.kayou.controller.FindController;
import com.selnomex.kayou.ui.ActHome;
import com.selnomex.kayou.util.ApplicationUtil;
import com.selnomex.kayou.util.MyImageLoader;
import com.selnomex.kayou.util.SharedPreUtil;
import com.selnomex.kayou.widget.CustomDialog;
import com.selnomex.kayou.widget.RoundAngleImageView;

import java.util.List;

import org.dalnerel.rapid.map.LocationManager;

public class FragHomeFind extends BaseFragmentNormal implements View.OnClickListener {

	private TextView mCityName;
	/**
	 * Paging cursor: empty asks for the first page; otherwise it holds the ctime of the last row
	 * added.
	 */
	private String mLastTimeStamp = "";
	private LinearLayout mListContent;
	private CityEntity mCityEntity;
	LocationManager locM;
	/**
	 * True when the next rendered page must replace the rows; addItem clears it after removing the
	 * old views.
	 */
	private boolean mIsRefresh = true;
	private PullToRefreshScrollView mRefreshView;
	/**
	 * Null means nothing is loaded for the current city; loadMore(true) skips the request when it
	 * is non-null.
	 */
	private List<FindActivityEntity> mActList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.kayou_find_layout, container,
				false);
		initView();
		initCity();
		initRequest();
		return mContentView;
	}

	private void initCity() {
		// A cached city is shown at once; without one, a progress dialog waits for the city-list
		// reply.
		mCityEntity = SharedPreUtil.getCurCity(mContext);
		if (mCityEntity != null) {
			mCityName.setText(mCityEntity.getCity());
			((ActHome) mContext).mCityEntity = mCityEntity;
		} else {
			showProgreessDialog("定位中...");
		}
		locM = new LocationManager(mContext, new LocationManager.MyLocationObserver() {

			@Override
			public void onLocationReceived(BDLocation location) {
				// Every fix is saved; ActYouhuiDetail reads this point back to compute shop
				// distances.
				SharedPreUtil.saveGeoPoint(new LatLng(location.getLatitude(), location.getLongitude()));
			}

			@Override
			public void onAddrReceived(final String cityName) {
				if (locM != null) {
					// Stops updates once the first address arrives, before any comparison.
					locM.stopLoaction();
				}
				// City names match if either contains the other, e.g. "北京" and "北京市"; the list is
				// fetched only when no city is held or the names do not match.
				if (mCityEntity == null || 
						(!mCityEntity.getCity().contains(cityName) && !cityName.contains(mCityEntity.getCity()))) {
					FindController.getInstance().getCityList(mContext,
							new BaseHandler(mContext) {
								@Override
								public void dispatchMessage(Message msg) {
									// Every reply ends the locating wait, whether a city matches or not.
									dismissProgressDialog();
									super.dispatchMessage(msg);
								}

								@Override
								public void onSuccess(Message msg) {
									List<CityEntity> SourceDateList = (List<CityEntity>) msg.obj;
									// Only the first matching city raises the prompt, because of
									// the break; when nothing matches, only the progress dialog is
									// dismissed.
									for (final CityEntity entity : SourceDateList) {
										if (entity.getCity().contains(cityName)
												|| cityName.contains(entity.getCity())) {
											final CustomDialog builder = new CustomDialog(mContext);
											builder.setTitle("温馨提示");
											builder.setMessage("定位到您所在的城市为" + cityName + "，要切换吗?");
											// The positive button, "算了", only hides the prompt;
											// the switch is on the negative button.
											builder.setPositiveButton("算了", new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													builder.hide();
												}
											});
											
											builder.setNegativeButton("切换", new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													builder.hide();
													// A switch updates the field, ActHome, the title and
													// the preferences, then reloads from the first page.
													mCityEntity = entity;
													((ActHome)mContext).mCityEntity = mCityEntity;
													mCityName.setText(mCityEntity.getCity());
													SharedPreUtil.saveCurCity(mCityEntity);
													initRequest();
												}
											});
											builder.show();
											break;
										}
									}
								}
							});
				}
			}
		});

	}

	private void initView() {
		mCityName = (TextView) mContentView.findViewById(R.id.title_left_btn);
		mListContent = (LinearLayout) mContentView.findViewById(R.id.activity_list_content);
		mRefreshView = (PullToRefreshScrollView) mContentView.findViewById(R.id.activity_content);
		mRefreshView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
		mRefreshView.getLoadingLayoutProxy().setReleaseLabel("松开加载更多");
		mRefreshView.getLoadingLayoutProxy().setRefreshingLabel("正在加载...");
		// Pull-down resets the cursor and marks a refresh; pull-up keeps the cursor to append the
		// next page. Both pass false so that the mActList guard does not block them.
		mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				mIsRefresh = true;
				mLastTimeStamp = "";
				loadMore(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadMore(false);
			}
		});
		mCityName.setOnClickListener(this);
		mContentView.findViewById(R.id.title_right_btn).setOnClickListener(this);
		mContentView.findViewById(R.id.find_type_food).setOnClickListener(this);
		mContentView.findViewById(R.id.find_type_movie).setOnClickListener(this);
		mContentView.findViewById(R.id.find_type_yule).setOnClickListener(this);
		mContentView.findViewById(R.id.find_type_youhui).setOnClickListener(this);
		mContentView.findViewById(R.id.find_type_shop).setOnClickListener(this);
		mContentView.findViewById(R.id.find_type_hotel).setOnClickListener(this);
		mContentView.findViewById(R.id.find_type_banka).setOnClickListener(this);
	}

	private void initRequest() {
		// A (new) city starts from its first page and replaces the rows held.
		mActList = null;
		mIsRefresh = true;
		mLastTimeStamp = "";
		loadMore(true);
	}

	private void loadMore(boolean isInit) {
		// With no city, an initial load whose list already exists, or no network, only the pull
		// spinner is stopped.
		if (mCityEntity == null || (isInit && mActList != null) ||!ApplicationUtil.isNetWorkConnected(mContext)) {
			mRefreshView.onRefreshComplete();
			return;
		}
		showProgreessDialog();
		FindController.getInstance().getActivityList(mContext,
				mCityEntity.getCityID(), mCityEntity.getCity(), mLastTimeStamp,
				new BaseHandler(mContext) {
					@Override
					public void onSuccess(Message msg) {
						// A refresh or first load replaces mActList and renders it; otherwise the
						// page is appended to the list, and only its rows are added.
						if (mIsRefresh || (mActList == null)) {
							mActList = (List<FindActivityEntity>) msg.obj;
							addItem(mActList);
						} else {
							List<FindActivityEntity> cur = (List<FindActivityEntity>) msg.obj;
							mActList.addAll(cur);
							addItem(cur);
						}
						mRefreshView.onRefreshComplete();
						dismissProgressDialog();
					}

					// An empty reply leaves the rows and the cursor as they were and only ends the
					// spinners.
					@Override
					public void onNoData(Message msg) {
						super.onNoData(msg);
						mRefreshView.onRefreshComplete();
						dismissProgressDialog();
					}
				});

	}

	private void addItem(List<FindActivityEntity> dataList) {
		// Old rows are cleared only when the new page renders, so they stay visible until the
		// reply arrives.
		if (mIsRefresh) {
			mListContent.removeAllViews();
			mIsRefresh = false;
		}
		if (dataList != null) {
			int size = dataList.size();
			for (int idx = 0; idx < size; idx++) {
				View v = mInflater.inflate(
						R.layout.kayou_find_activity_item, mListContent, false);
				RoundAngleImageView img = (RoundAngleImageView) v.findViewById(R.id.find_activity_item_img);
				TextView titlev = (TextView) v.findViewById(R.id.find_activity_item_title);
				TextView head = (TextView) v.findViewById(R.id.find_activity_item_head);
				TextView pricev = (TextView) v.findViewById(R.id.find_activity_item_price);
				TextView unit = (TextView) v.findViewById(R.id.find_activity_item_unit);
				TextView bankv = (TextView) v.findViewById(R.id.find_activity_item_bank);
				final FindActivityEntity entity = dataList.get(idx);
				// The cursor moves to the last row's ctime; an empty page leaves it unchanged.
				if (idx == size - 1) {
					mLastTimeStamp = entity.getActive_ctime();
				}
				MyImageLoader.display(entity.getPicture_url(), mContext, img);
				titlev.setText(entity.getActive_theme());
				head.setText(entity.getActive_head());
				pricev.setText(entity.getActive_price());
				unit.setText(entity.getActive_uint());
				bankv.setText(entity.getBank_name());
				
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Passes the activity id, city id and theme as an array, which goes
						// through the city check in the override below.
						turnToActivity(new Object[]{entity.getId(), mCityEntity.getCityID(), entity.getActive_theme()}, "key_kayou_normal", ActActivityDetail.class);
					}
				});
				mListContent.addView(v);
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// A missing intent or a missing city extra shows a toast and keeps the previous city.
		case KayouConstant.RESULT_CITY_SELECT:
			if (data == null) {
				toastMsg("请选择城市");
				break;
			}
			mCityEntity = (CityEntity) data
					.getSerializableExtra("key_kayou_normal");
			if (mCityEntity == null) {
				toastMsg("请选择城市");
				break;
			}
			((ActHome)mContext).mCityEntity = mCityEntity;
			mCityName.setText(mCityEntity.getCity());
			SharedPreUtil.saveCurCity(mCityEntity);
			initRequest();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Left empty; this fragment builds its views in onCreateView.
	 */
	@Override
	protected void initLayout(LinearLayout contentView) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.find_type_food:
			// Category buttons pass a label, a type code and the city; the override refuses them
			// when no city is set.
			turnToActivity(new Object[]{"美食", "1", mCityEntity}, "key_kayou_normal", ActType.class);
			break;
		case R.id.find_type_movie:
			turnToActivity(new Object[]{"电影", "2", mCityEntity}, "key_kayou_normal", ActType.class);
			break;
		case R.id.find_type_yule:
			turnToActivity(new Object[]{"娱乐", "3", mCityEntity}, "key_kayou_normal", ActType.class);
			break;
		case R.id.find_type_youhui:
			// Checked here because getCityID needs a city, and this single-object overload is not
			// the one guarded below.
			if (mCityEntity == null) {
				toastMsg("请先选择所在城市");
				break;
			}
			turnToActivity(mCityEntity.getCityID(), "key_kayou_normal", ActYouhui.class);
			break;
		case R.id.find_type_shop:
			turnToActivity(new Object[]{"购物", "4", mCityEntity}, "key_kayou_normal", ActType.class);
			break;
		case R.id.find_type_hotel:
			turnToActivity(new Object[]{"酒店", "5", mCityEntity}, "key_kayou_normal", ActType.class);
			break;
		case R.id.find_type_banka:
			// The card screen and search open without a city check.
			turnToActivity(ActBanka.class);
			break;
		case R.id.title_left_btn:
			turnToActivityForResult(ActCitySelect.class, KayouConstant.RESULT_CITY_SELECT);
			break;
		case R.id.title_right_btn:
			turnToActivity(ActSearch.class);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void turnToActivity(Object[] objs, String keys, Class<?> toclass) {
		// Guards every array-based navigation: with no city, a toast replaces the screen change.
		if (mCityEntity == null) {
			toastMsg("请先选择所在城市");
		} else {
			super.turnToActivity(objs, keys, toclass);
		}
	}
}
