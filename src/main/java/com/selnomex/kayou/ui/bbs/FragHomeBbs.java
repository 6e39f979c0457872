/*
 * Shows a forum screen: one home-data request fills the parent category tabs, their sub-category
 * menus and an ad pager, and then a list request fills the post rows for the current filter. The
 * current filter lives in mParentCode and mSubCode, and refreshBbsItem is the single place that
 * changes it and reloads the list. Tabs, sub-category buttons, the overflow popup, pull-down
 * refresh and onResume all call refreshBbsItem. Arguments carrying "key_kayou_normal" switch the
 * screen to a second-level mode with a preset filter, a back action and a "more" menu. Row follow
 * labels are updated from follow requests and from the detail screen's result.
 */
package com.selnomex.kayou.ui.bbs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.selnomex.kayou.KayouConstant;
import com.selnomex.kayou.R;
import com.selnomex.kayou.base.BaseFragmentNormal;
import com.selnomex.kayou.base.BaseHandler;
import com.selnomex.kayou.bean.BankEntity;
import com.selnomex.kayou.bean.BbsDetailEntity;
import com.selnomex.kayou.bean.BbsEntity;
import com.selnomex.kayou.bean.BbsItemEntity;
import com.selnomex.kayou.bean.BbsPicEntity;
import com.selnomex.kayou.bean.BbsSubTypeEntity;
import com.selnomex.kayou.bean.BbsTypeDictsEntity;
import com.selnomex.kayou.bean.KajuDetailEntity;
import com.selnomex.kayou.controller.BbsController;
import com.selnomex.kayou.ui.find.ActSearch;
import com.selnomex.kayou.util.ApplicationUtil;
import com.selnomex.kayou.util.BitmapUtil;
import com.selnomex.kayou.util.MyImageLoader;
import com.selnomex.kayou.widget.MultiViewPager;
import com.selnomex.kayou.widget.MultiViewPager.PagerListener;

import de.prinomex.picturechooser.dialog.CustomPopDialog;
import de.prinomex.picturechooser.dialog.CustomPopDialog.PopDialogCallBack;
import de.prinomex.picturechooser.dialog.DialogItemEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/** 社区主页 */
public class FragHomeBbs extends BaseFragmentNormal implements OnClickListener {

