/*
 * Shows a shop's detail page. The activity reads a ShopEntity from its launch intent, asks
 * FindController for the matching ShopDetailEntity, and builds its views only once that detail
 * arrives. initLayout fills the title, descriptions, first store, label badges, up to two reviews
 * and a bank grid, while initPager turns the detail's pictures into an auto-advancing pager. Every
 * click listener is attached inside initLayout, so onClick can rely on mDetail already being set.
 * Taps open related screens, dial the first store, or follow the shop through UserController.
 */
package com.selnomex.kayou.ui.find;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnomex.kayou.R;
import com.selnomex.kayou.base.BaseActivityNormal;
import com.selnomex.kayou.base.BaseHandler;
import com.selnomex.kayou.bean.BankEntity;
import com.selnomex.kayou.bean.FindTypeCommentEntity;
import com.selnomex.kayou.bean.FindTypeCommentPicEntity;
import com.selnomex.kayou.bean.LabelEntity;
import com.selnomex.kayou.bean.ShopAddrEntity;
import com.selnomex.kayou.bean.ShopDetailEntity;
import com.selnomex.kayou.bean.ShopDetailPicEntity;
import com.selnomex.kayou.bean.ShopEntity;
import com.selnomex.kayou.controller.FindController;
import com.selnomex.kayou.controller.UserController;
import com.selnomex.kayou.ui.bbs.ActBbsHome;
import com.selnomex.kayou.util.ApplicationUtil;
import com.selnomex.kayou.util.MyImageLoader;
import com.selnomex.kayou.widget.AutoSizeGridView;
import com.selnomex.kayou.widget.MultiViewPager;
import com.selnomex.kayou.widget.RoundImageView;

import de.prinomex.picturechooser.dialog.CustomPopDialog;
import de.prinomex.picturechooser.dialog.DialogItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener itself so one switch in onClick serves the title buttons and every
 * tappable section of the page.
 */
public class ActTypeDetail extends BaseActivityNormal implements OnClickListener {

    /**
     * Prebuilt image views for the pager, one per detail picture in list order; the adapter adds
     * and removes these same instances instead of creating new ones.
     */
    private List<View> mAdPics;
    /**
     * Container handed to the pager's page listener for its page indicator; it is cleared before
     * the listener is installed.
     */
    private FrameLayout mLabelIconConent;
    /**
     * Stays null until the detail has loaded, which is why onDestroy checks it.
     */
    private MultiViewPager mAdvertView;
    /**
     * Its text doubles as the follow state: once it reads "已关注" the follow request is no longer
     * sent.
     */
    private TextView mRightTv;
    
