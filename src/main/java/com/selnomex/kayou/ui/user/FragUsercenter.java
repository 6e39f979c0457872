/*
 * Builds the user-center screen: a header with the user's avatar, name, fans, points and level,
 * over three switchable panels (recommendations, follow counts, messages) inside a pull-to-refresh
 * scroll view. onCreateView runs initParam, which sizes the header and starts the recommendation
 * request, and then initBaseView, which binds views and listeners. onResume loads user data, or
 * fixed placeholder text when mUserEntity is null. mPanelType holds the selected tab's view id,
 * which is also the key into mPanel and mPanelTitle; changePanel, the pull-up listener and onClick
 * all read it. Touch events on the scroll view drive setTitleState, which switches the title bar
 * background once the header has scrolled under it.
 */
package com.selnomex.kayou.ui.user;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.selnomex.kayou.KayouConstant;
import com.selnomex.kayou.R;
import com.selnomex.kayou.base.BaseFragmentNormal;
import com.selnomex.kayou.base.BaseHandler;
import com.selnomex.kayou.bean.BbsItemEntity;
import com.selnomex.kayou.bean.FindYouhuiItemEntity;
import com.selnomex.kayou.bean.UserFollowCountEntity;
import com.selnomex.kayou.bean.UserMsgEntity;
import com.selnomex.kayou.bean.UserPageEntity;
import com.selnomex.kayou.bean.UserTuijianBbsEntity;
import com.selnomex.kayou.bean.UserTuijianEntity;
import com.selnomex.kayou.bean.UserTuijianYouhuiEntity;
import com.selnomex.kayou.controller.UserController;
import com.selnomex.kayou.ui.bbs.ActBbsDetail;
import com.selnomex.kayou.ui.find.ActYouhuiDetail;
import com.selnomex.kayou.util.ApplicationUtil;
import com.selnomex.kayou.util.BitmapUtil;
import com.selnomex.kayou.util.MyImageLoader;
import com.selnomex.kayou.util.SharedPreUtil;
import com.selnomex.kayou.util.StringUtil;
import com.selnomex.kayou.widget.RoundImageView;
import com.selnomex.kayou.widget.UsercenterLevelLine;

import de.prinomex.picturechooser.dialog.PopDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人中心页面
 * 
 */
