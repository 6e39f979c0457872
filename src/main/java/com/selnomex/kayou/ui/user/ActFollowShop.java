/*
 * Lists the shops the current user follows, showing each one's distance, offer, bank names and a
 * follow checkbox. The base list class loads the data and parses it as ShopEntity; onCompleted
 * rebuilds mChkPosition with one unchecked entry per row, and getView reads from it. The distance
 * is the great-circle distance from the saved location mLoc to the shop's first store, formatted
 * by getDistance. A checkbox tap stores the state, updates the label and sends it through
 * UserController, while a row tap opens ActTypeDetail with the entity.
 */
package com.selnomex.kayou.ui.user;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.selnomex.kayou.KayouConstant;
import com.selnomex.kayou.R;
import com.selnomex.kayou.base.BaseActivityList;
import com.selnomex.kayou.base.BaseHandler;
import com.selnomex.kayou.bean.BankEntity;
import com.selnomex.kayou.bean.ShopAddrEntity;
import com.selnomex.kayou.bean.ShopEntity;
import com.selnomex.kayou.controller.UserController;
import com.selnomex.kayou.ui.find.ActTypeDetail;
import com.selnomex.kayou.util.MyImageLoader;
import com.selnomex.kayou.util.SharedPreUtil;
import com.selnomex.kayou.widget.RoundAngleImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActFollowShop extends BaseActivityList<ShopEntity> {

    /**
     * Read once in onCreateView from SharedPreUtil; all distances are measured from it, and it is
     * not refreshed while the screen is open.
     */
    private LatLng mLoc;
    /**
     * Checked state per row, parallel to mListView.mDataList and indexed by position in getView.
     */
    private List<Boolean> mChkPosition;

    @Override
    protected void onCreateView() {
        super.onCreateView();
        initTitle("关注商家");
        mLoc = SharedPreUtil.getGeoPoint(this);
        mChkPosition = new ArrayList<Boolean>();
        init(null, true);
    }

    @Override
    protected Class<ShopEntity> getParseClass() {
        return ShopEntity.class;
    }

    @Override
    protected String getRequstUrl() {
        return KayouConstant.Url_UserFollowShopList;
    }

    @Override
    protected Map<String, String> getRequstParams(Map<String, String> params) {
        params.put("user_id", mUserEntity.getUser_id());
        return params;
    }

    @Override
    protected void onCompleted() {
        super.onCompleted();
        if (mListView.mDataList != null) {
            // Every row starts unchecked, whatever the server sent.
            mChkPosition.clear();
            int size = mListView.mDataList.size();
            for (int i = 0; i < size; i++) {
                mChkPosition.add(false);
            }
        }
    }

    @Override
    protected View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            view = mInflater.inflate(R.layout.kayou_user_follow_shop_item, parent, false);
            holder = new ViewHolder();
            holder.img = (RoundAngleImageView) view.findViewById(R.id.user_follow_shop_item_img);
            holder.name = (TextView) view.findViewById(R.id.user_follow_shop_item_name);
            holder.distance = (TextView) view.findViewById(R.id.user_follow_shop_item_distance);
            holder.activity = (TextView) view.findViewById(R.id.user_follow_shop_item_theme);
            holder.bank = (TextView) view.findViewById(R.id.user_follow_shop_item_bank);
            holder.follow = (CheckBox) view.findViewById(R.id.user_follow_shop_item_follow);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final ShopEntity entity = mListView.mDataList.get(position);
        boolean isChk = mChkPosition.get(position);

        List<ShopAddrEntity> stores = entity.getStorelist();
        ShopAddrEntity store = null;
        // Only the first store is used for distance; with no stores, the label falls back to zero
        // metres.
        if (stores != null && stores.size() != 0) {
            store = stores.get(0);
        }

        MyImageLoader.display(entity.getPicture_url(), this, holder.img);
        holder.name.setText(entity.getBusiness_name());
        holder.activity.setText(entity.getFavourable_name());
        if (store != null) {
            // store_y is passed as the longitude argument and store_x as the latitude, and both
            // strings must parse as doubles.
            holder.distance.setText(getDistance(Double.parseDouble(store.getStore_y()),
                    Double.parseDouble(store.getStore_x())));
        } else {
            holder.distance.setText("0米");
        }
        holder.follow.setChecked(isChk);
        if (isChk) {
            holder.follow.setText("关注");
        } else {
            holder.follow.setText("取消关注");
        }
        // Each bank name is followed by a space, so two banks A and B give "A B ".
        StringBuffer sb = new StringBuffer();
        List<BankEntity> banks = entity.getBank_list();
        for (BankEntity bank : banks) {
            sb.append(bank.getBank_name() + " ");
        }
        holder.bank.setText(sb.toString());
        holder.follow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final CheckBox checkBox = (CheckBox) v;
                final boolean isChecked = checkBox.isChecked();
                // State and label change before the request is sent; "1" goes out when the box is
                // checked, "0" otherwise.
                mChkPosition.set(position, isChecked);
                checkBox.setText(isChecked ? "关注" : "取消关注");
                UserController.getInstance().getShopDoFollow(ActFollowShop.this, mUserEntity.getUser_id(),
                        entity.getBusiness_id(), isChecked ? "1" : "0", new BaseHandler(ActFollowShop.this) {
                            @Override
                            public void onSuccess(Message msg) {
                                toastMsg(isChecked ? "取消关注成功" : "关注成功");
                            }
                        });
            }
        });
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                turnToActivity(entity, "key_kayou_normal", ActTypeDetail.class);
            }
        });
        return view;
    }

    private CharSequence getDistance(double lon, double lat) {
        // Measures from the shop point to mLoc, the saved location.
        double longitude = mLoc.longitude;
        double latitude = mLoc.latitude;
        return getDistance(lon, lat, longitude, latitude);
    }

    /**
     * Uses the haversine formula on a sphere of radius 6378137 m and returns a metre or kilometre
     * label.
     */
    public String getDistance(double longitude1, double latitude1, double longitude2, double latitude2) {
        double Lat1 = rad(latitude1); // 纬度
        double Lat2 = rad(latitude2);
        double a = Lat1 - Lat2;// 两点纬度之差
        double b = rad(longitude1) - rad(longitude2); // 经度之差
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(Lat1) * Math.cos(Lat2)
                * Math.pow(Math.sin(b / 2), 2)));// 计算两点距离的公式
        s = s * 6378137.0;// 弧长乘地球半径（半径为米）
        // Math.round returns a long and dividing it by the int 10000 truncates, so s ends up in
        // whole metres: 1234.5678 becomes 1234.
        s = Math.round(s * 10000) / 10000;
        // At 1000 m or more, the value is shown in kilometres with two decimals rounded half-up:
        // 1234 becomes 1.234 and then "1.23千米". Below that, 850 gives "850米".
        if (s >= 1000) {
            s = s / 1000.0;
            BigDecimal b1 = new BigDecimal(s);
            b1 = b1.setScale(2, BigDecimal.ROUND_HALF_UP);
            return b1.floatValue() + "千米";
        } else {
            return (int) s + "米";
        }
    }

    private static double rad(double d) {
        // Converts degrees to radians.
        return d * Math.PI / 180.0;
    }

    static class ViewHolder {
        RoundAngleImageView img;
        TextView name;
        TextView distance;
        TextView activity;
        TextView bank;
        CheckBox follow;
    }
}
