/*
 * Shows one forum post with its pictures and replies, and lets a logged-in user praise it, follow
 * or unfollow it, and reply either to the post or to one reply. onCreate reads the post id, then
 * loadDetail and loadReplies fetch data through BbsController. Their handlers fill the views, and
 * each action's handler refreshes only the part it changed. mEntity stays null until the first
 * detail arrives, and every click, reply rows included, is ignored until then. mReplyId carries
 * the reply chosen by a row click over to the next send.
 */
package com.selnomex.kayou.ui.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selnomex.kayou.R;
import com.selnomex.kayou.base.BaseActivity;
import com.selnomex.kayou.base.BaseHandler;
import com.selnomex.kayou.bean.BbsDetailEntity;
import com.selnomex.kayou.bean.BbsItemEntity;
import com.selnomex.kayou.bean.BbsItemPicEntity;
import com.selnomex.kayou.controller.BbsController;
import com.selnomex.kayou.ui.ActImageViewPager;
import com.selnomex.kayou.util.ApplicationUtil;
import com.selnomex.kayou.util.MyImageLoader;
import com.selnomex.kayou.util.StringUtil;

import java.util.List;

/**
 * <p>描述：帖子详情</p>
 * key_kayou_normal0 is the BbsItemEntity (only its id is read) and key_kayou_normal1 the row. Back
 * returns RESULT_OK with the loaded BbsDetailEntity and the row under the same keys.
 */
public class ActBbsDetail extends BaseActivity implements View.OnClickListener {

