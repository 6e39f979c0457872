/*
 * Shows two sections of users, recommended and already followed, built as plain inflated rows
 * rather than through an adapter. onCreate requests both lists once through UserController. On
 * success, initView finds the two containers, sets the followed count and calls addItem for each
 * section. addItem inflates one row per entry and wires a header tap to the user page and a
 * checkbox tap to a follow request.
 */
package com.selnomex.kayou.ui.user;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnomex.kayou.R;
import com.selnomex.kayou.base.BaseActivityNormal;
import com.selnomex.kayou.base.BaseHandler;
import com.selnomex.kayou.bean.UserFollowUserEntity;
import com.selnomex.kayou.bean.UserFollowUserItemEntity;
import com.selnomex.kayou.controller.UserController;
import com.selnomex.kayou.util.MyImageLoader;
import com.selnomex.kayou.widget.RoundImageView;

import java.util.List;

public class ActFollowUser extends BaseActivityNormal {

    /**
     * Index, within its own section, of the row whose header was last tapped; it is -1 until a tap
     * and does not record which section the row is in.
     */
    private int mCurIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kayou_user_follow_user);
        initTitle("关注用户");
        setRightTitleDrawable(R.drawable.kayou_home_title_search);
        requestUserData();
    }

    private void requestUserData() {
        UserController.getInstance().getUserFollowUserList(this, mUserEntity.getUser_id(),
                new BaseHandler(this) {
                    @Override
                    public void onSuccess(Message msg) {
                        UserFollowUserEntity entity = (UserFollowUserEntity) msg.obj;
                        // A null result leaves the screen empty, and a null list inside it is
                        // treated as size 0 by initView.
                        if (entity != null) {
                            initView(entity.getRecommend_focus(), entity.getUser_focus());
                        }
                    }
                });
    }

    private void initView(List<UserFollowUserItemEntity> mRecommend, List<UserFollowUserItemEntity> mFollow) {
        TextView mFollowTitle = (TextView) findViewById(R.id.user_follow_user_following_title);
        LinearLayout mFollowContent = (LinearLayout) findViewById(R.id.user_follow_user_following_content);
        LinearLayout mTuijianContent = (LinearLayout) findViewById(R.id.user_follow_user_recommend_content);
        int mRecommendSize = mRecommend == null ? 0 : mRecommend.size();
        int mFollowSize = mFollow == null ? 0 : mFollow.size();
        // The count covers only the followed list; 3 followed users show as 3.
        mFollowTitle.setText("已关注 " + mFollowSize);
        addItem(mTuijianContent, mRecommendSize, mRecommend, false);
        addItem(mFollowContent, mFollowSize, mFollow, true);
    }

    /**
     * Appends rows without clearing content, so calling it again duplicates them. size must not
     * exceed the length of dataList; initView passes 0 for a null list, so the loop never touches
     * it.
     */
    private void addItem(LinearLayout content, int size, List<UserFollowUserItemEntity> dataList, boolean isFocus) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = null;
        RoundImageView header = null;
        TextView name = null;
        TextView lv = null;
        CheckBox follow = null;
        for (int i = 0; i < size; i++) {
            v = inflater.inflate(R.layout.kayou_user_follow_user_item, content, false);
            header = (RoundImageView) v.findViewById(R.id.user_follow_user_item_header);
            name = (TextView) v.findViewById(R.id.user_follow_user_item_name);
            lv = (TextView) v.findViewById(R.id.user_follow_user_item_lv);
            follow = (CheckBox) v.findViewById(R.id.user_follow_user_item_follow);
            // Copied to finals so each row's listeners capture their own entry and index.
            final UserFollowUserItemEntity entity = dataList.get(i);
            final int position = i;
            MyImageLoader.display(entity.getUser_img(), this, header);
            // Only an empty string is replaced by the default label; null goes to setText
            // unchanged.
            name.setText("".equals(entity.getUser_name()) ? "卡优用户" : entity.getUser_name());
            lv.setText("LV " + entity.getLevel());
            // Recommended rows start checked with the add label, and followed rows keep the
            // layout's own checkbox state and text.
            if (!isFocus) {
                follow.setChecked(true);
                follow.setText("+关注");
            }
            header.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mCurIndex = position;
                    turnToUserPage(entity.getUser_id());
                }
            });
            follow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final CheckBox checkBox = (CheckBox) v;
                    // The state read after the tap is sent as "1" when checked and "0" otherwise;
                    // the label changes before any reply arrives.
                    final boolean isChecked = checkBox.isChecked();
                    checkBox.setText(isChecked ? "+关注" : "取消关注");
                    UserController.getInstance().getUserDoFollow(ActFollowUser.this,
                            mUserEntity.getUser_id(), entity.getUser_id(), isChecked ? "1" : "0",
                            new BaseHandler(ActFollowUser.this) {
                                @Override
                                public void onSuccess(Message msg) {
                                    toastMsg(isChecked ? "取消关注成功" : "关注成功");
                                }
                            });
                }
            });
            content.addView(v);
        }
    }
}
