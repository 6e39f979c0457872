/*
 * Shows a paged list of shops for one category passed in the starting intent, narrowed by
 * sub-type, bank and area through three dropdown popups under the header. onCreate reads the
 * category name, category id and city, seeds typeId and areaId from them, and starts three
 * requests whose results each build a popup bound to one header label. A choice in a popup writes
 * typeId, bankId or areaId, clears the paging cursor mNextPageCtime and refreshes the list, whose
 * request parameters getRequstParams builds from those fields. Row binding in getView records the
 * creation time of the last shown shop as the next-page parameter. The bank popup is rebuilt on
 * resume when the signed-in user differs from the one its list was last loaded for.
 */
package com.selnomex.kayou.ui.find;

import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.selnomex.kayou.KayouConstant;
import com.selnomex.kayou.R;
import com.selnomex.kayou.base.BaseActivityList;
import com.selnomex.kayou.base.BaseHandler;
import com.selnomex.kayou.bean.BankEntity;
import com.selnomex.kayou.bean.CityEntity;
import com.selnomex.kayou.bean.FindAreaEntity;
import com.selnomex.kayou.bean.FindTypeEntity;
import com.selnomex.kayou.bean.ShopAddrEntity;
import com.selnomex.kayou.bean.ShopEntity;
import com.selnomex.kayou.controller.FindController;
import com.selnomex.kayou.util.ApplicationUtil;
import com.selnomex.kayou.util.MyImageLoader;
import com.selnomex.kayou.util.SharedPreUtil;
import com.selnomex.kayou.util.StringUtil;
import com.selnomex.kayou.widget.RoundAngleImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 列举某个类型下的所有商家信息
 */