	private String mId;
	private int mPosition;
	private BbsDetailEntity mEntity;
	private TextView mPraise, mFollow;
	private LinearLayout mPics, mReplies;
	private EditText mReplyEdit;
	/** The reply the next send answers; null answers the post. */
	private String mReplyId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kayou_bbs_detail);
		initTitle("帖子详情");
		// Only the list item's id is kept; every field shown comes from the detail request.
		mId = ((BbsItemEntity) getIntent().getSerializableExtra("key_kayou_normal0")).getId();
		// -1 when the caller passed no row; the value is handed back unchanged in the result.
		mPosition = getIntent().getIntExtra("key_kayou_normal1", -1);
		mPraise = (TextView) findViewById(R.id.bbs_detail_praise);
		mFollow = (TextView) findViewById(R.id.bbs_detail_follow);
		mPics = (LinearLayout) findViewById(R.id.bbs_detail_pics);
		mReplies = (LinearLayout) findViewById(R.id.bbs_detail_replies);
		mReplyEdit = (EditText) findViewById(R.id.bbs_detail_reply_edit);
		mPraise.setOnClickListener(this);
		mFollow.setOnClickListener(this);
		findViewById(R.id.bbs_detail_reply_submit).setOnClickListener(this);
		loadDetail();
		loadReplies();
	}

	private String getLoginUserId() {
		// Null when nobody is logged in, so the requests then get a null user id.
		return mUserEntity == null ? null : mUserEntity.getUser_id();
	}

	private void loadDetail() {
		BbsController.getInstance().getBbsDetail(this, mId, getLoginUserId(), new BaseHandler(this) {
			@Override
			public void onSuccess(Message msg) {
				mEntity = (BbsDetailEntity) msg.obj;
				// A null detail leaves the screen empty and mEntity null, so all clicks stay
				// ignored.
				if (mEntity != null)
					showDetail();
			}
		});
	}

	private void showDetail() {
		((TextView) findViewById(R.id.bbs_detail_title)).setText(mEntity.getTitle());
		((TextView) findViewById(R.id.bbs_detail_content)).setText(mEntity.getContent());
		((TextView) findViewById(R.id.bbs_detail_user)).setText(mEntity.getUser_name());
		((TextView) findViewById(R.id.bbs_detail_time)).setText(StringUtil.getDateToString(mEntity.getPub_date()));
		mPraise.setText("赞 " + mEntity.getPraise_count());
		// "1" in the focus field means followed; any other value, null included, shows the follow
		// label.
		mFollow.setText("1".equals(mEntity.getFoucsed()) ? "已关注" : "+关注");
		// Cleared first because each praise reload calls showDetail again, which would otherwise
		// add the pictures twice.
		mPics.removeAllViews();
		final List<BbsItemPicEntity> pics = mEntity.getPictures();
		if (pics == null)
			return;
		for (int i = 0; i < pics.size(); i++) {
			final int idx = i;
			ImageView img = new ImageView(this);
			img.setAdjustViewBounds(true);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			MyImageLoader.display(pics.get(i).getPicture_url(), this, img);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Builds the viewer's argument: the tapped index, then every url with SAMP
					// before it. Tapping the second of two pictures gives "1" + SAMP + url0 + SAMP
					// + url1.
					StringBuilder urls = new StringBuilder(String.valueOf(idx));
					for (BbsItemPicEntity pic : pics)
						urls.append(ActImageViewPager.SAMP).append(pic.getPicture_url());
					turnToActivity(urls.toString(), "key_kayou_normal", ActImageViewPager.class);
				}
			});
			mPics.addView(img, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	private void loadReplies() {
		BbsController.getInstance().getBbsReplyList(this, mId, new BaseHandler(this) {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Message msg) {
				// The whole list is rebuilt, so calling this again after a send shows the new
				// reply without duplicating rows.
				mReplies.removeAllViews();
				for (JSONObject reply : (List<JSONObject>) msg.obj) {
					TextView tv = new TextView(ActBbsDetail.this);
					// Type "2" is a reply to another reply, so the row also names the user it
					// answers.
					String to = "2".equals(reply.getString("reply_type")) ? " 回复 " + reply.getString("reply_user_name") : "";
					tv.setText(reply.getString("user_name") + to + "：" + reply.getString("content"));
					// The row keeps its JSON so that the default click branch can read its id and
					// author.
					tv.setTag(reply);
					tv.setOnClickListener(ActBbsDetail.this);
					mReplies.addView(tv);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// When nobody is logged in, checkLoginState opens the login screen, so the first tap leads
		// to login instead of the action.
		if (mEntity == null || !ApplicationUtil.checkLoginState(this))
			return;
		switch (v.getId()) {
		case R.id.bbs_detail_praise:
			BbsController.getInstance().getBbsPraise(this, mId, getLoginUserId(), new BaseHandler(this) {
				@Override
				public void onSuccess(Message msg) {
					// Reloads the whole detail so the server's new praise count is shown.
					loadDetail();
				}
			});
			break;
		case R.id.bbs_detail_follow:
			// Captured before the request, so the handler flips from the state that was sent. The
			// request carries the current state, "1" when followed.
			final boolean isFollowed = "1".equals(mEntity.getFoucsed());
			BbsController.getInstance().getBbsFollow(this, mId, getLoginUserId(), isFollowed ? "1" : "0", new BaseHandler(this) {
				@Override
				public void onSuccess(Message msg) {
					// Flips the state locally without reloading the detail.
					mEntity.setFoucsed(isFollowed ? "0" : "1");
					mFollow.setText(isFollowed ? "+关注" : "已关注");
				}
			});
			break;
		case R.id.bbs_detail_reply_submit:
			String content = mReplyEdit.getText().toString();
			if (StringUtil.isNullOrEmpty(content)) {
				toastMsg("请先输入回复内容");
				return;
			}
			// With no reply chosen, both the type and the parent id are null and the reply goes to
			// the post; otherwise it sends type "2" with the chosen reply's id.
			BbsController.getInstance().getBbsReply(this, mId, getLoginUserId(), content, mReplyId == null ? null : "2", mReplyId, new BaseHandler(this) {
				@Override
				public void onSuccess(Message msg) {
					// Points the target back at the post and clears the box before the list
					// reloads.
					mReplyId = null;
					mReplyEdit.setHint("回复");
					mReplyEdit.setText("");
					loadReplies();
				}
			});
			break;
		default:
			// A reply row: the next send answers that reply.
			JSONObject reply = (JSONObject) v.getTag();
			mReplyId = reply.getString("id");
			mReplyEdit.setHint("回复 " + reply.getString("user_name"));
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// With no detail loaded, no result is set and the caller gets the default cancelled
		// result.
		if (mEntity != null) {
			Intent intent = new Intent();
			intent.putExtra("key_kayou_normal0", mEntity);
			intent.putExtra("key_kayou_normal1", mPosition);
			setResult(RESULT_OK, intent);
		}
		super.onBackPressed();
	}
}
