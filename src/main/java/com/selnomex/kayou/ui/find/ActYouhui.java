/*
 * Shows a paged list of offers with three dropdown filters above it: category, bank and sort
 * order. Each filter is a PopupWindow built by initPopupwindow, holding a title grid
 * (PopTitleAdapter) over a body grid (PopAdapter). A pick in either grid writes bankId or typeId,
 * clears the mNextPageCtime cursor and refreshes mListView with getRequstParams. Bank and category
 * lists arrive from FindController asynchronously, and each arrival builds its popup; the bank
 * list is fetched again in onResume when mUserEntity's user id differs from mLastUserId. Rows
 * record the last item's creation time as the next-page parameter, and tapping a row opens
 * ActYouhuiDetail.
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
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.selnomex.kayou.KayouConstant;
import com.selnomex.kayou.R;
import com.selnomex.kayou.base.BaseActivityList;
import com.selnomex.kayou.base.BaseHandler;
import com.selnomex.kayou.bean.BankEntity;
import com.selnomex.kayou.bean.FindYouhuiItemEntity;
import com.selnomex.kayou.bean.FindYouhuiTypeEntity;
import com.selnomex.kayou.controller.FindController;
import com.selnomex.kayou.util.ApplicationUtil;
import com.selnomex.kayou.util.MyImageLoader;
import com.selnomex.kayou.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description ：找优惠
 */
public class ActYouhui extends BaseActivityList<FindYouhuiItemEntity> implements OnClickListener {