public class ActType extends BaseActivityList<ShopEntity> implements
		OnClickListener {

	private String mTypeName = "";// 标题类别名称
	private String mFirstTypeId = "";// 上一个界面传递过来的typeId
	private List<FindAreaEntity> mAreas;// 地区列表
	private List<FindTypeEntity> mTypes; // 类型列表
	private String mNextPageCtime = "";// 下一页数据请求参数（上一次请求数据的最后一条的创建时间）
	private List<BankEntity> mBanks; // 银行列表
	private String mLastUserId; // 上一次联网请求时用户的id
	/**
	 * Stays null until a bank is chosen, so no bank_id is sent at first; 全部银行 sets it back to
	 * empty.
	 */
	private String bankId;// 银行id
	private String areaId; // 地区id
	private String typeId; // 类型id
	private CityEntity mCityEntity; // 当前定位城市地区实体
	private LatLng mLoc; // 当前定位位置经纬度实体
	private String bigTypeId; // 依赖上一个界面传递过来typeId

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kayou_find_type);
		mTypeName = getIntent().getStringExtra("key_kayou_normal0");
		mFirstTypeId = getIntent().getStringExtra("key_kayou_normal1");
		// The sub-type filter starts as the category passed in, and bigTypeId keeps that value so
		// 全部类型 can restore it later.
		typeId = mFirstTypeId;
		bigTypeId = mFirstTypeId;
		mCityEntity = (CityEntity) getIntent().getSerializableExtra(
				"key_kayou_normal2");
		mLoc = SharedPreUtil.getGeoPoint(this);
		// The area filter starts as the whole city; 全城 in the area popup restores this same id.
		areaId = mCityEntity.getCityID();
		mContainer = (LinearLayout) findViewById(R.id.find_type_list_content);
		TextView type = (TextView) findViewById(R.id.find_type_food);
		type.setText("全部" + mTypeName);

		initBaseView();
		initMenuView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloads the bank list only when the user changed since the last successful bank load:
		// both null skips, exactly one null runs, and two ids run only if they differ.
		if ((mLastUserId != null || mUserEntity != null)
				&& (mLastUserId == null || mUserEntity == null || !mLastUserId
						.equals(mUserEntity.getUser_id()))) {
			refreshBank();// 银行选择的过滤功能
		}
	}

	/**
	 * 刷新关注银行列表
	 */
	private void refreshBank() {
		// A signed-out user is sent as an empty id; the callback uses this captured value, not the
		// user at reply time.
		final String currentUserId = mUserEntity == null ? "" : mUserEntity.getUser_id();
		FindController.getInstance().getFocusBankList(this, currentUserId,
				new BaseHandler(this) {

					@Override
					public void onSuccess(Message msg) {
						mBanks = (List<BankEntity>) msg.obj;
						// Signed out is kept as null, as onResume compares it.
						mLastUserId = "".equals(currentUserId) ? null : currentUserId;
						// Each successful load builds a new popup and replaces the bank label's
						// click listener, so the header opens the newest list.
						initPopupwindow(mBanks, R.id.find_type_bank,
								R.id.find_type_bank_arrow);
					}
				});
	}

	private void initMenuView() {
		// Three independent requests; each callback wires its own header popup when its reply
		// arrives.
		refreshBank();
		FindController.getInstance().getTypeList(this, mFirstTypeId,
				new BaseHandler(this) {

					@Override
					public void dispatchMessage(Message msg) {
						switch (msg.what) {
						case KayouConstant.HTTP_SUCCESS:
							onSuccess(msg);
							break;

						default:
							ActType.this.toastMsg("该类型无更多分类");
							break;
						}
					}

					@Override
					public void onSuccess(Message msg) {
						mTypes = (List<FindTypeEntity>) msg.obj;
						initPopupwindow(mTypes, R.id.find_type_food,
								R.id.find_type_food_arrow);
					}
				});
		FindController.getInstance().getAreaList(this,
				mCityEntity.getCityID(), new BaseHandler(this) {

					@Override
					public void onSuccess(Message msg) {
						mAreas = (List<FindAreaEntity>) msg.obj;
						initPopupwindow(mAreas, R.id.find_type_area,
								R.id.find_type_area_arrow);
					}
				});
	}

	protected void initLayout(LinearLayout container) {
	}

	private void initBaseView() {
		init();
		TextView left = (TextView) findViewById(R.id.title_left_btn);
		TextView right = (TextView) findViewById(R.id.title_right_btn);
		TextView title = (TextView) findViewById(R.id.title_center_tv);

		Drawable search = getResources().getDrawable(
				R.drawable.kayou_home_title_search);
		search.setBounds(0, 0, search.getMinimumWidth(),
				search.getMinimumHeight());
		right.setCompoundDrawables(null, null, search, null);
		title.setText(mTypeName);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
	}

	/**
	 * 初始化popupwindow
	 * 
	 * @param datas
	 *            真实显示的数据类型的列表
	 * @param tId
	 *            标题id
	 * @param aId
	 *            三角形id
	 */
	@SuppressWarnings("deprecation")
	private void initPopupwindow(List<?> datas, int tId, int aId) {
		final TextView mTitleType = (TextView) findViewById(tId);
		final TextView mTitleArrow = (TextView) findViewById(aId);
		final int colorNormal = getResources().getColor(
				R.color.kayou_find_type_normal);
		final int colorPress = getResources().getColor(
				R.color.kayou_find_type_pop_press);
		final Drawable arrowNormal = getResources().getDrawable(
				R.drawable.kayou_find_type_arrow_normal);
		final Drawable arrowPress = getResources().getDrawable(
				R.drawable.kayou_find_type_arrow_press);
		arrowNormal.setBounds(0, 0, arrowNormal.getMinimumWidth(),
				arrowNormal.getMinimumHeight());
		arrowPress.setBounds(0, 0, arrowPress.getMinimumWidth(),
				arrowPress.getMinimumHeight());
		mTitleType.measure(0, 0);
		final int verticalMargin = ApplicationUtil.dip2px(this, 5);

		// The popup holds two grids: the title grid with the 'all' entries (and, for banks,
		// focused banks) and the body grid with the loaded items.
		LinearLayout pop = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.kayou_find_type_pop, null);
		GridView titlePop = (GridView) pop
				.findViewById(R.id.find_type_pop_title);
		GridView bodyPop = (GridView) pop.findViewById(R.id.find_type_pop_body);
		final PopupWindow popupWindow = new PopupWindow(mTitleType);
		popupWindow.setWidth(ApplicationUtil.getDisplayMetrics(this).widthPixels);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable is set so outside touches and the back key can close the focusable
		// popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(pop);
		// Dismissal by any route, a choice or an outside touch, restores the label color, the
		// arrow and full window opacity.
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				mTitleType.setTextColor(colorNormal);
				mTitleArrow.setCompoundDrawables(null, null, arrowNormal, null);
				backgroundAlpha(1.0f);
			}
		});

		// Opening highlights the label and dims the window to 0.95; setOnClickListener replaces
		// any listener from an earlier call for the same label.
		mTitleType.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mTitleType.setTextColor(colorPress);
				mTitleArrow.setCompoundDrawables(null, null, arrowPress, null);
				popupWindow.showAsDropDown(mTitleType, 0, verticalMargin);
				backgroundAlpha(0.95f);
			}
		});

		// Body and title adapters share the header label and the popup so either can set the text
		// and close it; the title adapter also holds the body adapter to swap its list.
		final PopAdapter childAdapter = new PopAdapter(datas, tId, mTitleType,
				popupWindow);
		bodyPop.setAdapter(childAdapter);

		final PopTitleAdapter titleAdapter;
		// Only the bank popup gets the bank list, from which the title adapter splits out the
		// focused banks.
		if (tId == R.id.find_type_bank) {
			titleAdapter = new PopTitleAdapter(tId, mTitleType, popupWindow,
					childAdapter, mBanks);
		} else {
			titleAdapter = new PopTitleAdapter(tId, mTitleType, popupWindow, childAdapter, null);
		}
		titlePop.setAdapter(titleAdapter);
	}

	/**
	 * Sets the alpha of the whole activity window, 1.0 being opaque.
	 */
	private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			onBackPressed();
			break;
		case R.id.title_right_btn:
			turnToActivity(ActSearch.class);
			break;
		}
	}

	@Override
	protected String getNoDataTextInfo() {
		return "暂无数据哦！";
	}

	/**
	 * Binds one shop row, reusing the ViewHolder kept in the tag of a recycled view.
	 */
	@Override
	protected View getView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.kayou_find_type_item,
					parent, false);
			holder = new ViewHolder();
			holder.img = (RoundAngleImageView) convertView
					.findViewById(R.id.find_type_item_img);
			holder.name = (TextView) convertView
					.findViewById(R.id.find_type_item_name);
			holder.distance = (TextView) convertView
					.findViewById(R.id.find_type_item_distance);
			holder.activity = (TextView) convertView
					.findViewById(R.id.find_type_item_activity);
			holder.bank = (TextView) convertView
					.findViewById(R.id.find_type_item_bank);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ShopEntity entity = mListView.mDataList.get(position);
		// Binding the last row stores its favourable_ctime as the cursor for the next page, which
		// getRequstParams also sends; a filter change clears it so the list restarts.
		if (position == mListView.mDataList.size() - 1) {// position为正数从0开始
			mNextPageCtime = entity.getFavourable_ctime();
			mListView.setNextPageParam("favourable_ctime", mNextPageCtime);
		}

		// Only the first store of the shop is used for the distance, so getStorelist must be
		// non-empty.
		ShopAddrEntity store = entity.getStorelist().get(0);
		MyImageLoader.display(entity.getPicture_url(), this, holder.img);
		holder.name.setText(entity.getBusiness_name());
		holder.activity.setText(entity.getFavourable_name());
		// store_y is passed as the longitude argument and store_x as latitude; both strings must
		// parse as doubles or parseDouble throws.
		holder.distance.setText(getDistance(
				Double.parseDouble(store.getStore_y()),
				Double.parseDouble(store.getStore_x())));
		// Bank names are joined with a space after each, so the text ends with a trailing space;
		// an empty list gives empty text.
		StringBuffer sb = new StringBuffer();
		List<BankEntity> banks = entity.getBank_list();
		for (BankEntity bankStr : banks) {
			sb.append(bankStr.getBank_name() + " ");
		}
		holder.bank.setText(sb.toString());
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				turnToActivity(entity, "key_kayou_normal",
						ActTypeDetail.class);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		RoundAngleImageView img;
		TextView name;
		TextView distance;
		TextView activity;
		TextView bank;
	}

	/**
	 * 获得2点间的距离
	 * 
	 * @param x
	 *            经度x
	 * @param y
	 *            纬度y
	 */
	private CharSequence getDistance(double x, double y) {
		// Measures from the location read from preferences in onCreate, not a live fix.
		double curr_x = mLoc.longitude;
		double curr_y = mLoc.latitude;
		return getDistance(x, y, curr_x, curr_y);
	}

	/**
	 * Great-circle distance by the haversine formula, with degrees converted by rad and the result
	 * scaled by the equatorial radius in metres.
	 */
	public String getDistance(double x1, double y1, double x2, double y2) {
		double radLat1 = rad(y1);
		double radLat2 = rad(y2);
		double a = radLat1 - radLat2;
		double b = rad(x1) - rad(x2);
		// Example: two points 0.01 degrees of latitude apart on one meridian give a = 0.000174533
		// and b = 0, so s = 0.000174533 rad, about 1113.19 m after scaling.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * 6378137.0;// 取WGS84标准参考椭球中的地球长半径(单位:m)
		// Math.round returns a long and dividing by the int 10000 truncates, so the two steps
		// cancel and s becomes whole metres, 1113.19 to 1113.
		s = Math.round(s * 10000) / 10000;
		String distance;
		// From 1000 m up the text is kilometres with at most two decimals: 1113 m gives 1.113,
		// then 1.11千米. Below that it is whole metres, such as 850米.
		if (s >= 1000) {
			s /= 1000;
			int scale = 2;// 设置位数
			// Rounding is half-up, so 1234 m becomes 1.234 and then 1.23.
			// floatValue drops trailing zeros, so 2500 m shows as 2.5千米.
			int roundingMode = BigDecimal.ROUND_HALF_UP;// 表示四舍五入，可以选择其他舍值方式，例如去尾，等等.
			BigDecimal bd = new BigDecimal(s);
			bd = bd.setScale(scale, roundingMode);
			distance = bd.floatValue() + "千米";
		} else {
			distance = ((int) s) + "米";
		}
		return distance;
	}

	/**
	 * Degrees to radians, 180 to π.
	 */
	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	/**
	 * Adapter for the body grid of one popup; a tap on an entry applies it as the filter at once
	 * and reloads the list.
	 */
	protected class PopAdapter extends BaseAdapter {

		List<?> data;
		int tId;// popup类型的标记id
		TextView mTitleType;// 要显示的titleType
		PopupWindow popupWindow;
		int lastChkIdx = -1;// 记录上一个被选中下标的位置
		String lastChkId = ""; // 记录上一个被选中商品的银行id

		PopAdapter(List<?> data, int tId, TextView mTitleType,
				PopupWindow popupWindow) {
			this.data = data;
			this.tId = tId;
			this.mTitleType = mTitleType;
			this.popupWindow = popupWindow;
		}

		/**
		 * Swaps in the all or focused bank list and clears the index mark, since the same index
		 * now points at a different bank; lastChkId is kept so setCheckd can find the chosen bank
		 * again by id.
		 */
		public void refreshData(List<?> data) {
			this.data = data;
			lastChkIdx = -1;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Null and empty both count as no entries.
			return data == null || data.size() == 0 ? 0 : data.size();
		}

		@Override
		public Object getItem(int idx) {
			if (idx == 0) {
				return 0;
			} else {
				return data.get(idx - 1);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, final View convertView,
				ViewGroup parent) {
			View view = mInflater.inflate(R.layout.kayou_find_type_pop_item,
					parent, false);
			CheckBox cb = (CheckBox) view
					.findViewById(R.id.find_type_pop_item_text);
			// Type and area text come from mTypes and mAreas, the lists this adapter was built
			// with; bank text comes from data, since refreshData can swap it.
			switch (tId) {
			case R.id.find_type_food:
				cb.setText(mTypes.get(position).getType_name());
				break;
			case R.id.find_type_bank:
				cb.setText(((BankEntity) data.get(position)).getBank_name());
				break;
			case R.id.find_type_area:
				cb.setText(mAreas.get(position).getArea());
				break;
			}

			// curEntity stays null outside the bank popup, so the id match in setCheckd applies
			// only to banks.
			BankEntity curEntity = null; // 当前位置对应的银行
			if (tId == R.id.find_type_bank) {
				curEntity = (BankEntity) data.get(position);
			}

			setCheckd(position, curEntity, cb);

			// A tap stores the chosen id in the matching filter field and shows its name on the
			// header label, then reloads and closes.
			cb.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (tId) {
					case R.id.find_type_food:
						typeId = mTypes.get(position).getType_id();
						mTitleType
								.setText(mTypes.get(position).getType_name());
						break;
					case R.id.find_type_bank:
						bankId = ((BankEntity) data.get(position))
								.getBank_id();
						mTitleType.setText(((BankEntity) data.get(position))
								.getBank_name());
						break;
					case R.id.find_type_area:
						areaId = mAreas.get(position).getAreaID();
						mTitleType.setText(mAreas.get(position).getArea());
						break;
					}
					lastChkIdx = position;
					// Clearing the cursor before building the params makes the reload start at the
					// first page instead of after the last row shown.
					mNextPageCtime = "";
					mListView.refresh(getRequstParams(new HashMap<String, String>()));
					popupWindow.dismiss();
				}
			});

			return view;
		}

		/**
		 * Marks the box checked and underlined when its index is the last tapped one, and for
		 * banks records that bank's id.
		 */
		private void setCheckd(int curIdx, BankEntity curEntity, CheckBox cb) {
			if (curIdx == lastChkIdx) {
				cb.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				cb.setChecked(true);
				lastChkIdx = curIdx;
				if (curEntity != null) {
					lastChkId = curEntity.getBank_id();
				}
			} else if (tId == R.id.find_type_bank
					&& lastChkId.equals(curEntity.getBank_id())) {
				// Example: the bank tapped at index 3 of all banks is drawn and its id stored;
				// after switching to the focused list, where it sits at index 0, refreshData has
				// reset the index but the id still marks it.
				cb.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				cb.setChecked(true);
				lastChkId = curEntity.getBank_id();
			}
		}

	}

	/**
	 * Adapter for the title grid above the body: one 'all' entry for type and area, and for banks
	 * also an entry that limits the body to focused banks.
	 */
	protected class PopTitleAdapter extends BaseAdapter {

		int tId;// popup 标记类型
		TextView mTitleType;// 要显示的titleType
		PopupWindow popupWindow;
		PopAdapter childAdapter;
		int lastChkIdx = -1;// 记录上一个被选中下标的位置
		List<BankEntity> mAll;
		List<BankEntity> mFocus;// 关注银行list

		PopTitleAdapter(int tId, TextView mTitleType, PopupWindow popupWindow,
				PopAdapter child, List<BankEntity> banks) {
			this.tId = tId;
			this.mTitleType = mTitleType;
			this.popupWindow = popupWindow;
			this.childAdapter = child;
			// Focused banks are those whose is_focus is "1"; with no bank list, mAll and mFocus
			// stay null and refreshChild ignores them.
			if (banks != null) {
				mAll = banks;
				mFocus = new ArrayList<BankEntity>();
				for (BankEntity bank : banks) {
					if ("1".equals(bank.getIs_focus())) {
						mFocus.add(bank);
					}
				}
			}
		}

		/**
		 * Builds an adapter with no body adapter and no bank lists.
		 */
		PopTitleAdapter(int tId, TextView mTitleType, PopupWindow popupWindow) {
			this(tId, mTitleType, popupWindow, null, null);
		}

		@Override
		public int getCount() {
			int count = 0;
			switch (tId) {
			case R.id.find_type_food:
			case R.id.find_type_area:
				count = 1;
				break;
			case R.id.find_type_bank:
				count = 2;
				break;
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, final View convertView,
				ViewGroup parent) {
			View view = mInflater.inflate(R.layout.kayou_find_type_pop_item,
					parent, false);
			CheckBox cb = (CheckBox) view
					.findViewById(R.id.find_type_pop_item_text);
			// Row 0 is the 'all' entry for each popup; row 1 exists only for banks.
			if (position == 0) {
				switch (tId) {
				case R.id.find_type_food:
					cb.setText("全部类型");
					break;
				case R.id.find_type_bank:
					cb.setText("全部银行");
					break;
				case R.id.find_type_area:
					cb.setText("全城");
					break;
				}
			} else if (position == 1) {
				if (tId == R.id.find_type_bank) {
					cb.setText("关注银行");
				}
			}

			// Marks the last tapped title entry; each call inflates a fresh row, so unmarked rows
			// need no reset.
			if (position == lastChkIdx) {
				cb.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				cb.setChecked(true);
			}

			cb.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (position == 0) {
						switch (tId) {
						case R.id.find_type_food:
							typeId = bigTypeId;
							mTitleType.setText("全部类型");
							dismiss();
							break;
						case R.id.find_type_bank:
							// The first tap on 全部银行 only shows all banks in the body grid and
							// marks the entry; a second tap while marked clears bankId and applies
							// it. Example: lastChkIdx goes from -1 to 0 on the first tap, then
							// equals position on the second.
							if (lastChkIdx == position) {
								bankId = "";
								mTitleType.setText("全部银行");
								dismiss();
							} else {
								refreshChild(mAll);
								lastChkIdx = position;
								notifyDataSetChanged();
							}
							break;
						case R.id.find_type_area:
							areaId = mCityEntity.getCityID();
							mTitleType.setText("全城");
							dismiss();
							break;
						}
					} else if (position == 1) {
						// Choosing 关注银行 only narrows the body grid to focused banks and sets the
						// label; bankId is unchanged and nothing reloads until a bank is tapped.
						if (tId == R.id.find_type_bank) {
							mTitleType.setText("关注银行");
							refreshChild(mFocus);
							lastChkIdx = position;
							notifyDataSetChanged();
						}
					}
					// Records the tapped entry for every popup type, including taps that already
					// closed the popup.
					lastChkIdx = position;
				}
			});

			return view;
		}

		/**
		 * Does nothing without a body adapter or a list.
		 */
		private void refreshChild(List<BankEntity> datas) {
			if (childAdapter != null && datas != null) {
				childAdapter.refreshData(datas);
			}
		}

		/**
		 * 点击标题关闭刷新列表
		 * 
		 */
		private void dismiss() {
			// The filter is back to all, so no entry of the child list stays marked.
			childAdapter.lastChkIdx = -1;
			childAdapter.lastChkId = "";
			childAdapter.notifyDataSetChanged();
			// Clearing the cursor makes the reload start at the first page.
			mNextPageCtime = "";
			mListView.refresh(getRequstParams(new HashMap<String, String>()));
			popupWindow.dismiss();
		}

	}

	@Override
	protected Class<ShopEntity> getParseClass() {
		return ShopEntity.class;
	}

	@Override
	protected String getRequstUrl() {
		return KayouConstant.Url_ShopList;
	}

	/**
	 * Builds the list request from the current filters, adding each only when non-empty; example:
	 * with a city and category id set, the first load sends only area_id and type, since bankId is
	 * null and the cursor is empty.
	 */
	@Override
	protected Map<String, String> getRequstParams(Map<String, String> params) {
		if (!StringUtil.isNullOrEmpty(mNextPageCtime)) {
			params.put("favourable_ctime", mNextPageCtime);
		}
		if (!StringUtil.isNullOrEmpty(bankId)) {
			params.put("bank_id", bankId);
		}
		if (!StringUtil.isNullOrEmpty(areaId)) {
			params.put("area_id", areaId);
		}
		if (!StringUtil.isNullOrEmpty(typeId)) {
			params.put("type", typeId);
		}
		return params;
	}

}