public class FragUsercenter extends BaseFragmentNormal implements
		View.OnClickListener, View.OnTouchListener {
	/** 是否为顶级Fragment标识*/
	private boolean mIsFirstLevelPage = true;
	/** 个人信息页面内容展示View*/
	private View mHeaderContent, mTitleContent;
	/** 推荐、关注面板及推荐左右两列View*/
	private LinearLayout mTuijianContent, mFollowContent, mTuijianLeftContent,
			mTuijianRightContent;
	/** 内容区刷新控件*/
	private PullToRefreshScrollView mRefreshView;
	/** 最近操作时间*/
	private String mMsgOperateTime = "";
	/** 全局变量 面板状态标识*/
	private int mPanelType = R.id.user_usercenter_tuijian;
	/** true:当前情况应把View加入左侧列表 false:右侧列表*/
	private boolean mIsTuijianLeft = true;
	/** 保存各面板View*/
	private Map<Integer, View> mPanel;
	/** 保存各面板标题View*/
	private Map<Integer, TextView> mPanelTitle;
	/**
	 * Last recommendation response, stored by requestTuijianData's handler so addTuijianItem can
	 * read it.
	 */
	private UserTuijianEntity mTuijianEntity;
	/**
	 * True until the first logged-in onResume, so the loading dialog is shown only once, not on
	 * every return to the page.
	 */
	private boolean mIsInitial = true;
	/**
	 * Follow counts from the last successful getUserFollowCount response.
	 */
	private UserFollowCountEntity mFollowCountEntity;
	private String mFansCount = "";
	private LinearLayout mMsgContent;
	/**
	 * Check-in button; its text doubles as the checked-in state that onClick tests.
	 */
	private RadioButton mQiandao;
	/**
	 * Pixel sizes and colours are resolved once in initParam; header width and height are reused
	 * for background scaling and for the title-bar threshold.
	 */
	private int mHeaderWidth, mHeaderHeight, chkTextColor, unChkTextColor,
			chkTextSize, unChkTextSize;
	/**
	 * SharedPreUtil key under which the chosen header background path is stored across restarts.
	 */
	private final String BG_KEY = "Kayou_Usercenter_Bg";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initParam must run before initBaseView, which fills the maps initParam creates and uses
		// mHeaderHeight.
		mContentView = inflater.inflate(R.layout.kayou_user_usercenter,
				container, false);
		initParam();
		initBaseView();
		return mContentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// mUserEntity comes from the base class; null means no logged-in user, so fixed default
		// texts are shown and no request is made.
		if (mUserEntity == null) {// 当前账户为未登录状态
			TextView fans = (TextView) mContentView
					.findViewById(R.id.user_usercenter_header_fans);
			ImageView img = (ImageView) mContentView
					.findViewById(R.id.user_usercenter_header_img);
			TextView name = (TextView) mContentView
					.findViewById(R.id.user_usercenter_header_name);
			TextView level = (TextView) mContentView
					.findViewById(R.id.user_usercenter_header_level);
			TextView jifen = (TextView) mContentView
					.findViewById(R.id.user_usercenter_header_jifen);

			MyImageLoader.display("http://www.sb.com", mContext, img);
			name.setText("未登录");
			fans.setText("粉丝 0");
			level.setText("等级 LV1");
			jifen.setText("积分 0");
		} else {
			if (mIsInitial) {
				mIsInitial = false;
				showProgreessDialog("个人信息加载中...");
			}
			// Runs on every resume, so counts changed on other screens show up when the user comes
			// back.
			refreshUserInfo();
			refreshNumber();
		}
	}

	private void refreshUserInfo() {
		ImageView img = (ImageView) mContentView
				.findViewById(R.id.user_usercenter_header_img);
		TextView name = (TextView) mContentView
				.findViewById(R.id.user_usercenter_header_name);
		MyImageLoader.display(mUserEntity.getUser_img(), mContext, img);
		name.setText(mUserEntity.getUser_name());
	}

	/**
	 * Starts three independent requests; only the fans handler dismisses the progress dialog,
	 * doing so after super.dispatchMessage handles any message it receives.
	 */
	private void refreshNumber() {// 刷新数字，用户粉丝，用户积分、等级
		UserController.getInstance().getUserFans(mContext,
				mUserEntity.getUser_id(), new BaseHandler(mContext) {
					@Override
					public void dispatchMessage(Message msg) {
						super.dispatchMessage(msg);
						dismissProgressDialog();
					}

					@Override
					public void onSuccess(Message msg) {
						TextView fans = (TextView) mContentView
								.findViewById(R.id.user_usercenter_header_fans);
						fans.setText("粉丝 " + msg.obj.toString());
					}
				});
		UserController.getInstance().getUserFollowCount(mContext,
				mUserEntity.getUser_id(), new BaseHandler(mContext) {
					@Override
					public void onSuccess(Message msg) {
						mFollowCountEntity = (UserFollowCountEntity) msg.obj;
						TextView user = (TextView) mContentView
								.findViewById(R.id.user_usercenter_content_follow_user);
						TextView shop = (TextView) mContentView
								.findViewById(R.id.user_usercenter_content_follow_shop);
						TextView bank = (TextView) mContentView
								.findViewById(R.id.user_usercenter_content_follow_bank);
						TextView bbs = (TextView) mContentView
								.findViewById(R.id.user_usercenter_content_follow_bbs);

						user.setText("关注的用户 "
								+ mFollowCountEntity.getUser_count());
						shop.setText("关注的商家 "
								+ mFollowCountEntity.getBusiness_count());
						bank.setText("关注的银行 "
								+ mFollowCountEntity.getBank_count());
						bbs.setText("收藏的帖子 "
								+ mFollowCountEntity.getPost_count());
					}
				});
		UserController.getInstance().getUserInfo(mContext,
				mUserEntity.getUser_id(), null, new BaseHandler(mContext) {
					@Override
					public void onSuccess(Message msg) {
						UserPageEntity entity = (UserPageEntity) msg.obj;

						TextView jifen = (TextView) mContentView
								.findViewById(R.id.user_usercenter_header_jifen);
						TextView level = (TextView) mContentView
								.findViewById(R.id.user_usercenter_header_level);
						UsercenterLevelLine mLevelLine = (UsercenterLevelLine) mContentView
								.findViewById(R.id.user_usercenter_level_line);

						jifen.setText("积分 " + entity.getIntegral());
						level.setText("等级 LV" + entity.getLevel());

						// The level string is turned into a float for the level line by the
						// getLevel helper below.
						mLevelLine.setCurrentLevel(getLevel(entity.getLevel()));
					}

					// Falls back to 1 when parsing fails and caps at 10, so "12" gives 10 and
					// "abc" gives 1.
					private float getLevel(String lvStr) {
						float lv = 1;
						try {
							lv = Float.parseFloat(lvStr);
							if (lv > 10) {
								lv = 10;
							}
						} catch (Exception e) {
						}
						return lv;
					}
				});
	}

	/**
	 * Issued from initParam, before initBaseView has bound the views; the handler uses
	 * mRefreshView and the column layouts, so it depends on the response being handled after
	 * onCreateView has finished.
	 */
	private void requestTuijianData() {// 初始化推荐内容
		UserController.getInstance().getUserTuijian(mContext,
				new BaseHandler(mContext) {
					@Override
					public void dispatchMessage(Message msg) {
						super.dispatchMessage(msg);
						mRefreshView.onRefreshComplete();
					}

					@Override
					public void onSuccess(Message msg) {
						mTuijianEntity = (UserTuijianEntity) msg.obj;
						addTuijianItem();
					}
				});
	}

	/**
	 * Pages messages by mMsgOperateTime, the operate date of the last message added, so each call
	 * asks for messages after the ones already shown; isRefresh also shows a dialog and makes
	 * addMsgItem clear the list first.
	 */
	private void requestMsgData(final boolean isRefresh) {// 获取消息栏内容
		if (isRefresh) {
			showProgreessDialog();
		}
		UserController.getInstance().getUserMsgList(mContext,
				mUserEntity.getUser_id(), mMsgOperateTime,
				new BaseHandler(mContext) {
					@Override
					public void dispatchMessage(Message msg) {
						super.dispatchMessage(msg);
						mRefreshView.onRefreshComplete();
						dismissProgressDialog();
					}

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Message msg) {
						List<UserMsgEntity> msgs = (List<UserMsgEntity>) msg.obj;
						if (msgs != null) {
							addMsgItem(msgs, isRefresh);
						}
					}
				});
	}

	/**
	 * An argument "key_kayou_normal" whose value equals that same string marks the fragment as a
	 * second-level page, which later gets a visible back button.
	 */
	private void initParam() {
		Bundle bundle = getArguments();
		if (bundle != null
				&& "key_kayou_normal".equals(bundle.getString("key_kayou_normal"))) {
			mIsFirstLevelPage = false;
		}
		mHeaderWidth = ApplicationUtil.getDisplayMetrics(mContext).widthPixels;
		// Header keeps a 490:327 ratio; a 1080 px wide screen gives 1080*327/490 = 720.7, stored
		// as 720.
		mHeaderHeight = (int) (mHeaderWidth * 327 / 490f);
		mTitleHeight = getResources().getDimensionPixelSize(
				R.dimen.title_left_btn_height);

		mPanel = new HashMap<Integer, View>();
		mPanelTitle = new HashMap<Integer, TextView>();

		Resources res = getResources();
		chkTextColor = res.getColor(R.color.kayou_find_type_pop_press);
		unChkTextColor = res.getColor(R.color.kayou_find_type_press);
		chkTextSize = res.getDimensionPixelSize(R.dimen.font_bit_big_size);
		unChkTextSize = res.getDimensionPixelSize(R.dimen.font_bit_small_size);

		// Recommendations load here, once per view creation, and the pull-down listener is empty,
		// so they are not fetched again later.
		requestTuijianData();
	}

	@Override
	protected void initLayout(LinearLayout layout) {
	}

	private void initBaseView() {
		mTuijianContent = (LinearLayout) mContentView
				.findViewById(R.id.user_usercenter_content_tuijian);
		mTuijianLeftContent = (LinearLayout) mContentView
				.findViewById(R.id.user_usercenter_content_tuijian_left);
		mTuijianRightContent = (LinearLayout) mContentView
				.findViewById(R.id.user_usercenter_content_tuijian_right);
		mFollowContent = (LinearLayout) mContentView
				.findViewById(R.id.user_usercenter_content_follow);
		mMsgContent = (LinearLayout) mContentView
				.findViewById(R.id.user_usercenter_content_msg);
		TextView tuijianTitle = (TextView) mContentView
				.findViewById(R.id.user_usercenter_tuijian);
		TextView followTitle = (TextView) mContentView
				.findViewById(R.id.user_usercenter_follow);
		TextView msgTitle = (TextView) mContentView
				.findViewById(R.id.user_usercenter_msg);
		mRefreshView = (PullToRefreshScrollView) mContentView
				.findViewById(R.id.user_usercenter_content);
		mHeaderContent = mContentView
				.findViewById(R.id.user_usercenter_header_content);
		mTitleContent = mContentView.findViewById(R.id.title_content);
		UsercenterLevelLine mLevelLine = (UsercenterLevelLine) mContentView
				.findViewById(R.id.user_usercenter_level_line);
		mQiandao = (RadioButton) mContentView
				.findViewById(R.id.user_usercenter_header_qiandao);

		// Both maps are keyed by the tab title ids, matching the values mPanelType takes in
		// onClick.
		mPanel.put(R.id.user_usercenter_tuijian, mTuijianContent);
		mPanel.put(R.id.user_usercenter_follow, mFollowContent);
		mPanel.put(R.id.user_usercenter_msg, mMsgContent);

		mPanelTitle.put(R.id.user_usercenter_tuijian, tuijianTitle);
		mPanelTitle.put(R.id.user_usercenter_follow, followTitle);
		mPanelTitle.put(R.id.user_usercenter_msg, msgTitle);

		// Applies the ratio-based height so the background bitmap scaled to mHeaderWidth x
		// mHeaderHeight fits the header.
		mContentView.findViewById(R.id.user_usercenter_header_content)
				.getLayoutParams().height = mHeaderHeight;

		// Level line starts at 1 until getUserInfo returns the real level.
		mLevelLine.setCurrentLevel(1f);

		displayBackground();

		if (!mIsFirstLevelPage) {
			View left = mContentView.findViewById(R.id.title_left_btn);
			left.setVisibility(View.VISIBLE);
			left.setOnClickListener(this);
		}
		mContentView.findViewById(R.id.title_right_btn).setOnClickListener(this);
		mQiandao.setOnClickListener(this);

		mContentView.findViewById(R.id.user_usercenter_tuijian)
				.setOnClickListener(this);
		mContentView.findViewById(R.id.user_usercenter_follow)
				.setOnClickListener(this);
		mContentView
				.findViewById(R.id.user_usercenter_content_follow_user)
				.setOnClickListener(this);
		mContentView
				.findViewById(R.id.user_usercenter_content_follow_shop)
				.setOnClickListener(this);
		mContentView
				.findViewById(R.id.user_usercenter_content_follow_bank)
				.setOnClickListener(this);
		mContentView
				.findViewById(R.id.user_usercenter_content_follow_bbs)
				.setOnClickListener(this);
		mContentView.findViewById(R.id.user_usercenter_msg).setOnClickListener(
				this);

		mContentView.findViewById(R.id.user_usercenter_level_renwu)
				.setOnClickListener(this);

		// The touch listener sits on the inner ScrollView, so onTouch sees raw scroll gestures.
		mRefreshView.getRefreshableView().setOnTouchListener(this);

		mHeaderContent.setOnClickListener(this);

		mRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
						// Only the message panel has more pages; other panels finish the refresh
						// after one second and show a "no more data" toast.
						if (mPanelType == R.id.user_usercenter_msg) {
							requestMsgData(false);
						} else {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									mRefreshView.onRefreshComplete();
									toastMsg("没有更多数据啦");
								}
							}, 1000);
						}
					}
				});
	}

	/**
	 * Lays recommendation cards into two columns, alternating left and right after each card
	 * added, so the columns differ in count by at most one.
	 */
	private void addTuijianItem() {
		if (mTuijianEntity == null) {
			return;
		}
		// Column width is half of the screen width minus dip2px(mContext, 30); with a width of
		// 1080 and 90 for the margin, width is 495, youhuiHeight 495*193/179 = 533 and bbsHeight
		// 495*179/189 = 468.
		int width = (ApplicationUtil.getDisplayMetrics(mContext).widthPixels - ApplicationUtil
				.dip2px(mContext, 30)) / 2;
		int youhuiHeight = (int) (width * 193 / 179f);
		int bbsHeight = (int) (width * 179 / 189f);
		int youhuiIdx = 0, bbsIdx = 0;
		boolean isPutInLeft = true;
		List<UserTuijianYouhuiEntity> youhuis = mTuijianEntity
				.getRecommendFavourableList();
		List<UserTuijianBbsEntity> bbss = mTuijianEntity.getRecommendPostList();
		int youhuiSize = youhuis == null ? 0 : youhuis.size();
		int bbsSize = bbss == null ? 0 : bbss.size();
		// A coin flip picks the card type; if offers are used up, bbs posts fill in, and if the
		// flip picks a post when posts are used up, the pass adds nothing and flips again until
		// offers run out too.
		while (bbsIdx < bbsSize || youhuiIdx < youhuiSize) {// 向列表中插入数据
			boolean isYouhui = Math.random() < 0.5 ? true : false;
			LinearLayout cur = isPutInLeft ? mTuijianLeftContent
					: mTuijianRightContent;
			if (youhuiIdx < youhuiSize && isYouhui) {
				View v = mInflater.inflate(
						R.layout.kayou_user_usercenter_tuijian_item_youhui,
						cur, false);
				ImageView image = (ImageView) v
						.findViewById(R.id.user_usercenter_tuijian_item_youhui_img);
				TextView title = (TextView) v
						.findViewById(R.id.user_usercenter_tuijian_item_youhui_title);
				TextView body = (TextView) v
						.findViewById(R.id.user_usercenter_tuijian_item_youhui_body);
				TextView bank = (TextView) v
						.findViewById(R.id.user_usercenter_tuijian_item_youhui_bank);

				image.getLayoutParams().height = youhuiHeight;
				final UserTuijianYouhuiEntity entity = youhuis.get(youhuiIdx);
				MyImageLoader.display(entity.getPicture_url(), mContext, image);
				title.setText(entity.getFavourable_name());
				body.setVisibility(View.GONE);
				bank.setText(entity.getBank_name());
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						FindYouhuiItemEntity item = new FindYouhuiItemEntity();
						item.setBank_id(entity.getBank_id());
						item.setId(entity.getId());
						item.setBank_name(entity.getBank_name());
						turnToActivity(new Object[] { item,
								SharedPreUtil.getCurCity(mContext).getCityID() },
								"key_kayou_normal", ActYouhuiDetail.class);
					}
				});
				cur.addView(v);
				youhuiIdx++;
				// The side flips only after a card is added, so empty passes keep the same column.
				isPutInLeft = isPutInLeft ? false : true;
			} else if (bbsIdx < bbsSize) {
				View v = mInflater.inflate(
						R.layout.kayou_user_usercenter_tuijian_item_bbs, cur,
						false);
				ImageView image = (ImageView) v
						.findViewById(R.id.user_usercenter_tuijian_item_bbs_img);
				TextView title = (TextView) v
						.findViewById(R.id.user_usercenter_tuijian_item_bbs_title);
				TextView name = (TextView) v
						.findViewById(R.id.user_usercenter_tuijian_item_bbs_name);
				TextView level = (TextView) v
						.findViewById(R.id.user_usercenter_tuijian_item_bbs_level);
				TextView time = (TextView) v
						.findViewById(R.id.user_usercenter_tuijian_item_bbs_time);

				image.getLayoutParams().height = bbsHeight;
				final UserTuijianBbsEntity entity = bbss.get(bbsIdx);
				MyImageLoader.display(entity.getPicture_url(), mContext, image);
				title.setText(entity.getTitle());
				name.setText(entity.getUser_name());
				level.setText("LV " + entity.getLevel());
				// pub_date is read as epoch milliseconds by getDateToString below.
				time.setText(getDateToString(entity.getPub_date()));
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						BbsItemEntity item = new BbsItemEntity();
						item.setId(entity.getId());
						turnToActivityForResult(new Object[] { item,
								Integer.valueOf(0) }, "key_kayou_normal", 1000,
								ActBbsDetail.class);
					}
				});
				cur.addView(v);
				bbsIdx++;
				isPutInLeft = isPutInLeft ? false : true;
			}
		}
	}

	/**
	 * Turns an epoch-millisecond string into a relative age; text that won't parse counts as now,
	 * giving "刚刚".
	 */
	private String getDateToString(String timeStr) {
		long time;
		try {
			time = Long.parseLong(timeStr);
		} catch (Exception e) {
			time = System.currentTimeMillis();
		}

		long now = System.currentTimeMillis();
		long diff = now - time;
		// Checks from years (365 days) down; e.g. a difference of 90,000,000 ms exceeds one day,
		// giving "1天前". Minutes show only past 3 minutes: 5 minutes gives "5分钟前", 2 minutes or a
		// future time gives "刚刚".
		return diff > 31536000000l ? ("" + diff / 31536000000l + "年前") : (diff > 2592000000l ? ("" + diff / 2592000000l + "月前")
				: (diff > 604800000l ? ("" + diff / 604800000l + "周前") : (diff > 86400000l ? ("" + diff / 86400000l + "天前")
						: (diff > 3600000l ? (""+ diff / 3600000l + "小时前")
								: (diff > 180000l ? ("" + diff / 60000l + "分钟前")
										: "刚刚")))));
	}

	/**
	 * Appends message rows; mMsgOperateTime ends up as the operate date of the last row added, the
	 * cursor for the next page.
	 */
	private void addMsgItem(List<UserMsgEntity> msgs, boolean isRefresh) {
		if (isRefresh) { // 刷新上来，清空消息栏内容
			mMsgContent.removeAllViews();
		}
		int size = msgs.size();
		for (int idx = 0; idx < size; idx++) {
			View v = mInflater.inflate(R.layout.kayou_user_usercenter_msg_item,
					mMsgContent, false);
			RoundImageView header = (RoundImageView) v
					.findViewById(R.id.user_usercenter_msg_item_header);
			TextView name = (TextView) v
					.findViewById(R.id.user_usercenter_msg_item_name);
			TextView action = (TextView) v
					.findViewById(R.id.user_usercenter_msg_item_action);
			TextView time = (TextView) v
					.findViewById(R.id.user_usercenter_msg_item_time);
			TextView content = (TextView) v
					.findViewById(R.id.user_usercenter_msg_item_content);
			ImageView img = (ImageView) v
					.findViewById(R.id.user_usercenter_msg_item_img);
			TextView title = (TextView) v
					.findViewById(R.id.user_usercenter_msg_item_title);
			final UserMsgEntity entity = msgs.get(idx);
			// Type "1" rows are shown as system messages: sender name and avatar are fixed, the
			// action text becomes the content, and action, picture and title views are hidden.
			if ("1".equals(entity.getType())) {
				entity.setUser_name("卡优");
				entity.setUser_img("http://www.sb.com");
				entity.setContent(entity.getAction());

				action.setVisibility(View.GONE);
				img.setVisibility(View.GONE);
				title.setVisibility(View.GONE);
			} else {
				action.setText(entity.getAction());
				title.setText("我：" + entity.getTitle());
				MyImageLoader.display(entity.getPicture_url(), mContext, img);
			}

			MyImageLoader.display(entity.getUser_img(), mContext, header);

			time.setText(StringUtil.getDateToString(entity.getOperate_date()));
			name.setText(entity.getUser_name());
			content.setText(entity.getContent());
			mMsgContent.addView(v);
			// Updated on each pass so an empty list leaves the paging cursor unchanged.
			mMsgOperateTime = entity.getOperate_date();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// RESULT_CODE_PICPICK is the request code handed to PopDialog in onClick. The chosen photo
		// path is stored so the background survives restarts.
		case KayouConstant.RESULT_CODE_PICPICK:
			// Stores the picked photo path and redraws the header at once; when no data came back,
			// the method returns before calling super.
			if (data != null) {
				String path = data.getStringExtra("photo");
				SharedPreUtil.putValue(BG_KEY, path);
				displayBackground();
			} else {
				return;
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Nothing is set when no path is stored, so the layout's own header background stays.
	 */
	private void displayBackground() {
		String path = SharedPreUtil.getValue(BG_KEY);
		if (!StringUtil.isNullOrEmpty(path)) {
			Bitmap bmp = BitmapUtil
					.getScaledBitmap(path, mHeaderWidth, mHeaderHeight);
			mHeaderContent.setBackground(new BitmapDrawable(bmp));
		}
	}

	@Override
	public void onClick(View view) {
		// Tab clicks set the pull mode before switching: recommendations and messages allow
		// pull-up, follow disables pulling.
		switch (view.getId()) {
		case R.id.user_usercenter_tuijian:
			mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			mPanelType = R.id.user_usercenter_tuijian;
			changePanel();
			break;
		case R.id.user_usercenter_follow:
			// The follow, message, check-in and follow-list actions run only when checkLoginState
			// returns true.
			if (ApplicationUtil.checkLoginState(mContext)) {
				mRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
				mPanelType = R.id.user_usercenter_follow;
				changePanel();
			}
			break;
		case R.id.title_left_btn:
			mContext.onBackPressed();
			break;
		case R.id.title_right_btn:
			turnToActivity(ActSetting.class);
			break;
		case R.id.user_usercenter_header_content:
			PopDialog dialog = new PopDialog(mContext, KayouConstant.RESULT_CODE_PICPICK, 1);
			dialog.show();
			break;
		case R.id.user_usercenter_header_qiandao:
			String str = mQiandao.getText().toString();
			// Skips the request once the button text reads "已签到", which is set only on a
			// successful check-in.
			if(ApplicationUtil.checkLoginState(mContext)&&!"已签到".equals(str)){
				UserController.getInstance().doQiandao(mContext, mUserEntity.getUser_id(), new BaseHandler(mContext){
					@Override
					public void onSuccess(Message msg) {
						mQiandao.setText("已签到");
						toastMsg("签到成功");
					}
				});
			}
			break;
		case R.id.user_usercenter_msg:
			if (ApplicationUtil.checkLoginState(mContext)) {
				mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				mPanelType = R.id.user_usercenter_msg;
				changePanel();

				// Loads the first message page only while no message has been added, so switching
				// back keeps the rows already shown.
				if ("".equals(mMsgOperateTime)) {
					requestMsgData(true);
				}
			}
			break;
		case R.id.user_usercenter_level_renwu:
			turnToActivity(ActLevel.class);
			break;
		case R.id.user_usercenter_content_follow_user:
			if (ApplicationUtil.checkLoginState(mContext)) {
				turnToActivity(ActFollowUser.class);
			}
			break;
		case R.id.user_usercenter_content_follow_shop:
			if (ApplicationUtil.checkLoginState(mContext)) {
				turnToActivity(ActFollowShop.class);
			}
			break;
		case R.id.user_usercenter_content_follow_bank:
			if (ApplicationUtil.checkLoginState(mContext)) {
				turnToActivity(ActFollowBank.class);
			}
			break;
		case R.id.user_usercenter_content_follow_bbs:
			if (ApplicationUtil.checkLoginState(mContext)) {
				turnToActivity(ActFollowBbs.class);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows only the panel keyed by mPanelType and styles its title with the checked size and
	 * colour, others with the unchecked pair.
	 */
	private void changePanel() {
		for (Map.Entry<Integer, View> entry : mPanel.entrySet()) {
			// The Integer key is unboxed, so this compares id values, not references.
			if (entry.getKey() == mPanelType) {
				entry.getValue().setVisibility(View.VISIBLE);
			} else {
				entry.getValue().setVisibility(View.GONE);
			}
		}

		for (Map.Entry<Integer, TextView> entry : mPanelTitle.entrySet()) {
			TextView tv = entry.getValue();
			if (entry.getKey() == mPanelType) {
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, chkTextSize);
				tv.setTextColor(chkTextColor);
			} else {
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, unChkTextSize);
				tv.setTextColor(unChkTextColor);
			}
		}
	}

	/**
	 * lastLoc is the last scroll offset seen by isScrolling; mTitleHeight stays -1 until initParam
	 * reads the dimension.
	 */
	private int lastLoc = -1;
	private boolean mIsTitleShow = false;
	private int mTitleHeight = -1;

	/**
	 * Returns false so the scroll view still gets the events and scrolls normally.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// 判断滑动后标题栏显示与隐藏
		setTitleState();
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// do nothing
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// After the finger lifts, the view can keep moving; this runnable rechecks every 10 ms
			// while the offset keeps changing, so the title state still follows the fling.
			final Handler handler = new Handler();
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					try {
						if (isScrolling()) {
							handler.postDelayed(this, 10);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			handler.post(runnable);
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Updates the title state and reports whether the offset changed since the last call; two
	 * equal reads in a row count as stopped.
	 */
	private boolean isScrolling() {
		int loc = setTitleState();
		
		if (lastLoc == loc) {
			return false;
		} else {
			lastLoc = loc;
			return true;
		}
	}

	/**
	 * location[1] is the header's top in the window, so its negation is how far the header has
	 * scrolled up.
	 */
	private int setTitleState() {
		int[] location = new int[2];
		mHeaderContent.getLocationInWindow(location);
		
		// The title background turns on once the part of the header still visible is no taller
		// than the title bar; with header 720 and title 144 that is at 576 px scrolled.
		// mIsTitleShow avoids setting the background again on every event.
		if (-location[1] + mTitleHeight >= mHeaderHeight) {
			if (!mIsTitleShow) {
				mTitleContent
				.setBackgroundResource(R.drawable.kayou_title_bg);
				mIsTitleShow = true;
			}
		} else {
			if (mIsTitleShow) {
				mTitleContent.setBackgroundColor(0);
				mIsTitleShow = false;
			}
		}
		return -location[1];
	}
}
