/*
 * Lists the banks returned for the current user and lets each row toggle a follow state. The base
 * list class loads data from getRequstUrl with the params from getRequstParams and parses it as
 * BankEntity. onCompleted then rebuilds mChkPosition with one Boolean per loaded row, and getView
 * reads that list to set each checkbox. A checkbox tap writes the new state back into mChkPosition
 * and sends it to the server through UserController.
 */
package com.selnomex.kayou.ui.user;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selnomex.kayou.KayouConstant;
import com.selnomex.kayou.R;
import com.selnomex.kayou.base.BaseActivityList;
import com.selnomex.kayou.base.BaseHandler;
import com.selnomex.kayou.bean.BankEntity;
import com.selnomex.kayou.controller.UserController;
import com.selnomex.kayou.util.MyImageLoader;
import com.selnomex.kayou.widget.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActFollowBank extends BaseActivityList<BankEntity> {

    /**
     * Checked state per row, kept parallel to mListView.mDataList; getView indexes it by position,
     * so it must be rebuilt whenever the data list changes.
     */
    private List<Boolean> mChkPosition;

    @Override
    protected void onCreateView() {
        super.onCreateView();
        initTitle("关注银行");
        mChkPosition = new ArrayList<Boolean>();
        init(null, true);
    }

    @Override
    protected void onCompleted() {
        super.onCompleted();
        // Rebuilt from scratch on each load: an is_focus of "1" maps to an unchecked box, and any
        // other value, including null, maps to a checked one.
        if (mListView.mDataList != null) {
            mChkPosition.clear();
            for (BankEntity entity : mListView.mDataList) {
                if ("1".equals(entity.getIs_focus())) {
                    mChkPosition.add(false);
                } else {
                    mChkPosition.add(true);
                }
            }
        }
    }

    @Override
    protected Class<BankEntity> getParseClass() {
        return BankEntity.class;
    }

    @Override
    protected String getRequstUrl() {
        return KayouConstant.Url_UserFollowBankList;
    }

    @Override
    protected Map<String, String> getRequstParams(Map<String, String> params) {
        // The base class supplies the map; only the user id is added to it.
        params.put("user_id", mUserEntity.getUser_id());
        return params;
    }

    @Override
    protected View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            view = mInflater.inflate(R.layout.kayou_user_follow_bank_item, parent, false);
            holder = new ViewHolder();
            holder.img = (RoundAngleImageView) view.findViewById(R.id.user_follow_bank_item_img);
            holder.name = (TextView) view.findViewById(R.id.user_follow_bank_item_name);
            holder.follow = (CheckBox) view.findViewById(R.id.user_follow_bank_item_follow);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final BankEntity entity = mListView.mDataList.get(position);
        // Position indexes both lists, so mChkPosition must be at least as long as mDataList when
        // rows are drawn.
        boolean isChk = mChkPosition.get(position);
        MyImageLoader.display(entity.getBank_img(), this, holder.img);
        holder.name.setText(entity.getBank_name());
        holder.follow.setChecked(isChk);
        if (isChk) {
            holder.follow.setText("关注");
        } else {
            holder.follow.setText("取消关注");
        }
        // The listener is set on every bind, not only on inflate, so a recycled row's checkbox
        // captures this row's position and entity rather than the earlier row's.
        holder.follow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final CheckBox checkBox = (CheckBox) v;
                final boolean isChecked = checkBox.isChecked();
                // State is stored and the label changed before the request goes out, and nothing
                // here reverts them if the request fails; "1" is sent when the box is checked, "0"
                // otherwise.
                mChkPosition.set(position, isChecked);
                checkBox.setText(isChecked ? "关注" : "取消关注");
                UserController.getInstance().getBankDoFollow(ActFollowBank.this, mUserEntity.getUser_id(),
                        entity.getBank_id(), isChecked ? "1" : "0", new BaseHandler(ActFollowBank.this) {
                            @Override
                            public void onSuccess(Message msg) {
                                toastMsg(isChecked ? "取消关注成功" : "关注成功");
                            }
                        });
            }
        });
        return view;
    }

    static class ViewHolder {
        RoundAngleImageView img;
        TextView name;
        CheckBox follow;
    }
}
