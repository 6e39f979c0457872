/*
 * Shows the posts the current user has saved, as a list that the base list class loads and parses
 * as BbsItemEntity. onCreateView sizes the post image from the screen width, onCompleted marks
 * every loaded row as followed in mFocusPosition, and getView draws each row from its entity and
 * that list. Tapping the follow label sends a request, and the stored state flips only on success.
 * Tapping a row opens ActBbsDetail with request code 1000, and onActivityResult copies the
 * returned follow state back into mFocusPosition.
 */
package com.selnomex.kayou.ui.user;

import android.content.Intent;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnomex.kayou.KayouConstant;
import com.selnomex.kayou.R;
import com.selnomex.kayou.base.BaseActivityList;
import com.selnomex.kayou.base.BaseHandler;
import com.selnomex.kayou.bean.BbsDetailEntity;
import com.selnomex.kayou.bean.BbsItemEntity;
import com.selnomex.kayou.controller.BbsController;
import com.selnomex.kayou.ui.bbs.ActBbsDetail;
import com.selnomex.kayou.ui.find.ActCommentPublish;
import com.selnomex.kayou.util.ApplicationUtil;
import com.selnomex.kayou.util.BitmapUtil;
import com.selnomex.kayou.util.MyImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActFollowBbs extends BaseActivityList<BbsItemEntity> {

    /**
     * Pixel height applied to each row's image view when the row is inflated.
     */
    private int mItemImgHeight;

    private List<Boolean> mFocusPosition;

    @Override
    protected void onCreateView() {
        super.onCreateView();
        mItemImgHeight = 0;
        mFocusPosition = new ArrayList<Boolean>();
        DisplayMetrics dm = ApplicationUtil.getDisplayMetrics(this);
        int w = dm.widthPixels - ApplicationUtil.dip2px(this, 20.0f);
        // Keeps a 585:276 width-to-height ratio on the screen width minus 20dp; for w = 1000 px,
        // 1000 / 585 * 276 = 471.8, which the cast truncates to 471.
        mItemImgHeight = (int) (w / 585f * 276f);
        initTitle("收藏的帖子");
        init(null, true);
    }

    @Override
    public void onTitleRightBtnClick() {
        // The right title button opens ActCommentPublish and passes nothing to it.
        turnToActivity(ActCommentPublish.class);
    }

    @Override
    protected void onCompleted() {
        super.onCompleted();
        // Every row starts as followed, with one entry per post in list order so getView can index
        // it by position.
        if (mListView.mDataList != null) {
            mFocusPosition.clear();
            int size = mListView.mDataList.size();
            for (int i = 0; i < size; i++) {
                mFocusPosition.add(true);
            }
        }
    }

    @Override
    protected Class<BbsItemEntity> getParseClass() {
        return BbsItemEntity.class;
    }

    @Override
    protected String getRequstUrl() {
        return KayouConstant.Url_UserFollowBbsList;
    }

    @Override
    protected Map<String, String> getRequstParams(Map<String, String> params) {
        params.put("user_id", mUserEntity.getUser_id());
        return params;
    }

    @Override
    protected View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            view = mInflater.inflate(R.layout.kayou_user_follow_bbs_item, parent, false);
            holder = new ViewHolder();
            holder.tips = (TextView) view.findViewById(R.id.user_follow_bbs_item_tips);
            holder.header = (ImageView) view.findViewById(R.id.user_follow_bbs_item_header);
            holder.img = (ImageView) view.findViewById(R.id.user_follow_bbs_item_img);
            holder.name = (TextView) view.findViewById(R.id.user_follow_bbs_item_name);
            holder.level = (TextView) view.findViewById(R.id.user_follow_bbs_item_lv);
            holder.time = (TextView) view.findViewById(R.id.user_follow_bbs_item_time);
            holder.follow = (TextView) view.findViewById(R.id.user_follow_bbs_item_follow);
            holder.title = (TextView) view.findViewById(R.id.user_follow_bbs_item_title);
            holder.body = (TextView) view.findViewById(R.id.user_follow_bbs_item_text);
            // The height is set once at inflate, and recycled rows keep it.
            holder.img.getLayoutParams().height = mItemImgHeight;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final BbsItemEntity entity = mListView.mDataList.get(position);
        // Only the first row shows the header line, which carries the total number of loaded
        // posts.
        if (position == 0) {
            holder.tips.setText("我收藏的帖子(" + mListView.mDataList.size() + "帖)");
            holder.tips.setVisibility(View.VISIBLE);
        } else {
            holder.tips.setVisibility(View.GONE);
        }
        // Only the first picture is shown; with no pictures, the image view is hidden so the row
        // collapses.
        if (entity.getPictures() != null && entity.getPictures().size() > 0) {
            holder.img.setVisibility(View.VISIBLE);
            MyImageLoader.display(entity.getPictures().get(0).getPicture_url(), this,
                    holder.img);
        } else {
            holder.img.setVisibility(View.GONE);
        }
        holder.name.setText(entity.getUser_name());
        // pub_date is read as epoch milliseconds; if it is null or not a number, the current time
        // is used and the row gets the shortest relative label.
        long dateL = 0;
        try {
            dateL = Long.parseLong(entity.getPub_date());
        } catch (Exception e) {
            dateL = System.currentTimeMillis();
        }
        holder.time.setText(getDateToString(dateL));
        holder.title.setText(entity.getTitle());
        holder.body.setText(entity.getContent());
        BitmapUtil.addTouchDrak(holder.header);
        // The label comes from mFocusPosition, not from the entity, so it reflects both taps and
        // results from the detail screen.
        holder.follow.setText(mFocusPosition.get(position) ? "已关注" : "+关注");
        holder.header.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                turnToUserPage(entity.getUser_id());
            }
        });
        holder.follow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Sends "1" when the post is followed at the tap and "0" otherwise. The stored
                // state and the label change only in onSuccess.
                final boolean isFocused = mFocusPosition.get(position);
                BbsController.getInstance().getBbsFollow(ActFollowBbs.this, entity.getId(),
                        mUserEntity.getUser_id(), isFocused ? "1" : "0", new BaseHandler(ActFollowBbs.this) {
                            @Override
                            public void onSuccess(Message msg) {
                                mFocusPosition.set(position, !isFocused);
                                ((TextView) v).setText(isFocused ? "+关注" : "已关注");
                                toastMsg(isFocused ? "取消关注成功" : "关注成功");
                            }
                        });
            }
        });
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the entity and its row position; request code 1000 routes the result back
                // to onActivityResult.
                turnToActivityForResult(new Object[] { entity, position }, "key_kayou_normal", 1000,
                        ActBbsDetail.class);
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1000 from a row tap is handled here; every code is also passed on to
        // the superclass.
        switch (requestCode) {
            case 1000:
                if (resultCode == RESULT_OK) {
                    BbsDetailEntity entity = (BbsDetailEntity) data.getSerializableExtra("key_kayou_normal0");
                    // The row index comes back under key_kayou_normal1; a getFoucsed value of "1"
                    // marks the row followed, and any other value marks it unfollowed.
                    int position = data.getIntExtra("key_kayou_normal1", -1);
                    // The row's label is drawn from mFocusPosition by getView.
                    mFocusPosition.set(position, "1".equals(entity.getFoucsed()));
                    mListView.notifyDataSetChanged();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Turns a past epoch-millisecond time into a relative label by testing the elapsed time
     * against thresholds from largest down: 365 days, 30 days, 7 days, 1 day, 1 hour, then 3
     * minutes. The count is the elapsed time divided by the matching unit, truncated; for 90
     * minutes (5,400,000 ms) the hour branch gives 1. Anything up to 3 minutes, and any future
     * time, falls through to the last label.
     */
    private String getDateToString(long time) {
        long dValue = System.currentTimeMillis() - time;
        String dateStr = "";
        if (dValue > 31536000000l) {
            dateStr = (dValue / 31536000000l) + "年前";
        } else if (dValue > 2592000000l) {
            dateStr = (dValue / 2592000000l) + "月前";
        } else if (dValue > 604800000l) {
            dateStr = (dValue / 604800000l) + "周前";
        } else if (dValue > 86400000) {
            dateStr = (dValue / 86400000l) + "天前";
        } else if (dValue > 3600000l) {
            dateStr = (dValue / 3600000l) + "小时前";
        } else if (dValue > (60000l * 3)) {
            dateStr = (dValue / 60000l) + "分钟前";
        } else {
            dateStr = "刚刚";
        }
        return dateStr;
    }

    /**
     * Cached child views of one row, stored as the view's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView tips;
        ImageView header;
        ImageView img;
        TextView name;
        TextView level;
        TextView time;
        TextView follow;
        TextView title;
        TextView body;
    }
}