    /**
     * User id the bank list was last fetched for, or null when it was fetched signed out; onResume
     * compares it with mUserEntity.
     */
    private String mLastUserId;
    /**
     * Read from the start intent and only passed on to ActYouhuiDetail with a tapped item.
     */
    private String mCityId;
    /**
     * Banks from the last refreshBank reply; also handed to the bank title grid to split out
     * focused banks.
     */
    private List<BankEntity> mBanks;
    /**
     * Category entries; PopAdapter reads names and ids from here by grid position.
     */
    private List<FindYouhuiTypeEntity> mTypes;
    /**
     * Fixed sort labels; position 0 is the default order.
     */
    private List<String> mSorts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kayou_find_type);
        mCityId = getIntent().getStringExtra("key_kayou_normal");

        mContainer = (LinearLayout)findViewById(R.id.find_type_list_content);

        ((TextView)findViewById(R.id.find_type_food)).setText("全部分类");
        ((TextView)findViewById(R.id.find_type_area)).setText("默认排序");

        initBaseView();
        initMenuView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches only when the user changed. Both null skips; mLastUserId "5" with user id "5"
        // skips; null with a user present, a user present with null, or "5" against "8" all
        // refresh.
        if ((mLastUserId != null || mUserEntity != null)
                && (mLastUserId == null || mUserEntity == null || !mLastUserId.equals(mUserEntity.getUser_id()))) {
            refreshBank();
        }
    }

    protected void initLayout(LinearLayout container) {

    }

    /**
     * Fetches banks for the current user (an empty id when signed out) and rebuilds the bank popup
     * from the reply.
     */
    private void refreshBank() {
        String uId;
        if (mUserEntity == null) uId = "";
        else uId = mUserEntity.getUser_id();
        FindController.getInstance().getFocusBankList(this, uId, new BaseHandler(this) {
            @Override
            public void onSuccess(Message msg) {
                mBanks = (List<BankEntity>)msg.obj;
                // Signed out is kept as null, as onResume compares it.
                mLastUserId = "".equals(uId) ? null : uId;
                // Each reply builds a new popup and sets a new click listener on the bank title,
                // so the popup from an earlier fetch is no longer opened.
                initPopupwindow(mBanks, R.id.find_type_bank, R.id.find_type_bank_arrow);
            }
        });
    }

    private void initMenuView() {
        refreshBank();
        // dispatchMessage is overridden so that any reply other than HTTP_SUCCESS shows a toast
        // instead of building the category popup; in that case this code sets no click listener on
        // the category title.
        FindController.getInstance().getYouhuiTypeList(this, new BaseHandler(this) {
            @Override
            public void dispatchMessage(Message msg) {
                switch (msg.what) {
                case KayouConstant.HTTP_SUCCESS:
                    onSuccess(msg);
                    break;
                default:
                    toastMsg("该类型无更多分类");
                    break;
                }
            }

            @Override
            public void onSuccess(Message msg) {
                mTypes = (List<FindYouhuiTypeEntity>)msg.obj;
                initPopupwindow(mTypes, R.id.find_type_food, R.id.find_type_food_arrow);
            }
        });

        // Built locally, so the sort popup exists as soon as the screen opens, unlike the two
        // fetched popups.
        mSorts = new ArrayList<String>();
        mSorts.add("默认排序");
        mSorts.add("最新发布");
        initPopupwindow(mSorts, R.id.find_type_area, R.id.find_type_area_arrow);

    }

    private void initBaseView() {
        init();
        TextView left = (TextView)findViewById(R.id.title_left_btn);
        TextView right = (TextView)findViewById(R.id.title_right_btn);
        TextView title = (TextView)findViewById(R.id.title_center_tv);

        Drawable search = getResources().getDrawable(R.drawable.kayou_home_title_search);
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set first or
        // the icon is drawn with empty bounds.
        search.setBounds(0, 0, search.getMinimumWidth(), search.getMinimumHeight());
        right.setCompoundDrawables(null, null, search, null);
        title.setText("找优惠");

        left.setOnClickListener(this);
        right.setOnClickListener(this);
    }

    /**
     * Wires one dropdown: tId is the title TextView and aId its arrow view. Opening the popup
     * turns the title to the pressed colour with an up arrow and dims the window; closing it
     * undoes both. datas fills the body grid; the title grid gets "all" and, for banks, "focused"
     * entries.
     */
    private void initPopupwindow(List<?> datas, int tId, int aId) {
        // 查找层级菜单的title的TextView
        final TextView mTitleType = (TextView)findViewById(tId);

        // 查找层级菜单的title的箭头
        final TextView mTitleArrow = (TextView)findViewById(aId);

        // popup未被选中状态，title的文字颜色
        final int colorNormal = getResources().getColor(R.color.kayou_find_type_normal);
        // popup被选中状态，title的文字颜色
        final int colorPress = getResources().getColor(R.color.kayou_find_type_pop_press);

        // 箭头下，正常情况
        final Drawable arrowNormal = getResources().getDrawable(R.drawable.kayou_find_type_arrow_normal);
        // 箭头上，选中时
        final Drawable arrowPress = getResources().getDrawable(R.drawable.kayou_find_type_arrow_press);
        arrowNormal.setBounds(0, 0, arrowNormal.getMinimumWidth(), arrowNormal.getMinimumHeight());
        arrowPress.setBounds(0, 0, arrowPress.getMinimumWidth(), arrowPress.getMinimumHeight());
        mTitleType.measure(0, 0);
        // Gap between the title and the dropped-down popup, 5 dp converted to pixels.
        final int verticalMargin = ApplicationUtil.dip2px(this, 5.0f);

        // 定义组合View，由父View和子View组成
        LinearLayout pop = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.kayou_find_type_pop, null);
        // 父View的GridView
        GridView titlePop = (GridView)pop.findViewById(R.id.find_type_pop_title);
        // 子View的GridView
        GridView bodyPop = (GridView)pop.findViewById(R.id.find_type_pop_body);
        // 定义popupWindow
        final PopupWindow popupWindow = new PopupWindow(mTitleType);

        // 设置popupWindow的宽高
        popupWindow.setWidth(ApplicationUtil.getDisplayMetrics(this).widthPixels);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // 背景必要属性
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // 设置popupWindow的属性
        popupWindow.setOutsideTouchable(true);
        // With a background set, focusable plus outside-touchable lets a tap outside close the
        // popup, which then runs the dismiss listener below.
        popupWindow.setFocusable(true);
        // 设置popupWindow的View
        popupWindow.setContentView(pop);
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                mTitleType.setTextColor(colorNormal);
                mTitleArrow.setCompoundDrawables(null, null, arrowNormal, null);

                // Restores full window opacity after the 0.95 dim set when the popup opened.
                backgroundAlpha(1.0f);
            }
        });

        // Replaces any listener set on this title by an earlier call, so only the newest popup for
        // the title is shown.
        mTitleType.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mTitleType.setTextColor(colorPress);
                mTitleArrow.setCompoundDrawables(null, null, arrowPress, null);

                popupWindow.showAsDropDown(mTitleType, 0, verticalMargin);

                backgroundAlpha(0.95f);
            }
        });

        // The same PopAdapter goes to the body grid and to the title adapter, so the title grid
        // can swap its data and clear its marks.
        PopAdapter childAdapter = new PopAdapter(datas, tId, mTitleType, popupWindow);

        // 定义子View中的列表，并设置子View中的适配器
        bodyPop.setAdapter(childAdapter);
        // 设置父View中的适配器
        if (tId == R.id.find_type_bank) {
            // Only the bank title grid gets the bank list, which it needs to build the focused
            // subset.
            titlePop.setAdapter(new PopTitleAdapter(tId, mTitleType, popupWindow, childAdapter, mBanks));
        } else {
            titlePop.setAdapter(new PopTitleAdapter(tId, mTitleType, popupWindow, childAdapter, null));
        }
    }

    /**
     * 设置添加屏幕的背景透明度。
     * 
     * @param bgAlpha 背景透明度[0,1]
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Top row of a dropdown: one "all categories" cell for the category popup, "all banks" and
     * "focused banks" cells for the bank popup, and none for sort. Clicks here either apply the
     * "all" filter or swap the bank list shown in the body grid.
     */
    protected class PopTitleAdapter extends BaseAdapter {
        PopupWindow popupWindow;
        PopAdapter childAdapter;
        int tId;
        /**
         * Position of the marked title cell; -1 means none is marked yet.
         */
        int lastChkIdx = -1;
        TextView mTitleType;
        /**
         * Stay null unless a bank list is passed in; refreshChild ignores a null list.
         */
        List<BankEntity> mAll, mFocus;

        PopTitleAdapter(int tId, TextView mTitleType, PopupWindow popupWindow) {
            this(tId, mTitleType, popupWindow, null, null);
        }

        PopTitleAdapter(int tId, TextView mTitleType, PopupWindow popupWindow, PopAdapter child,
                List<BankEntity> banks) {
            this.tId = tId;
            this.mTitleType = mTitleType;
            this.popupWindow = popupWindow;
            this.childAdapter = child;

            if (banks != null) {
                mAll = banks;
                mFocus = new ArrayList<BankEntity>();
                for (BankEntity bank : banks) {
                    // A bank counts as focused only when getIs_focus() is exactly "1".
                    if ("1".equals(bank.getIs_focus())) {
                        mFocus.add(bank);
                    }
                }
            }
        }

        @Override
        public int getCount() {
            int i = 0;
            switch (tId) {
            case R.id.find_type_food:
                i = 1;
                break;

            case R.id.find_type_bank:
                i = 2;
                break;

            default:
                break;
            }
            return i;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated for each cell, so a mark drawn for one position never
            // carries over to another.
            View view = mInflater.inflate(R.layout.kayou_find_type_pop_item, parent, false);
            CheckBox cb = (CheckBox)view.findViewById(R.id.find_type_pop_item_text);

            if (position == 0) {
                switch (tId) {
                case R.id.find_type_food:
                    cb.setText("全部分类");
                    break;

                case R.id.find_type_bank:
                    cb.setText("全部银行");
                    break;

                default:
                    break;
                }

            } else if (position == 1 && tId == R.id.find_type_bank) {
                cb.setText("关注银行");
            }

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
                            // 全部分类
                            typeId = "";
                            mTitleType.setText("全部分类");
                            dismiss();
                            break;

                        case R.id.find_type_bank:
                            // "All banks" takes two taps. With lastChkIdx -1 the first tap shows
                            // every bank in the body grid and marks this cell; a second tap, now
                            // with lastChkIdx 0, clears bankId, refreshes the list and closes the
                            // popup.
                            if (lastChkIdx == position) {
                                // 全部银行
                                bankId = "";
                                mTitleType.setText("全部银行");
                                dismiss();
                                break;
                            }
                            refreshChild(mAll);
                            lastChkIdx = position;
                            notifyDataSetChanged();
                            break;

                        default:
                            break;
                        }
                    } else if (position == 1 && tId == R.id.find_type_bank) {
                        // 关注银行
                        mTitleType.setText("关注银行");
                        // Only the title text and the body grid change here; bankId stays as it
                        // was until a bank is picked in the body grid.
                        refreshChild(mFocus);
                        lastChkIdx = position;
                        notifyDataSetChanged();
                    }

                    // Runs for every position, including the category "all" tap that has already
                    // closed the popup.
                    lastChkIdx = position;
                }
            });
            return view;
        }

        /**
         * The null checks cover popups built without a child adapter or with no focused-bank list.
         */
        private void refreshChild(List<BankEntity> datas) {
            if (childAdapter != null && datas != null) childAdapter.refreshData(datas);
        }

        /**
         * Clears the child grid's marks, resets the paging cursor so the request starts from the
         * first page, reloads the list with the current filters, then closes the popup, which
         * fires the dismiss listener.
         */
        private void dismiss() {
            // The filter is back to all, so no entry of the child grid stays marked.
            childAdapter.lastChkIdx = -1;
            childAdapter.lastChkId = "";
            childAdapter.notifyDataSetChanged();
            mNextPageCtime = "";
            mListView.refresh(getRequstParams(new HashMap<String, String>()));
            popupWindow.dismiss();
        }
    }

    /**
     * Body grid of a dropdown: one cell per category, bank or sort label. A pick sets the matching
     * filter, reloads the list from the first page and closes the popup.
     */
    protected class PopAdapter extends BaseAdapter {
        PopupWindow popupWindow;
        int tId;
        int lastChkIdx = -1;
        /**
         * Bank id of the marked bank. It survives refreshData, so the chosen bank stays marked
         * when the grid switches between all and focused banks.
         */
        String lastChkId = "";
        TextView mTitleType;
        List<?> data;

        PopAdapter(List<?> data, int tId, TextView mTitleType, PopupWindow popupWindow) {
            this.data = data;
            this.tId = tId;
            this.mTitleType = mTitleType;
            this.popupWindow = popupWindow;
        }

        public void refreshData(List<?> data) {
            this.data = data;
            // Positions differ between the all and focused lists, so the index mark is dropped
            // while lastChkId is kept.
            lastChkIdx = -1;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Zero for a null or empty list, otherwise its size.
            return data != null && data.size() != 0 ? data.size() : 0;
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
            View view = mInflater.inflate(R.layout.kayou_find_type_pop_item, parent, false);
            CheckBox cb = (CheckBox)view.findViewById(R.id.find_type_pop_item_text);
            switch (tId) {
            case R.id.find_type_food:
                // Category and sort cells read from mTypes and mSorts by position, while bank
                // cells read from data, which refreshData can replace.
                cb.setText(mTypes.get(position).getCode_name());
                break;

            case R.id.find_type_bank:
                cb.setText(((BankEntity)data.get(position)).getBank_name());
                break;

            case R.id.find_type_area:
                cb.setText(mSorts.get(position));
                break;

            default:
                break;
            }

            // Only bank cells pass their entity, since only banks are matched by id.
            setCheckd(position, tId == R.id.find_type_bank ? (BankEntity)data.get(position) : null, cb);

            cb.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (tId) {
                    case R.id.find_type_food:
                        // 优惠分类
                        typeId = mTypes.get(position).getId();
                        mTitleType.setText(mTypes.get(position).getCode_name());
                        break;

                    case R.id.find_type_bank:
                        // 具体银行
                        bankId = ((BankEntity)data.get(position)).getBank_id();
                        mTitleType.setText(((BankEntity)data.get(position)).getBank_name());
                        break;

                    case R.id.find_type_area:
                        // 排序方式
                        mTitleType.setText(mSorts.get(position));
                        break;

                    default:
                        break;
                    }

                    // The mark is drawn the next time the popup is shown, because no redraw is
                    // requested before it closes.
                    lastChkIdx = position;
                    mNextPageCtime = "";
                    // Picking a sort label only changes the title text; the request rebuilt here
                    // carries the bank and category filters.
                    mListView.refresh(getRequstParams(new HashMap<String, String>()));

                    popupWindow.dismiss();
                }
            });
            return view;
        }

        /**
         * Marks a cell by position first, then for banks by id. Example: bank "7" picked at index
         * 3 of all banks is drawn marked, so lastChkId becomes "7". After a switch to the focused
         * list lastChkIdx is -1, and when "7" is drawn at index 0 the id match marks it.
         */
        private void setCheckd(int position, BankEntity curEntity, CheckBox cb) {
            if (position == lastChkIdx) {
                cb.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                cb.setChecked(true);
                lastChkIdx = position;
                if (curEntity != null) lastChkId = curEntity.getBank_id();
            } else if (tId == R.id.find_type_bank && lastChkId != null && lastChkId.equals(curEntity.getBank_id())) {
                cb.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                cb.setChecked(true);
                lastChkId = curEntity.getBank_id();
            }
        }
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
        default:
            break;
        }
    }

    @Override
    protected String getNoDataTextInfo() {
        return "暂无数据哦！";
    }

    /**
     * mNextPageCtime is the creation time of the last row drawn and is sent as the page cursor;
     * bankId and typeId are the active filters, sent only when non-empty.
     */
    private String mNextPageCtime = "", bankId, typeId;

    static class ViewHolder {
        TextView name, bank;
        ImageView img;
    }

    @Override
    protected View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.kayou_find_youhui_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView)convertView.findViewById(R.id.find_youhui_item_name);
            holder.img = (ImageView)convertView.findViewById(R.id.find_youhui_item_img);
            holder.bank = (TextView)convertView.findViewById(R.id.find_youhui_item_bank);
            int width = ApplicationUtil.getDisplayMetrics(this).widthPixels - ApplicationUtil.dip2px(this, 20f);
            // Keeps the image box at a 455:150 ratio across the screen minus 20 dp. If the screen
            // is 1080 px and 20 dp is 60 px, the width is 1020 and the height is 1020*150/455 =
            // 336 after integer division.
            int height = width * 150 / 455;
            View v = convertView.findViewById(R.id.find_youhui_item_img_content);
            v.getLayoutParams().height = height;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        final FindYouhuiItemEntity entity = mListView.mDataList.get(position);
        // Drawing the last loaded row stores its creation time as the cursor for the next page,
        // both in mNextPageCtime and in the list view's next-page parameter.
        if (position == mListView.mDataList.size() - 1) {
            mNextPageCtime = entity.getFavourable_ctime();
            mListView.setNextPageParam("favourable_ctime", mNextPageCtime);
        }

        holder.name.setText(entity.getFavourable_name());
        MyImageLoader.display(entity.getPicture_url(), this, holder.img);
        holder.bank.setText(entity.getBank_name());

        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the tapped item together with the city id under the same extra key that
                // onCreate reads.
                turnToActivity(new Object[]{entity, mCityId}, "key_kayou_normal", ActYouhuiDetail.class);
            }
        });
        return convertView;
    }

    @Override
    protected Class<FindYouhuiItemEntity> getParseClass() {
        return FindYouhuiItemEntity.class;
    }

    @Override
    protected String getRequstUrl() {
        return KayouConstant.Url_YouhuiItemList;
    }

    /**
     * Builds request parameters from the current state: the page cursor, bank and category, each
     * added only when StringUtil.isNullOrEmpty reports it non-empty. After a reset cursor, no
     * favourable_ctime is sent.
     */
    @Override
    protected Map<String, String> getRequstParams(Map<String, String> params) {
        if (!StringUtil.isNullOrEmpty(mNextPageCtime)) {
            params.put("favourable_ctime", mNextPageCtime);
        }

        if (!StringUtil.isNullOrEmpty(bankId)) params.put("bank_id", bankId);
        if (!StringUtil.isNullOrEmpty(typeId)) params.put("favourable_type", typeId);
        return params;
    }

}
