/*
 * Profile page of another user, whose id arrives as the "key_kayou_normal" intent extra. onCreate
 * loads the profile once behind a progress dialog, then fills the header, the follow button and a
 * list of the user's posts built row by row into a LinearLayout. onResume refreshes the fan count
 * and logs the viewer into the chat server. Follow state for the user and for each post lives in
 * the button label and is toggled through controller calls. A touch listener on the scroll view
 * tracks the header's position and swaps the title bar background once the header has scrolled
 * under it, polling after release until scrolling stops.
 */
package com.selnomex.kayou.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnNotificationClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.selnomex.kayou.KayouConstant;
import com.selnomex.kayou.R;
import com.selnomex.kayou.base.BaseActivityNormal;
import com.selnomex.kayou.base.BaseHandler;
import com.selnomex.kayou.bean.BbsDetailEntity;
import com.selnomex.kayou.bean.BbsItemEntity;
import com.selnomex.kayou.bean.UserPageEntity;
import com.selnomex.kayou.controller.BbsController;
import com.selnomex.kayou.controller.UserController;
import com.selnomex.kayou.ui.bbs.ActBbsDetail;
import com.selnomex.kayou.util.ApplicationUtil;
import com.selnomex.kayou.util.BitmapUtil;
import com.selnomex.kayou.util.MyImageLoader;

import java.util.List;

/**
 * <p>描述：他人主页</p>
 */

