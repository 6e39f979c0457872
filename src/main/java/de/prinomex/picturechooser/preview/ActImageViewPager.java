/*
 * Shows a swipeable full-screen gallery of images inside the host picker activity, with a position
 * counter in the title and a check box tied to the current image. onCreateView runs its three
 * setup steps in a fixed order, because each reads fields set by the one before: initParam picks
 * the image list and decode bounds, initAnim builds the slide animations for the title and bottom
 * bars, and initView wires the pager, buttons and check box. Tapping an image toggles a
 * full-screen mode that slides both bars out or back in. On destroy the fragment drops the
 * activity's preview list and restores its title and bottom views.
 */
package de.prinomex.picturechooser.preview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovex.pickpic.GridItem;
import com.velrovex.pickpic.PictureSelectMain;

import de.prinomex.picturechooser.R;

import java.util.ArrayList;
import java.util.List;

public class ActImageViewPager extends Fragment implements ZoomImageView.OnViewTapListener, View.OnClickListener {

    /** The data urls */
    private List<GridItem> urls;
    /** The main activity */
    private PictureSelectMain mContext;
    /** The screen width */
    private int mScreenWidth;
    /** The screen height */
    private int mScreenHeight;
    /**
     * True while the bars are slid out; onViewTap flips it on each tap.
     */
    private boolean isFullScreenMod = false;
    /** Root view */
    private View mContentView;
    private TextView mRight, mTitleTv;
    /** Title */
    private View mTitle;
    /** Bottom */
    private View mBottom;

    /**
     * Built by initAnim; each moves its bar by the 50 dp title height.
     */
    private TranslateAnimation mTopIn, mTopOut, mBottomIn, mBottomOut;