	/**
	 * Kept from onCreateView for inflating tab, sub-menu and popup item views later.
	 */
	private LayoutInflater mInflater;
	private MultiViewPager mAdvertView;
	private FrameLayout mLabelIconConent;
	private BbsEntity mEntity;
	/**
	 * Ad page views in pager order; the pager adapter reads this list directly, so it must be
	 * filled before setAdapter.
	 */
	private List<View> mAdPics;
	private PullToRefreshScrollView mRefreshView;
	/**
	 * False when arguments preset a filter; this changes the title buttons and makes a failed home
	 * load close the activity.
	 */
	private boolean mIsFirstLevelPage = true;
	private KajuDetailEntity mKajuDetailEntity;
	/**
	 * Parent code to its sub-menu view, or to null when that parent has no children; the tab click
	 * handler skips null values.
	 */
	private Map<String, View> mSubView;
	/**
	 * Parent code to the children beyond the first four, which only the popup shows.
	 */
	private Map<String, List<BbsSubTypeEntity>> mSubList;
	private List<TextView> mParentTextViews;
	private int chkColor = 0xffffffff;
	private int unchkColor;
	/**
	 * Current list filter sent with every list request; null means no filter chosen yet.
	 */
	private String mParentCode = null;
	private String mSubCode = null;
	/**
	 * User id sent with the last list request, so onResume can tell that the login state changed
	 * since then.
	 */
	private String mCurrentBbsListUserId = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mContainer holds the post rows; refreshBbsItem and onActivityResult depend on its
		// children matching the list order.
		mContentView = inflater.inflate(R.layout.kayou_bbs_layout, container, false);
		mContainer = (LinearLayout) mContentView.findViewById(R.id.bbs_item_content);
		mInflater = LayoutInflater.from(mContext);
		initParam();
		return mContentView;
	}

	@Override
	public void onResume() {
		// The first resume loads the home data; later resumes reload the list only when the
		// logged-in user differs from the one used for the last list request, for example after a
		// login or logout.
		super.onResume();
		if (mEntity == null) {
			initRequest();
		} else {
			if ((mCurrentBbsListUserId == null && mUserEntity != null) || (mCurrentBbsListUserId != null && mUserEntity == null) || (mCurrentBbsListUserId != null && !mCurrentBbsListUserId.equals(mUserEntity.getUser_id()))) {
				// Both arguments null keeps the current parent and sub filter, and it always
				// issues a request.
				refreshBbsItem(null, null);
			}
		}
	}

	private void initParam() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// The preset uses the bank_type as the parent code and bank_id as the sub code, so the
			// matching tab and sub button start selected.
			if (bundle.getSerializable("key_kayou_normal") != null) {
				mIsFirstLevelPage = false;
				mKajuDetailEntity = (KajuDetailEntity) bundle.getSerializable("key_kayou_normal");
				mParentCode = mKajuDetailEntity.getBank_type();
				mSubCode = mKajuDetailEntity.getBank_id();
			}
		}
	}

	private void initRequest() {
		showProgreessDialog();
		// The home data carries tab dictionaries, banks, sub types and ad pictures, all of which
		// initLayout and initPager read from mEntity.
		BbsController.getInstance().getBbsHomeData(mContext, "1", new BaseHandler(mContext) {
			@Override
			public void onSuccess(Message msg) {
				// The guard ignores any further success callback once mEntity is set, so the
				// layout is never built twice.
				if (mEntity == null) {
					mEntity = (BbsEntity) msg.obj;
					if (mEntity == null) {
						toastMsg("后台数据异常");
						if (!mIsFirstLevelPage) {
							mContext.finish();
						}
					} else {
						// Order matters: initLayout resolves mParentCode from the first tab when
						// none is preset, and only then does refreshBbsItem request the list for
						// it.
						initLayout(mContainer);
						initPager();
						refreshBbsItem(null, null);
					}
				}
			}
		});
	}

	@Override
	protected void initLayout(LinearLayout parent) {

		TextView left = (TextView) mContentView.findViewById(R.id.title_left_btn);
		TextView right = (TextView) mContentView.findViewById(R.id.title_right_btn);
		TextView title = (TextView) mContentView.findViewById(R.id.title_center_tv);
		title.setText("社区");
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		// setCompoundDrawables does not size drawables, so the bounds are set first; the icons go
		// on the right-hand side of each title text.
		if (mIsFirstLevelPage) {
			Drawable leftDrawable = getResources().getDrawable(R.drawable.kayou_find_comment_title_publish);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			left.setCompoundDrawables(null, null, leftDrawable, null);
			Drawable rightDrawable = getResources().getDrawable(R.drawable.kayou_home_title_search);
			rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
			right.setCompoundDrawables(null, null, rightDrawable, null);
		} else {
			right.setText("更多");
		}

		mRefreshView = (PullToRefreshScrollView) mContentView.findViewById(R.id.bbs_content);
		// Pull-down reloads the list with the current filter; pull-up has no paging and only ends
		// the spinner after one second with a toast.
		mRefreshView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				refreshBbsItem(null, null);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mRefreshView.onRefreshComplete();
						toastMsg("没有更多数据了");
					}
				}, 1000);
			}
		});

		LinearLayout parentTypeContent = (LinearLayout) mContentView.findViewById(R.id.bbs_type_parent_content);
		FrameLayout subTypeContent = (FrameLayout) mContentView.findViewById(R.id.bbs_type_sub_content);

		List<BbsTypeDictsEntity> typeDicts = mEntity.getTypeDicts();
		List<BankEntity> banks = mEntity.getBanks();
		List<BbsTypeDictsEntity> types = mEntity.getTypes();
		mParentTextViews = new ArrayList<TextView>();
		mSubView = new HashMap<String, View>();
		mSubList = new HashMap<String, List<BbsSubTypeEntity>>();
		chkColor = Color.parseColor("#ffffff");
		unchkColor = getResources().getColor(R.color.kayou_find_type_normal);
		int typeDictsSize = typeDicts.size();

		boolean isVisibleSubMenu = false;
		// Each parent tab gets a quarter of the screen width minus 3dp; with a 1080px screen and
		// 3dp = 9px, each tab is (1080 - 9) / 4 = 267px.
		int width = (ApplicationUtil.getDisplayMetrics(mContext).widthPixels - ApplicationUtil.dip2px(mContext, 3)) / 4;
		for (int idx = 0; idx < typeDictsSize; idx++) {
			View v = mInflater.inflate(R.layout.kayou_bbs_layout_type_parent_item, parentTypeContent, false);
			final BbsTypeDictsEntity parentEntity = typeDicts.get(idx);
			final TextView tv = (TextView) v.findViewById(R.id.bbs_type_parent_item_tv);
			tv.setText(parentEntity.getType_dict_name());
			if (mParentCode == null) {
				mParentCode = parentEntity.getType_dict_code();
			}
			// The active parent's tab is highlighted: the first one, or the preset parent from
			// the arguments.
			if (parentEntity.getType_dict_code().equals(mParentCode)) {
				tv.setTextColor(chkColor);
			}
			// The last tab hides its divider line.
			if (idx == typeDictsSize - 1) {
				v.findViewById(R.id.bbs_type_parent_item_line).setVisibility(View.GONE);
			}

			parentTypeContent.addView(v);
			// Inflating with attachToRoot false still creates layout params for this parent, so
			// the width can be set after addView and before layout.
			v.getLayoutParams().width = width;
			mParentTextViews.add(tv);

			// A sub menu is inflated for every parent and dropped to null below when the parent
			// has no children.
			View sub = mInflater.inflate(R.layout.kayou_bbs_layout_type_sub_item, subTypeContent, false);
			final List<BbsSubTypeEntity> subList = new ArrayList<BbsSubTypeEntity>();
			int currentTypeSize = 0;
			// Parents whose name contains "银行" take their children from banks whose bank_type
			// equals the parent code; any other parent takes them from types whose parent code
			// equals it.
			if (parentEntity.getType_dict_name().contains("银行")) {
				int bankSize = banks.size();
				for (int i = 0; i < bankSize; i++) {
					BankEntity bank = banks.get(i);
					if (bank.getBank_type().equals(parentEntity.getType_dict_code())) {
						BbsSubTypeEntity entity = new BbsSubTypeEntity(bank.getBank_name(), bank.getBank_id());
						// The first four children fill the four radio buttons; setSubTypeData
						// returns false from the fifth on, and those go into subList for the
						// popup.
						if (!setSubTypeData(currentTypeSize, entity, sub)) {
							subList.add(entity);
						}
						currentTypeSize++;
					}
				}
				if (currentTypeSize == 0) {
					sub = null;
				}
			} else {
				int subTypeSize = types.size();
				for (int i = 0; i < subTypeSize; i++) {
					BbsTypeDictsEntity type = types.get(i);
					if (type.getParent_type_dict_code().equals(parentEntity.getType_dict_code())) {
						BbsSubTypeEntity entity = new BbsSubTypeEntity(type.getType_dict_name(), type.getType_dict_code());
						if (!setSubTypeData(currentTypeSize, entity, sub)) {
							subList.add(entity);
						}
						currentTypeSize++;
					}
				}
				if (currentTypeSize == 0) {
					sub = null;
				}
			}
			// Sub menus are all added to the same FrameLayout and are told apart only by
			// visibility.
			if (sub != null) {
				// Only the active parent's sub menu is set to VISIBLE here.
				if (!isVisibleSubMenu && parentEntity.getType_dict_code().equals(mParentCode)) {
					isVisibleSubMenu = true;
					sub.setVisibility(View.VISIBLE);
				}
				subTypeContent.addView(sub);
			}

			// subList counts only overflow entries, so "more" appears once a parent has more than
			// four children in all. sub is non-null here because overflow implies at least one
			// child.
			if (subList.size() > 0) {
				// For a parent with six children, indexes 0 to 3 fill the buttons and the other
				// two make subList size 2, so "more" is shown.
				final View more = sub.findViewById(R.id.bbs_type_sub_item_more);
				more.setVisibility(View.VISIBLE);
				more.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						initPopupwindow(subList, more);
					}
				});
			}

			// Null sub views are stored too, so every parent code has an entry.
			mSubView.put(parentEntity.getType_dict_code(), sub);
			mSubList.put(parentEntity.getType_dict_code(), subList);
			// Marks the tab of the preset bank_type from the arguments.
			if (mKajuDetailEntity != null) {
				if (mKajuDetailEntity.getBank_type().equals(parentEntity.getType_dict_code())) {
					tv.setTextColor(chkColor);
				}
			}
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// All tab colours are reset first so that only the tapped tab keeps the
					// checked colour.
					for (TextView tv : mParentTextViews) {
						tv.setTextColor(unchkColor);
					}
					((TextView) view).setTextColor(chkColor);
					// Clear the sub filter first when the parent changes; refreshBbsItem(pId, null)
					// leaves mSubCode untouched, so without this the new parent would keep the old
					// sub filter. A tap on the active parent changes nothing.
					if (!parentEntity.getType_dict_code().equals(mParentCode)) {
						mSubCode = null;
					}
					refreshBbsItem(parentEntity.getType_dict_code(), null);
					// Runs after refreshBbsItem has updated mParentCode, so the sub menu shown is
					// the one of the tapped parent.
					Iterator<Entry<String, View>> iterator = mSubView.entrySet().iterator();
					while (iterator.hasNext()) {
						Entry<String, View> entry = iterator.next();
						View v = entry.getValue();
						if (v != null) {
							if (entry.getKey().equals(mParentCode)) {
								v.setVisibility(View.VISIBLE);
							} else {
								v.setVisibility(View.GONE);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Binds one child to the button at position idx (0 to 3) in sub menu v and returns true, or
	 * returns false with nothing bound for idx 4 and above.
	 */
	private boolean setSubTypeData(int idx, final BbsSubTypeEntity entity, View v) {
		RadioButton rb = null;
		switch (idx) {
		case 0:
			rb = (RadioButton) v.findViewById(R.id.bbs_type_sub_item_1);
			break;
		case 1:
			rb = (RadioButton) v.findViewById(R.id.bbs_type_sub_item_2);
			break;
		case 2:
			rb = (RadioButton) v.findViewById(R.id.bbs_type_sub_item_3);
			break;
		case 3:
			rb = (RadioButton) v.findViewById(R.id.bbs_type_sub_item_4);
			break;
		default:
			return false;
		}
		// With a preset filter, the button whose child id equals the preset bank_id starts
		// checked.
		if (mKajuDetailEntity != null) {
			if (mKajuDetailEntity.getBank_id().equals(entity.id)) {
				rb.setChecked(true);
			}
		}
		rb.setText(entity.name);
		rb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Remembered so that a pick in the overflow popup can uncheck this button, since
				// the popup items are outside its radio group.
				mLastSubBtn = (RadioButton) view;
				// Only the sub code changes; the parent filter stays as it is.
				refreshBbsItem(null, entity.id);
			}
		});
		return true;
	}

	protected void initPager() {
		List<BbsPicEntity> pics = mEntity.getPictures();
		// One ImageView per picture, in the order the home data lists them.
		mAdPics = new ArrayList<View>();
		for (BbsPicEntity pic : pics) {
			addAdvertViewByIndex(pic);
		}
		mAdvertView = (MultiViewPager) mContentView.findViewById(R.id.bbs_ad_pager);
		mAdvertView.measure(0, 0);
		mLabelIconConent = (FrameLayout) mContentView.findViewById(R.id.bbs_ad_mark_content);
		mAdvertView.setAdapter(new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				((MultiViewPager) container).removeView(mAdPics.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = mAdPics.get(position);
				container.addView(view);
				return view;
			}

			@Override
			public int getCount() {
				return mAdPics.size();
			}
		});

		int width = ApplicationUtil.getDisplayMetrics(mContext).widthPixels - ApplicationUtil.dip2px(mContext, 20);
		// The ad area keeps a 340:160 ratio over the screen width minus 20dp; for 1080 - 60 =
		// 1020px this gives 1020 / 340 * 160 = 480px.
		int height = (int) ((float) width / 340f * 160f);
		int size = mAdPics.size();
		mContentView.findViewById(R.id.bbs_ad_content).getLayoutParams().height = height;
		mAdvertView.setAutoDisplayMod(true);
		mAdvertView.setInterceptTouchEventMod(true);
		// The indicator container is emptied before the page listener is given the page count.
		mLabelIconConent.removeAllViews();
		mAdvertView.setOnPageChangeListener(new PagerListener(mContext, mLabelIconConent, ApplicationUtil.dip2px(mContext, 3), R.drawable.kayou_find_type_detail_ad_icon_chk, R.drawable.kayou_find_type_detail_ad_icon_unchk, size, 1, (ApplicationUtil.getDisplayMetrics(mContext).widthPixels - ApplicationUtil.dip2px(mContext, 20))));
	}

	private void addAdvertViewByIndex(BbsPicEntity pic) {
		ImageView imgView = new ImageView(mContext);
		imgView.setScaleType(ScaleType.CENTER_CROP);
		imgView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The picture loads asynchronously into the view that is already in mAdPics.
		MyImageLoader.display(pic.getPicture_url(), mContext, imgView);
		mAdPics.add(imgView);
		imgView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
	}

	@Override
	public void onDestroy() {
		// Auto display is switched off before the fragment is destroyed.
		if (mAdvertView != null) {
			mAdvertView.setAutoDisplayMod(false);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:// 发帖
			// First-level mode: the left button opens the publish screen with the home data after
			// a login check; second-level mode: it closes the activity.
			if (mIsFirstLevelPage) {
				if (ApplicationUtil.checkLoginState(mContext)) {
					turnToActivity(mEntity, "key_kayou_normal", ActBbsPublish.class);
				}
			} else {
				mContext.finish();
			}
			break;
		case R.id.title_right_btn:// 搜索
			if (mIsFirstLevelPage) {
				turnToActivity(ActSearch.class);
			} else {
				// In second-level mode the right button offers publish and search in a dialog; the
				// callback gets the item text as its tag and compares it with the same strings.
				List<DialogItemEntity> items = new ArrayList<DialogItemEntity>();
				items.add(new DialogItemEntity("发表新帖", 0));
				items.add(new DialogItemEntity("搜索帖子", 1));
				new CustomPopDialog(mContext, items, new PopDialogCallBack() {
					@Override
					public void onClick(String tag) {
						if ("发表新帖".equals(tag)) {
							if (ApplicationUtil.checkLoginState(mContext)) {
								turnToActivity(mEntity, "key_kayou_normal", ActBbsPublish.class);
							}
						} else if ("搜索帖子".equals(tag)) {
							turnToActivity(ActSearch.class);
						}
					}

					@Override
					public void onCancel() {
					}
				}).show();
			}
			break;
		}
	}

	/** 初始化全部分类 */
	protected class PopAdapter extends BaseAdapter {
		List<BbsSubTypeEntity> data;
		/**
		 * Index of the item last picked in this popup; the popup and its adapter are reused on
		 * later opens, so the mark stays.
		 */
		int lastChkIdx = -1;
		PopupWindow popupWindow;

		PopAdapter(List<BbsSubTypeEntity> data, PopupWindow popupWindow) {
			this.data = data;
			this.popupWindow = popupWindow;
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return position == 0 ? 0 : data.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new view is inflated for each position, and convertView is not reused.
			View view = mInflater.inflate(R.layout.kayou_find_type_pop_item, parent, false);
			final CheckBox cb = (CheckBox) view.findViewById(R.id.find_type_pop_item_text);
			cb.setText(data.get(position).name);
			// An item shows as checked when it was picked here before or when its id is the
			// current sub filter.
			if (position == lastChkIdx || (mSubCode != null && mSubCode.equals(data.get(position).id))) {
				cb.setChecked(true);
			}
			cb.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					lastChkIdx = position;
					// The popup closes before the reload, and the radio button tapped last is
					// cleared so two sub choices never look selected at once.
					popupWindow.dismiss();
					if (mLastSubBtn != null) {
						mLastSubBtn.setChecked(false);
					}
					refreshBbsItem(null, data.get(position).id);
				}
			});
			return view;
		}

	}

	/**
	 * Builds the popup once and then rebinds the anchor's click listener to show this same popup,
	 * so later taps on "more" skip this method.
	 */
	private void initPopupwindow(List<BbsSubTypeEntity> datas, final View mTitleArrow) {
		LinearLayout pop = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.kayou_find_type_pop, null);
		GridView bodyPop = (GridView) pop.findViewById(R.id.find_type_pop_body);
		final PopupWindow popupWindow = new PopupWindow(mTitleArrow);
		popupWindow.setWidth(ApplicationUtil.getDisplayMetrics(mContext).widthPixels);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable is set along with outside touch and focus, so a touch outside
		// closes the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(pop);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		mTitleArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.showAsDropDown(mTitleArrow, 0, 0);
			}
		});
		bodyPop.setAdapter(new PopAdapter(datas, popupWindow));
		popupWindow.showAsDropDown(mTitleArrow, 0, 0);
	}

	/** 二级分类title最后点击 */
	private RadioButton mLastSubBtn;

	/**
	 * Applies a filter change and reloads the list; a null argument keeps that part of the filter,
	 * and a non-null one equal to the current value returns at once with no request.
	 */
	private void refreshBbsItem(String pId, String sId) {
		if (pId != null) {
			if (pId.equals(mParentCode)) {
				return;
			} else {
				mParentCode = pId;
			}
		}
		if (sId != null) {
			// For example, tapping the sub button that is already the filter sends nothing.
			if (sId.equals(mSubCode)) {
				return;
			} else {
				mSubCode = sId;
			}
		}
		// Recorded before the request so that onResume compares against the user this list was
		// asked for.
		mCurrentBbsListUserId = mUserEntity == null ? null : mUserEntity.getUser_id();
		showProgreessDialog();
		BbsController.getInstance().getBbsList(mContext, mParentCode, mSubCode, mCurrentBbsListUserId, new BaseHandler(mContext) {
			@Override
			public void dispatchMessage(Message msg) {
				// Runs for every reply, success or not: an empty reply clears the rows, and the
				// progress dialog and pull refresh are always ended.
				super.dispatchMessage(msg);
				if (msg.what == KayouConstant.HTTP_EMPTY) {
					mContainer.removeAllViews();
				}
				dismissProgressDialog();
				if (mRefreshView != null) {
					mRefreshView.onRefreshComplete();
				}
			}

			@Override
			public void onSuccess(Message msg) {
				List<BbsItemEntity> data = (List<BbsItemEntity>) msg.obj;
				// Rows are replaced, not appended, so row index i equals the position later given
				// to the detail screen.
				mContainer.removeAllViews();
				addItem(data);
			}

		});
	}

	/**
	 * Inflates one row per post and adds them to mContainer in list order; a null list adds
	 * nothing.
	 */
	private void addItem(List<BbsItemEntity> data) {
		if (data != null) {
			int size = data.size();
			for (int i = 0; i < size; i++) {
				View v = LayoutInflater.from(mContext).inflate(R.layout.kayou_bbs_item, mContainer, false);
				ImageView header = (ImageView) v.findViewById(R.id.bbs_item_header);
				ImageView img = (ImageView) v.findViewById(R.id.bbs_item_img);
				TextView name = (TextView) v.findViewById(R.id.bbs_item_name);
				TextView level = (TextView) v.findViewById(R.id.bbs_item_level);
				TextView time = (TextView) v.findViewById(R.id.bbs_item_time);
				final TextView follow = (TextView) v.findViewById(R.id.bbs_item_follow);
				TextView title = (TextView) v.findViewById(R.id.bbs_item_title);
				TextView body = (TextView) v.findViewById(R.id.bbs_item_body);
				int width = ApplicationUtil.getDisplayMetrics(mContext).widthPixels - ApplicationUtil.dip2px(mContext, 20);
				// Post images keep a 585:276 ratio; at 1020px wide that is 1020 / 585 * 276 =
				// 481px.
				int height = (int) ((float) width / 585f * 276f);
				img.getLayoutParams().height = height;

				final int position = i;
				final BbsItemEntity entity = data.get(i);
				// Only the first picture is shown, and the image view is hidden when there are
				// none.
				if (entity.getPictures() != null && entity.getPictures().size() > 0) {
					MyImageLoader.display(entity.getPictures().get(0).getPicture_url(), mContext, img);
				} else {
					img.setVisibility(View.GONE);
				}
				name.setText(entity.getUser_name());
				long date = 0;
				// pub_date is read as epoch milliseconds; a value that does not parse falls back
				// to now, so it shows as "刚刚".
				try {
					date = Long.parseLong(entity.getPub_date());
				} catch (Exception e) {
					date = System.currentTimeMillis();
				}
				time.setText(getDateToString(date));
				title.setText(entity.getTitle());
				body.setText(entity.getContent());
				MyImageLoader.display(entity.getUser_img(),
						mContext, header);
				BitmapUtil.addTouchDrak(header);
				// "1" in the post's focus field shows the followed label; any other value shows
				// the follow label.
				follow.setText("1".equals(entity.getFoucsed()) ? "已关注" : "+关注");
				header.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						turnToUserPage(entity.getUser_id());
					}
				});
				follow.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						if (ApplicationUtil.checkLoginState(mContext)) {
							showProgreessDialog();
							// The state the row shows; onActivityResult also sets it from the detail.
							final boolean isAdd = !"已关注".equals(follow.getText().toString());
							// Sends "0" to follow and "1" to unfollow; the label flips only on
							// success.
							BbsController.getInstance().getBbsFollow(mContext, entity.getId(), mUserEntity.getUser_id(), isAdd ? "0" : "1", new BaseHandler(mContext) {
								@Override
								public void dispatchMessage(Message msg) {
									super.dispatchMessage(msg);
									dismissProgressDialog();
								}

								@Override
								public void onSuccess(Message msg) {
									follow.setText(isAdd ? "已关注" : "+关注");
								}
							});
						}
					}
				});
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// The post and its row index go to the detail screen, which returns them
						// as "key_kayou_normal0" and "key_kayou_normal1".
						turnToActivityForResult(new Object[] { entity, position }, "key_kayou_normal", 1000, ActBbsDetail.class);
					}
				});
				mContainer.addView(v);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1000:
			if (resultCode == Activity.RESULT_OK) {
				BbsDetailEntity entity = (BbsDetailEntity) data.getSerializableExtra("key_kayou_normal0");
				int position = data.getIntExtra("key_kayou_normal1", -1);
				// The returned index picks the row in mContainer, which holds the rows in list
				// order.
				TextView follow = (TextView) mContainer.getChildAt(position).findViewById(R.id.bbs_item_follow);
				follow.setText("1".equals(entity.getFoucsed()) ? "已关注" : "+关注");
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Turns a past epoch time into a relative label by the largest unit the elapsed time exceeds:
	 * 365 days, 30 days, 7 days, 1 day, 1 hour, then minutes.
	 */
	private String getDateToString(long time) {
		long now = System.currentTimeMillis();
		long diff = now - time;
		// Each step uses integer division; 10 days is 864,000,000ms, above 7 days but below 30, so
		// the result is 864,000,000 / 604,800,000 = 1 week.
		if (diff > 31536000000L) {
			return diff / 31536000000L + "年前";
		} else if (diff > 2592000000L) {
			return diff / 2592000000L + "月前";
		} else if (diff > 604800000L) {
			return diff / 604800000L + "周前";
		} else if (diff > 86400000L) {
			return diff / 86400000L + "天前";
		} else if (diff > 3600000L) {
			return diff / 3600000L + "小时前";
		} else if (diff > 180000L) {
			return diff / 60000L + "分钟前";
		}
		return "刚刚";
	}

}