    /**
     * Set only in the fetch callback; initLayout, initPager and onClick all read it afterwards.
     */
    private ShopDetailEntity mDetail;
    private ShopEntity mEntity;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kayou_find_type_detail);
        // The launching screen must put a ShopEntity under this key; its business id drives both
        // the fetch and the follow and review actions.
        mEntity = (ShopEntity) getIntent().getSerializableExtra("key_kayou_normal");
        
        // The request is asynchronous, so the page stays unbuilt until onSuccess runs; nothing in
        // onCreate may touch mDetail.
        FindController.getInstance().getShopDetail(this, mEntity.getBusiness_id(), new BaseHandler(this) {
            
            @Override
            public void onSuccess(Message msg) {
                mDetail = (ShopDetailEntity) msg.obj;
                // Layout must be filled before the pager is set up, and both depend on the detail
                // just stored.
                initLayout(mContainer);
                initPager();
                setIsTouchToBack(false);
            }     
        });
    }

    protected void initLayout(LinearLayout container) {
        TextView left = (TextView) findViewById(R.id.title_left_btn);
        mRightTv = (TextView) findViewById(R.id.title_right_btn);
        TextView title = (TextView) findViewById(R.id.title_center_tv);
        mRightTv.setText("+关注");
        title.setText(mDetail.getBusiness_name());
        left.setOnClickListener(this);
        mRightTv.setOnClickListener(this);

        TextView detail = (TextView) findViewById(R.id.find_type_detail_detail);
        detail.setText(mDetail.getBusiness_detial());

        TextView fDetail = (TextView) findViewById(R.id.find_type_detail_favourable_detail);
        fDetail.setText(mDetail.getFavourable_content());

        TextView shopNum1 = (TextView) findViewById(R.id.find_type_detail_shop_num1);
        TextView shopNum = (TextView) findViewById(R.id.find_type_detail_shop_num);
        // Both headings show the full store count, while the address section below uses only the
        // first store.
        shopNum1.setText("商家信息(" + mDetail.getStoreList().size() + ")家");
        shopNum.setText("查看全部" + mDetail.getStoreList().size() + "家优惠门店");

        TextView comment = (TextView) findViewById(R.id.find_type_detail_comment);
        List<FindTypeCommentEntity> comments = mDetail.getComment_list();
        // A missing review list counts as zero, so the heading still shows "（0）" and the loop
        // below does not run.
        int commentSize = comments == null ? 0 : comments.size();
        LayoutInflater mInflater = LayoutInflater.from(this);
        LinearLayout commentContent = (LinearLayout) findViewById(R.id.find_type_detail_comment_content);
        comment.setText("网友点评（" + commentSize + "）");
        // Clamps only the rendered rows; for 5 reviews the heading says 5 but just the first two
        // rows are inflated.
        commentSize = commentSize > 2 ? 2 : commentSize;

        for (int i = 0; i < commentSize; i++) {
            // Final so the header click listener created below captures this row's own review.
            final FindTypeCommentEntity entity = comments.get(i);
            // Inflated against commentContent for layout params without attaching, because the row
            // is added explicitly once it is filled.
            View v = mInflater.inflate(R.layout.kayou_find_type_detail_comment_item, commentContent,
                    false);

            RoundImageView header = (RoundImageView) v.findViewById(R.id.find_type_comment_item_header);
            TextView name = (TextView) v.findViewById(R.id.find_type_comment_item_name);
            TextView lv = (TextView) v.findViewById(R.id.find_type_comment_item_lv);
            TextView text = (TextView) v.findViewById(R.id.find_type_comment_item_text);

            MyImageLoader.display(entity.getUser_img(), this, header);
            name.setText(entity.getUser_name());
            text.setText(entity.getAppraise_content());

            // Starts at 1 so an unparsable level keeps one active star; parsed values are clamped
            // into 1..5, so "0" becomes 1 and "9" becomes 5.
            int score = 1;
            try {
                score = Integer.parseInt(entity.getAppraise_lev());
                score = score > 5 ? 5 : score;
                score = score < 1 ? 1 : score;
            } catch (Exception e) {
                // ignore
            }

            // score: 1-5, the stars above the score are grayed out
            switch (score) {
            // Cases deliberately fall through, graying every star above the score: a level of "3"
            // enters case 3, grays star 4, falls into case 4 and grays star 5, while 5 matches no
            // case and leaves all stars active.
            case 1:
                setIcon(v, R.id.find_type_comment_item_score_2);
            case 2:
                setIcon(v, R.id.find_type_comment_item_score_3);
            case 3:
                setIcon(v, R.id.find_type_comment_item_score_4);
            case 4:
                setIcon(v, R.id.find_type_comment_item_score_5);
            }

            List<FindTypeCommentPicEntity> pics = entity.getPic_list();
            if (pics != null) {
                //pic: 0-3
                int picSize = pics.size();
                // At most three thumbnails fit the row, so any longer list shows its first three.
                picSize = picSize > 3 ? 3 : picSize;
                switch (picSize) {
                case 1:
                    setImage(v, R.id.find_type_comment_item_img_1, pics.get(0).getPicture_url());
                    v.findViewById(R.id.find_type_comment_item_img_2).setVisibility(View.GONE);
                    v.findViewById(R.id.find_type_comment_item_img_3).setVisibility(View.GONE);
                    break;

                case 2:
                    setImage(v, R.id.find_type_comment_item_img_1, pics.get(0).getPicture_url());
                    setImage(v, R.id.find_type_comment_item_img_2, pics.get(1).getPicture_url());
                    v.findViewById(R.id.find_type_comment_item_img_3).setVisibility(View.GONE);
                    break;

                case 3:
                    setImage(v, R.id.find_type_comment_item_img_1, pics.get(0).getPicture_url());
                    setImage(v, R.id.find_type_comment_item_img_2, pics.get(1).getPicture_url());
                    setImage(v, R.id.find_type_comment_item_img_3, pics.get(2).getPicture_url());
                    break;

                // Reached for an empty list, since picSize is 0, which hides all three thumbnails.
                default:
                    v.findViewById(R.id.find_type_comment_item_img_1).setVisibility(View.GONE);
                    v.findViewById(R.id.find_type_comment_item_img_2).setVisibility(View.GONE);
                    v.findViewById(R.id.find_type_comment_item_img_3).setVisibility(View.GONE);
                    break;
                }
            } else {
                // No picture list shows no thumbnails, as an empty one does.
                v.findViewById(R.id.find_type_comment_item_img_1).setVisibility(View.GONE);
                v.findViewById(R.id.find_type_comment_item_img_2).setVisibility(View.GONE);
                v.findViewById(R.id.find_type_comment_item_img_3).setVisibility(View.GONE);
            }

            // Tapping a reviewer's avatar opens that reviewer's page by user id.
            header.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    turnToUserPage(entity.getUser_id());
                }
            });
            commentContent.addView(v);
        }

        // Assumes the store list has at least one entry; get(0) throws on an empty list.
        ShopAddrEntity addr = mDetail.getStoreList().get(0);

        TextView shopName = (TextView) findViewById(R.id.find_type_detail_shop_name);
        shopName.setText(addr.getStore_name());

        TextView shopAddr = (TextView) findViewById(R.id.find_type_detail_shop_addr);
        shopAddr.setText(addr.getStore_address());
        
        List<LabelEntity> labels = mDetail.getLabel_list();
        // Counts only non-null labels; this count decides which card-type badge variant is shown
        // below.
        int size = labels.size();
        for (LabelEntity e : labels) {
            if (e == null) {
                size--;
            }
        }
        
        for (LabelEntity e : labels) {
            if (e == null) {
                continue;
            }
            // A label matches when either string contains the other, and the first matching branch
            // wins, so each label turns on at most one badge.
            if ("限次".contains(e.getCode_name()) || e.getCode_name().contains("限次")) {
                findViewById(R.id.find_type_detail_type_xc).setVisibility(View.VISIBLE);
            } else if ("最后一天".contains(e.getCode_name()) || e.getCode_name().contains("最后一天")) {
                findViewById(R.id.find_type_detail_type_zh).setVisibility(View.VISIBLE);
            } else if ("今日有优惠".contains(e.getCode_name()) || e.getCode_name().contains("今日")) {
                findViewById(R.id.find_type_detail_type_yh).setVisibility(View.VISIBLE);
            } else if ("限制卡种".contains(e.getCode_name()) || e.getCode_name().contains("卡种")) {
                // With more than three non-null labels, for example four, the alternate kz_b badge
                // is shown instead of kz.
                if (size > 3) {
                    findViewById(R.id.find_type_detail_type_kz_b).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.find_type_detail_type_kz).setVisibility(View.VISIBLE);
                }
            } 
        }
        
        TextView fName = (TextView) findViewById(R.id.find_type_detail_favourable_name);
        fName.setText(mDetail.getFavourable_name());

        final List<BankEntity> banks = mDetail.getBank_list();
        AutoSizeGridView grid = (AutoSizeGridView) findViewById(R.id.find_type_detail_bank);
        // Each getView inflates a fresh row and ignores the recycled view, which keeps the adapter
        // simple for a short bank list.
        grid.setAdapter(new BaseAdapter() {
            
            @Override
            public View getView(int idx, View arg1, ViewGroup arg2) {
                View view = LayoutInflater.from(ActTypeDetail.this).inflate(R.layout.kayou_find_type_detail_bank_item, arg2, false);
                TextView tv = (TextView) view.findViewById(R.id.kayou_find_type_detail_bank_item);
                tv.setText(banks.get(idx).getBank_name());
                return view;
            }
            
            @Override
            public long getItemId(int arg0) {
                return arg0;
            }
            
            @Override
            public Object getItem(int arg0) {
                return banks.get(arg0);
            }
            
            @Override
            public int getCount() {
                // The null guard keeps getView and getItem from ever being asked for a position in
                // a missing list.
                return banks == null ? 0 : banks.size();
            }
        });
        
        shopAddr.setOnClickListener(this);
        findViewById(R.id.find_type_detail_call).setOnClickListener(this);
        comment.setOnClickListener(this);
        shopNum.setOnClickListener(this);
        findViewById(R.id.find_type_detail_banka).setOnClickListener(this);
        findViewById(R.id.find_type_detail_bbs).setOnClickListener(this);
    }
    
    private void setIcon(View v, int tvId) {
        TextView tv = (TextView) v.findViewById(tvId);
        // setCompoundDrawables draws using the drawable's existing bounds, so they are set to its
        // intrinsic minimum size first or the icon would not appear.
        Drawable drawable = getResources().getDrawable(R.drawable.kayou_find_type_detail_score_gray);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Replaces the right-hand drawable of the star TextView with the gray star.
        tv.setCompoundDrawables(null, null, drawable, null);
    }
    
    private void setImage(View v, int imgId, String url) {
        ImageView img = (ImageView) v.findViewById(imgId);
        MyImageLoader.display(url, this, img);
    }

    protected void initPager() {
        // Must run before the adapter and page listener are created, since both read mAdPics and
        // its size.
        refreshPagerData();

        mAdvertView = (MultiViewPager) findViewById(R.id.find_type_detail_ad);
        mAdvertView.measure(0, 0);
        mLabelIconConent = (FrameLayout) findViewById(R.id.find_type_detail_ad_icon);

        mAdvertView.setAdapter(new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are keyed by the view itself, because instantiateItem returns the view it
                // added.
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ((MultiViewPager) container).removeView(mAdPics.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Reuses the prebuilt view; destroyItem removed it from the container earlier, so
                // adding it again does not give it two parents.
                View view = mAdPics.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public int getCount() {
                return mAdPics.size();
            }

        });

        // The banner spans the screen minus a 20dp margin at a 2:1 ratio; if 20dp comes to 60 px
        // on a 1080-pixel screen, width is 1020 and the container height 510.
        int width = ApplicationUtil.getDisplayMetrics(this).widthPixels
                - ApplicationUtil.dip2px(this, 20);
        int height = width / 2;
        int size = mAdPics.size();
        findViewById(R.id.find_type_detail_ad_content).getLayoutParams().height = height;

        mAdvertView.setAutoDisplayMod(true);
        mAdvertView.setInterceptTouchEventMod(true);
        // Clears any indicator views left in the container before the listener is handed the
        // container.
        mLabelIconConent.removeAllViews();
        // The listener gets the indicator container, 3dp spacing, drawables for the current and
        // other pages, the page count and the same banner width as above.
        mAdvertView.setOnPageChangeListener(new MultiViewPager.PagerListener(this, mLabelIconConent,
                ApplicationUtil.dip2px(this, 3), R.drawable.kayou_find_type_detail_ad_icon_chk,
                R.drawable.kayou_find_type_detail_ad_icon_unchk, size, 1, ApplicationUtil
                        .getDisplayMetrics(this).widthPixels
                        - ApplicationUtil.dip2px(this, 20)));
    }

    private void refreshPagerData() {
        // A new list on every call, so the pager's views are replaced rather than appended; the
        // detail's picture list must be non-null.
        mAdPics = new ArrayList<View>();

        List<ShopDetailPicEntity> pics = mDetail.getPic_list();
        int size = pics.size();
        for (int i = 0; i < size; i++) {
            addAdvertViewByIndex(pics.get(i), i);
        }
    }

    private void addAdvertViewByIndex(ShopDetailPicEntity entity, int idx) {
        ImageView imgView = new ImageView(this);
        // Center-crop with match-parent params fills the fixed 2:1 banner whatever each picture's
        // shape.
        imgView.setScaleType(ScaleType.CENTER_CROP);
        imgView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        MyImageLoader.display(entity.getPicture_url(), this, imgView);

        mAdPics.add(imgView);
        imgView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

            }
        });
    }

    @Override
    public void onDestroy() {
        // Auto display is turned off before teardown; the check covers leaving before the detail
        // ever loaded.
        if (mAdvertView != null) {
            mAdvertView.setAutoDisplayMod(false);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.title_left_btn:
            onBackPressed();
            break;
            
        case R.id.find_type_detail_banka:
            turnToActivity(ActBanka.class);
            break;
            
        case R.id.find_type_detail_bbs:
            turnToActivity(ActBbsHome.class);
            break;
            
        case R.id.find_type_detail_shop_addr:
            // The map screen receives only the first store, the same one shown in the address
            // section.
            turnToActivity(mDetail.getStoreList().get(0), "key_kayou_normal", ActShopMap.class);
            break;
            
        case R.id.find_type_detail_call:
            List<DialogItemEntity> items = new ArrayList<DialogItemEntity>();
            // The dialog offers one entry, the first store's contact number.
            items.add(new DialogItemEntity(mDetail.getStoreList().get(0).getStore_con(), 4));
            new CustomPopDialog(this, items, new CustomPopDialog.PopDialogCallBack() {
                
                @Override
                public void onClick(String tag) {
                    // ACTION_CALL places the call directly rather than opening the dialer, which
                    // on Android needs the CALL_PHONE permission; the chosen tag is ignored since
                    // there is only one entry.
                    Intent intent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + mDetail.getStoreList().get(0).getStore_con()));
                    startActivity(intent);
                }
                @Override
                public void onCancel() {
                    
                }
            }).show();
            break;
            
        case R.id.find_type_detail_shop_num:
            turnToActivity(mDetail, "key_kayou_normal", ActShop.class);
            break;
            
        case R.id.find_type_detail_comment:
            // The review screen receives the business id together with the already fetched detail,
            // packed in an Object array.
            turnToActivity(new Object[]{mEntity.getBusiness_id(), mDetail}, "key_kayou_normal", ActComment.class);
            break;
            
        case R.id.title_right_btn:
            String cur = mRightTv.getText().toString();
            // Does nothing unless the user is logged in and the button does not yet read "已关注".
            if (ApplicationUtil.checkLoginState(this) && !"已关注".equals(cur)) {
                UserController.getInstance().getShopDoFollow(this, mUserEntity.getUser_id(), mEntity.getBusiness_id()
                        , "0", new BaseHandler(this) {
                            
                            @Override
                            public void onSuccess(Message msg) {
                                // Updating the label after success is what stops later taps from
                                // sending the request again.
                                mRightTv.setText("已关注");
                                toastMsg("关注成功");
                            }
                });
            }
            break;
        }
    }

}