    private CheckBox mChk;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initParam(inflater, container);
        initAnim();
        initView();
        return mContentView;
    }

    private void initParam(LayoutInflater inflater, ViewGroup container) {
        mContext = (PictureSelectMain) getActivity();
        mContentView = inflater.inflate(R.layout.preview_view_pager, container, false);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // Decode bounds are 1.3 times the screen size, so a 1080x1920 display makes each page
        // request images up to 1404x2496 pixels.
        mScreenWidth = (int) (outMetrics.widthPixels * 1.3f);
        mScreenHeight = (int) (outMetrics.heightPixels * 1.3f);
        // The fragment must be created with arguments. With ispreview set, only the images already
        // chosen in the activity are shown, each selected path wrapped in a GridItem with an empty
        // first argument. Otherwise the activity's preview list itself is used.
        if (getArguments().getBoolean("ispreview", false)) {
            int size = mContext.mSelectedImgs.size();
            urls = new ArrayList<GridItem>();
            for (int i = 0; i < size; i++) {
                GridItem item = new GridItem("", mContext.mSelectedImgs.get(i));
                urls.add(item);
            }
        } else {
            urls = mContext.mPreViewData;
        }
    }

    private void initAnim() {
        float scale = mContext.getResources().getDisplayMetrics().density;
        // 50 dp converted to pixels and rounded, e.g. a density of 2.0 gives 100 px, used as the
        // slide distance for both bars.
        int height = (int) (50.0f * scale + 0.5f);
        // A title color of 0 keeps the layout's own background.
        if (mContext.mTitleColor != 0) {
            (mContentView.findViewById(R.id.pickpic_title_content)).setBackgroundColor(mContext.mTitleColor);
        }
        mTitle = mContentView.findViewById(R.id.preview_title);
        mBottom = mContentView.findViewById(R.id.preview_bottom);
        mTopIn = new TranslateAnimation(0, 0, -height, 0);
        mTopOut = new TranslateAnimation(0, 0, 0, -height);
        mBottomIn = new TranslateAnimation(0, 0, height, 0);
        mBottomOut = new TranslateAnimation(0, 0, 0, height);
        setAnim(mTopIn, mTitle, true);
        setAnim(mTopOut, mTitle, false);
        setAnim(mBottomIn, mBottom, true);
        setAnim(mBottomOut, mBottom, false);
        // In single mode the bottom bar starts hidden, and onViewTap never slides it back in.
        if (mContext.isSingleMod) {
            mBottom.setVisibility(View.GONE);
        }
    }

    private void setAnim(TranslateAnimation anim, final View view, boolean isShow) {
        // Fill-after holds each bar at its end offset. Show animations make the view VISIBLE when
        // they start, and hide animations make it GONE when they end.
        anim.setDuration(358);
        anim.setFillAfter(true);
        if (isShow) {
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
        } else {
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                }
            });
        }
    }

    private void initView() {
        final ZoomViewPager viewPager = (ZoomViewPager) mContentView.findViewById(R.id.zoomViewPager);
        mRight = (TextView) mContentView.findViewById(R.id.pickpic_title_right_btn);
        mTitleTv = (TextView) mContentView.findViewById(R.id.pickpic_title_center_tv);
        mChk = (CheckBox) mContentView.findViewById(R.id.preview_chk);
        // The start page defaults to 0. It is used directly in urls.get(curIndex), so it must lie
        // within urls.
        final int curIndex = getArguments().getInt("index", 0);
        final int size = urls.size();
        viewPager.setAdapter(new SamplePagerAdapter());
        viewPager.setCurrentItem(curIndex);
        // The density is cast to int before multiplying, so a density of 1.5 gives a 10 px margin.
        viewPager.setPageMargin((int) getResources().getDisplayMetrics().density * 10);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Each page change refreshes the check box and right button for the new image, and
                // sets a one-based counter: position 0 of 5 shows 1/5.
                mContext.setCheckBox(mChk, urls.get(position).path, mRight);
                mTitleTv.setText(position + 1 + "/" + size);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        mContentView.findViewById(R.id.pickpic_title_left_btn).setOnClickListener(this);
        mRight.setOnClickListener(this);
        mContext.changeTitle(mRight, true);
        // The listener is attached after setCurrentItem, so the starting page gets its check box
        // and counter set here.
        mContext.setCheckBox(mChk, urls.get(curIndex).path, mRight);
        mTitleTv.setText(curIndex + 1 + "/" + size);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.pickpic_title_left_btn) {

            mContext.onBackPressed();

        } else if (viewId == R.id.pickpic_title_right_btn) {
            // The path of the page on screen is read from the pager at click time and passed to
            // the activity as the key.
            String key = urls.get(((ZoomViewPager) mContentView.findViewById(R.id.zoomViewPager)).getCurrentItem()).path;
            mContext.onRightBtnClick(key);
        }
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        isFullScreenMod = !isFullScreenMod;
        if (isFullScreenMod) {
            mTitle.startAnimation(mTopOut);
            mBottom.startAnimation(mBottomOut);
        } else {
            mTitle.startAnimation(mTopIn);
            // In single mode the bottom bar stays hidden.
            if (!mContext.isSingleMod) {
                mBottom.startAnimation(mBottomIn);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext.mPreViewData = null;
        mContext.showTitleAndBottomView();
        mContext.changeTitle(null, false);
    }

    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Each page is a new ZoomImageView that reports taps to this fragment and loads its
            // path within the 1.3x screen bounds.
            ZoomImageView photoView = new ZoomImageView(container.getContext());
            String url = urls.get(position).path;
            photoView.setOnViewTapListener(ActImageViewPager.this);
            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            photoView.setImageUrl(url, mScreenWidth, mScreenHeight);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Besides removing the page, the bitmap is cleared. A failed cast to ImageView is
            // ignored.
            container.removeView((View) object);
            try {
                ImageView image = (ImageView) object;
                image.setImageBitmap(null);
            } catch (Exception e) {
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are matched by identity, since instantiateItem returns the view itself as the
            // key object.
            return view == object;
        }
    }
}