public class ActUserPage extends BaseActivityNormal implements View.OnClickListener, View.OnTouchListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(mUserEntity != null) {
			// Only a logged-in viewer (non-null mUserEntity) is registered with the chat service;
			// guests can still view the page.
			UserController.getInstance().easyMobRegist(this, mUserEntity);
		}
		setContentView(R.layout.kayou_user_userpage);
		initTitle("用户主页");
		initTitleControlView();
		
		String targetUserId = getIntent().getStringExtra("key_kayou_normal");
		
		showProgreessDialog();
		// The progress dialog shown above is dismissed in the handler's dispatchMessage whatever
		// the outcome.
		requestUserInfo(targetUserId);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loginEMChat();
		// Runs on every resume, including the first, so the fan count is refreshed separately from
		// the one-time profile request.
		refreshNumber(getIntent().getStringExtra("key_kayou_normal"));
	}
	
	private UserPageEntity mTargetUserEntity;
	private void requestUserInfo(String targetUserId) {
		// Guests send null as the viewer id.
		UserController.getInstance().getUserInfo(this, targetUserId, mUserEntity == null ? null : mUserEntity.getUser_id(), new BaseHandler(this) {
			@Override
			public void dispatchMessage(Message msg) {
				// Runs for every reply: BaseHandler handles it first, then the dialog is closed,
				// and any reply other than HTTP_SUCCESS shows an error toast and closes the page
				// because there is nothing to display.
				super.dispatchMessage(msg);
				dismissProgressDialog();
				if(msg.what != KayouConstant.HTTP_SUCCESS) {
					toastMsg("参数错误");
					finish();
				}
			}
			@Override
			public void onSuccess(Message msg) {
				// Kept in a field because refreshUserInfoView and the chat button's onClick read
				// it later.
				mTargetUserEntity = (UserPageEntity) msg.obj;
				refreshUserInfoView();
			}
		});
	}
	
	private void refreshNumber(String targetUserId) {
		UserController.getInstance().getUserFans(ActUserPage.this, targetUserId, new BaseHandler(ActUserPage.this) {
		@Override
		public void onSuccess(Message msg) {
			TextView fans = (TextView) findViewById(R.id.user_page_header_fans);
			// msg.obj is shown through toString, so the count's type does not matter here.
			fans.setText("粉丝 " + msg.obj.toString());
		}
	});
	}
	
	/**
	 * Set only in the login success callback, so a failed or pending login is retried on the next
	 * onResume.
	 */
	private boolean mIsLoginEMChat = false;
	/**
	 * <p>简述:登录到环信聊天服务器</p>
	 */
	private void loginEMChat() {
		if(!mIsLoginEMChat && mUserEntity != null) {
			// The chat username is the user id with every hyphen removed, e.g. "a-b-c" becomes
			// "abc"; the password is the shared constant.
			EMChatManager.getInstance().login(mUserEntity.getUser_id().replace("-", ""), KayouConstant.EASY_MOB_PWD, new EMCallBack() {//回调
				@Override
				public void onSuccess() {
					mIsLoginEMChat = true;
					// A failure while loading stored conversations is only logged, so the
					// notification listener below is still installed.
					try {
						EMChatManager.getInstance().loadAllConversations();
					} catch (Exception e) {
						e.printStackTrace();
					}
					EMChatOptions emChatOptions = EMChatManager.getInstance().getChatOptions();
					emChatOptions.setOnNotificationClickListener(new OnNotificationClickListener() {
						
						@Override
						public Intent onNotificationClick(EMMessage message) {
							// Tapping a chat notification opens ActIM with the sender in
							// "key_kayou_normal1".
							Intent intent = new Intent(ActUserPage.this,ActIM.class);
							intent.putExtra("key_kayou_normal1", message.getFrom());
							return intent;
						}
					});
				}
				
				@Override
				public void onProgress(int progress, String status) {
					
				}
				
				@Override
				public void onError(int code, String message) {
					
				}
			});
		}
	}
	
	/**
	 * <p>简述:刷新头部信息</p>
	 */
	protected void refreshUserInfoView() {
		ImageView headerImg = (ImageView) findViewById(R.id.user_page_header_img);
		TextView name = (TextView) findViewById(R.id.user_page_header_name);
		TextView lv = (TextView) findViewById(R.id.user_page_header_level);
		TextView fans = (TextView) findViewById(R.id.user_page_header_fans);
		TextView followNum = (TextView) findViewById(R.id.user_page_header_follows);
		final TextView follow = (TextView) findViewById(R.id.user_page_header_follow);
		
		lv.setText("LV "+mTargetUserEntity.getLevel());
		fans.setText("粉丝 "+mTargetUserEntity.getFocus());
		followNum.setText("关注 "+mTargetUserEntity.getFocused());
		MyImageLoader.display(mTargetUserEntity.getUser_img(), this, headerImg);
		name.setText(mTargetUserEntity.getUser_name());
		
		// The chat button is wired only after the profile arrives, because its onClick passes
		// mTargetUserEntity on to ActIM.
		findViewById(R.id.user_userpage_im).setOnClickListener(this);
		
		// is_focus is "1" when the viewer sent as focus_id follows this user.
		follow.setText("1".equals(mTargetUserEntity.getIs_focus()) ? "已关注" : "+关注");
		follow.setOnClickListener(new View.OnClickListener() {
			// Local copy of the follow state, "1" or "0", updated after each confirmed toggle so
			// that repeated taps alternate between follow and unfollow.
			String mCurrentFocusd = "1".equals(mTargetUserEntity.getIs_focus()) ? "1" : "0";
			@Override
			public void onClick(View v) {
				if(ApplicationUtil.checkLoginState(ActUserPage.this)) {
					showProgreessDialog();
					final boolean isAdd = "0".equals(mCurrentFocusd);
					// The last argument is the current state, not the target: "0" is sent to
					// follow and "1" to unfollow.
					UserController.getInstance().getUserDoFollow(ActUserPage.this, mUserEntity.getUser_id(), mTargetUserEntity.getUser_id(), isAdd ? "0" : "1", new BaseHandler(ActUserPage.this) {
						@Override
						public void dispatchMessage(Message msg) {
							super.dispatchMessage(msg);
							dismissProgressDialog();
						}
						@Override
						public void onSuccess(Message msg) {
							// State and label change only after the server confirms, so a failed
							// request leaves both as they were.
							mCurrentFocusd = isAdd ? "1" : "0";
							follow.setText(isAdd ? "已关注" : "+关注");
						}
					});
				}
			}
		});
		
		initBbsListView(mTargetUserEntity.getPosts());
	}
	
	/**
	 * <p>简述:初始化底部个人的帖子列表</p>
	 */
	private void initBbsListView(List<BbsItemEntity> data) {
		// With null posts nothing is built, mContainer stays unset and the count label keeps its
		// layout text.
		if(data != null) {
			int size = data.size();
			mContainer = (LinearLayout) findViewById(R.id.kayou_user_userpage_bbs_content);
			TextView countTv = (TextView) findViewById(R.id.kayou_user_userpage_count);
			countTv.setText(new StringBuilder("Ta发过的帖子（").append(size).append("帖）").toString());
			for (int i = 0; i < size; i++) {
				
				View v = LayoutInflater.from(this).inflate(R.layout.kayou_user_userpage_item, mContainer, false);
				
				ImageView header = (ImageView) v.findViewById(R.id.bbs_item_header);
				ImageView img = (ImageView) v.findViewById(R.id.bbs_item_img);
				TextView name = (TextView) v.findViewById(R.id.bbs_item_name);
				TextView level = (TextView) v.findViewById(R.id.bbs_item_level);
				TextView time = (TextView) v.findViewById(R.id.bbs_item_time);
				final TextView follow = (TextView) v.findViewById(R.id.bbs_item_follow);
				TextView title = (TextView) v.findViewById(R.id.bbs_item_title);
				TextView body = (TextView) v.findViewById(R.id.bbs_item_body);

				// The image height keeps a 585:276 ratio to the width minus 20dp of margin; e.g. a
				// width of 1020 px gives 1020 / 585 * 276 = 481 px after truncation.
				int width = ApplicationUtil.getDisplayMetrics(this).widthPixels
						- ApplicationUtil.dip2px(this, 20f);
				int height = (int) (width / 585f * 276);
				img.getLayoutParams().height = height;
				// The loop index is captured so the detail screen can report back which row to
				// update; it equals the child index because rows are appended in order.
				final int position = i;
				final BbsItemEntity entity = data.get(i);
				// Only the first picture is shown, and the image view is removed from the layout
				// when the post has none.
				if (entity.getPictures() != null && entity.getPictures().size() > 0) {
					MyImageLoader.display(entity.getPictures().get(0).getPicture_url(), this, img);
				} else {
					img.setVisibility(View.GONE);
				}
				name.setText(entity.getUser_name());
				MyImageLoader.display(entity.getUser_img(), this, header);
				
				long date;
				try {
					// pub_date is read as epoch milliseconds; a null or unparsable value falls
					// back to now, which displays as the just-now text.
					date = Long.parseLong(entity.getPub_date());
				} catch (Exception e) {
					date = System.currentTimeMillis();
				}
				
				time.setText(getDateToString(date));
				title.setText(entity.getTitle());
				body.setText(entity.getContent());
				BitmapUtil.addTouchDrak(header);
				
				follow.setText("1".equals(entity.getFoucsed()) ? "已关注" : "+关注");
				follow.setOnClickListener(new View.OnClickListener() {
					String mCurrentFocusd = entity.getFoucsed();
					@Override
					public void onClick(View v) {
						if(ApplicationUtil.checkLoginState(ActUserPage.this)) {
							showProgreessDialog();
							// The state the row shows; onActivityResult also sets it from the detail.
							mCurrentFocusd = "已关注".equals(follow.getText().toString()) ? "1" : "0";
							final boolean isAdd = "0".equals(mCurrentFocusd);
							// Same convention as the header button: the current state is sent, "0"
							// to follow this post and "1" to unfollow.
							BbsController.getInstance().getBbsFollow(ActUserPage.this, entity.getId(), mUserEntity.getUser_id(), isAdd ? "0" : "1", new BaseHandler(ActUserPage.this) {
								@Override
								public void dispatchMessage(Message msg) {
									super.dispatchMessage(msg);
									dismissProgressDialog();
								}
								@Override
								public void onSuccess(Message msg) {
									mCurrentFocusd = isAdd ? "1" : "0";
									follow.setText(isAdd ? "已关注" : "+关注");
								}
							});
						}
					}
				});
				
				v.findViewById(R.id.bbs_item_content).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Request code 1000 is matched in onActivityResult to bring this row's
						// follow label in line with changes made on the detail screen.
						turnToActivityForResult(new Object[]{entity, position}, "key_kayou_normal", 1000, ActBbsDetail.class);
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
			if(resultCode == RESULT_OK) {
				// The detail screen returns its entity in "key_kayou_normal0" and the row position
				// it was opened with in "key_kayou_normal1".
				BbsDetailEntity entity = (BbsDetailEntity) data.getSerializableExtra("key_kayou_normal0");
				int position = data.getIntExtra("key_kayou_normal1", -1);
				TextView followTv = (TextView) mContainer.getChildAt(position).findViewById(R.id.bbs_item_follow);
				followTv.setText("1".equals(entity.getFoucsed()) ? "已关注" : "+关注");
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * <p>简述:获取当前的时间字符串</p>
	 * @param time
	 */
	private String getDateToString(long time) {
		// Picks the largest unit the age exceeds, with 365-day years and 30-day months, and
		// truncates by integer division; e.g. an age of 10 days (864000000 ms) is over one week,
		// so the result is 864000000 / 604800000 = 1 week ago.
		long now = System.currentTimeMillis();
		long substract = now - time;
		
		if(substract > 31536000000L) {
			return new StringBuilder(substract / 31536000000L + "").append("年前").toString();
		} else if(substract > 2592000000L) {
			return new StringBuilder(substract / 2592000000L + "").append("月前").toString();
		}else if(substract > 604800000L) {
			return new StringBuilder(substract / 604800000L + "").append("周前").toString();
		}else if(substract > 86400000L) {
			return new StringBuilder(substract / 86400000L + "").append("天前").toString();
		}else if(substract > 3600000L) {
			return new StringBuilder(substract / 3600000L + "").append("小时前").toString();
		}else if(substract > 60000L * 3) {
			return new StringBuilder(substract / 60000L + "").append("分钟前").toString();
		} else {
			return "刚刚";
		}
	}
	
	private boolean mIsTitleShow = false;
	private int mTitleHeight = -1;
	View mHeaderContent;
	int mHeaderHeight;
	View mTitleContent;
	/**
	 * <p>简述:初始化title的选择器背景</p>
	 */
	private void initTitleControlView() {
		// The header height keeps a 490:327 ratio to the screen width; e.g. 1080 px wide gives
		// 1080 * 327 / 490 = 720 px.
		mHeaderHeight = (int) (ApplicationUtil.getDisplayMetrics(this).widthPixels * 327 / 490f);
		mTitleHeight = this.getResources().getDimensionPixelSize(R.dimen.title_left_btn_height);
		mHeaderContent = findViewById(R.id.user_page_header_content);
		mTitleContent = findViewById(R.id.title_content);
		
		mHeaderContent.getLayoutParams().height = mHeaderHeight;
		
		((PullToRefreshScrollView)findViewById(R.id.user_page_content)).getRefreshableView().setOnTouchListener(this);
	}
	/**
	 * Scroll offset seen at the previous poll, which isScrolling compares against to tell when the
	 * position has stopped changing.
	 */
	private int lastLoc = -1;
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Updates the title on every touch event while the finger moves the content.
		setTitleState();
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			// After release the content may keep flinging, so a loop rechecks the position every
			// 10 ms and stops at the first poll whose offset equals the previous one.
			final Handler handler = new Handler();
			// 松手后持续刷新title状态直到滚动停止
			final Runnable runnable = new Runnable() {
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
		}
		}
		// Returning false leaves the event to the scroll view, so scrolling itself is unaffected.
		return false;
	}
	
	private boolean isScrolling() {
		final boolean isScrolling;
		// Each poll also updates the title, as a side effect of setTitleState.
		int loc = setTitleState();
		if (lastLoc == loc) {
			isScrolling = false;
		} else {
			lastLoc = loc;
			isScrolling = true;
		}
		return isScrolling;
	}
	
	/**
	 * <p>简述:滑动到一定程度后显示title的背景</p>
	 * @return
	 */
	private int setTitleState() {
		int[] location = new int[2];
		mHeaderContent.getLocationInWindow(location);
		// location[1] goes negative as the header scrolls above the window top, so its negation is
		// the scrolled distance; the background appears once that distance plus the title height
		// reaches the header height, e.g. a 720 px header with a 150 px title switches at 570 px.
		if(-location[1] + mTitleHeight >= mHeaderHeight) {
			// The flag skips resetting the background on each touch event when the state has not
			// changed.
			if(!mIsTitleShow) {
				mTitleContent.setBackgroundResource(R.drawable.kayou_title_bg);
				mIsTitleShow = true;
			}
		} else {
			if(mIsTitleShow) {
				// A fully transparent color removes the title background while the header is still
				// in view.
				mTitleContent.setBackgroundColor(0x00000000);
				mIsTitleShow = false;
			}
		}
		return -location[1];
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_userpage_im:
			if(ApplicationUtil.checkLoginState(this)) {
				turnToActivity(mTargetUserEntity, "key_kayou_normal", ActIM.class);
			}
			break;
		default:
			break;
		}
	}
}
