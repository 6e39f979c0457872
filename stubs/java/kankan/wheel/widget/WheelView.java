package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * Small working replacement for the kankan WheelView (that outside library can't be had): a
 * vertical wheel showing the current item in a marked middle row with its neighbours above and
 * below (five rows when the height wraps), fading towards the edges. Dragging scrolls it, a fling
 * keeps it turning, and it always comes to rest on an item. Cyclic wheels wrap around; others stop
 * at the first and last item.
 */
public class WheelView extends ViewGroup {

	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter mAdapter;

	private int mCurrentItem;

	private boolean mCyclic;

	/** Item rows shown on each side of the current one (one more than fits, for scrolling). */
	private int mHalf = VISIBLE_ITEMS / 2 + 1;

	private int mItemHeight;

	/** How far the current item's centre is below the wheel's centre, in pixels. */
	private int mOffset;

	private LinearLayout mItems;

	private List<View> mRecycled = new ArrayList<View>();

	private Scroller mScroller;

	private int mLastScrollerY;

	private boolean mAnimating;

	private VelocityTracker mVelocityTracker;

	private float mLastY;

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** A blank row before the first or after the last item of a wheel that is not cyclic. */
	private static class EmptyItem extends View {
		EmptyItem(Context context) {
			super(context);
		}
	}

	private Runnable mAnimation = new Runnable() {
		@Override
		public void run() {
			if (!mAnimating) {
				return;
			}
			if (mScroller.computeScrollOffset()) {
				int y = mScroller.getCurrY();
				scrollItems(y - mLastScrollerY);
				mLastScrollerY = y;
			}
			if (!mScroller.isFinished()) {
				postOnAnimation(this);
			} else if (mOffset != 0) {
				justify();
			} else {
				mAnimating = false;
			}
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mItems = new LinearLayout(context);
		mItems.setOrientation(LinearLayout.VERTICAL);
		mItems.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(mItems);
		mScroller = new Scroller(context);
		setWillNotDraw(false);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		// No data set observer is registered on the adapter here, unlike the kankan WheelView, so
		// a change in the adapter's data shows only after setViewAdapter or setCurrentItem runs
		// fill again.
		mAdapter = adapter;
		mRecycled.clear();
		mItems.removeAllViews();
		setCurrentItem(mCurrentItem);
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		fill();
		requestLayout();
		invalidate();
	}

	public void setCurrentItem(int index) {
		// An index outside 0 to count-1 on a wheel that is not cyclic is clamped to the nearest
		// end here, and with no adapter or no items it is stored as given. The kankan WheelView
		// ignores such a call instead and keeps its current item.
		int count = getCount();
		if (count > 0) {
			if (mCyclic) {
				index = ((index % count) + count) % count;
			} else {
				index = Math.max(0, Math.min(index, count - 1));
			}
		}
		stopAnimation();
		mCurrentItem = index;
		mOffset = 0;
		fill();
		requestLayout();
		invalidate();
	}

	/**
	 * This stub has no changing or scrolling listeners, unlike the kankan WheelView's
	 * addChangingListener and addScrollingListener, so a new selection made by dragging is seen
	 * only by calling this.
	 */
	public int getCurrentItem() {
		return mCurrentItem;
	}

	private int getCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	/** Fills the rows from mCurrentItem - mHalf to mCurrentItem + mHalf, blank outside the items. */
	private void fill() {
		for (int i = mItems.getChildCount() - 1; i >= 0; i--) {
			View child = mItems.getChildAt(i);
			if (!(child instanceof EmptyItem)) {
				mRecycled.add(child);
			}
		}
		mItems.removeAllViews();
		int count = getCount();
		if (count == 0) {
			return;
		}
		for (int i = mCurrentItem - mHalf; i <= mCurrentItem + mHalf; i++) {
			int index = mCyclic ? ((i % count) + count) % count : i;
			View view = null;
			if (index >= 0 && index < count) {
				View convert = mRecycled.isEmpty() ? null : mRecycled.remove(mRecycled.size() - 1);
				view = mAdapter.getItem(index, convert, mItems);
			}
			if (view == null) {
				view = new EmptyItem(getContext());
				view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						Math.max(mItemHeight, 1)));
			}
			mItems.addView(view);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int padH = getPaddingLeft() + getPaddingRight();
		int padV = getPaddingTop() + getPaddingBottom();
		int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED) : MeasureSpec.makeMeasureSpec(Math.max(widthSize - padH, 0), widthMode);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

		mItems.measure(childWidthSpec, childHeightSpec);
		int itemHeight = 0;
		for (int i = 0; i < mItems.getChildCount(); i++) {
			View child = mItems.getChildAt(i);
			if (!(child instanceof EmptyItem)) {
				itemHeight = child.getMeasuredHeight();
				break;
			}
		}
		if (itemHeight <= 0) {
			itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources()
					.getDisplayMetrics());
		}

		int height = itemHeight * VISIBLE_ITEMS + padV;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, heightSize);
		}
		int half = (Math.max(height - padV, itemHeight) / itemHeight) / 2 + 1;
		if (half != mHalf || itemHeight != mItemHeight) {
			mHalf = half;
			mItemHeight = itemHeight;
			fill();
			mItems.measure(childWidthSpec, childHeightSpec);
		}

		int width = mItems.getMeasuredWidth() + padH;
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(width, widthSize);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		positionItems();
	}

	/** Puts the current item's centre mOffset below the middle of the wheel. */
	private void positionItems() {
		int centre = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
		int top = centre + mOffset - mHalf * mItemHeight - mItemHeight / 2;
		mItems.layout(getPaddingLeft(), top, getWidth() - getPaddingRight(), top + mItems.getMeasuredHeight());
	}

	/** Moves the items dy pixels down, changing the current item as rows pass the middle. */
	private void scrollItems(int dy) {
		int count = getCount();
		if (count == 0 || mItemHeight <= 0) {
			return;
		}
		int item = mCurrentItem;
		mOffset += dy;
		while (mOffset > mItemHeight / 2 && (mCyclic || item > 0)) {
			item--;
			mOffset -= mItemHeight;
		}
		while (mOffset < -mItemHeight / 2 && (mCyclic || item < count - 1)) {
			item++;
			mOffset += mItemHeight;
		}
		if (!mCyclic && ((item == 0 && mOffset > 0) || (item == count - 1 && mOffset < 0))) {
			mOffset = 0;
			mScroller.forceFinished(true);
		}
		if (mCyclic) {
			item = ((item % count) + count) % count;
		}
		if (item != mCurrentItem) {
			mCurrentItem = item;
			fill();
			mItems.measure(MeasureSpec.makeMeasureSpec(mItems.getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		positionItems();
		invalidate();
	}

	/** Turns the wheel until the current item sits in the middle. */
	private void justify() {
		mLastScrollerY = 0;
		mScroller.startScroll(0, 0, 0, -mOffset, 200);
		mAnimating = true;
		postOnAnimation(mAnimation);
	}

	private void stopAnimation() {
		mAnimating = false;
		mScroller.forceFinished(true);
		removeCallbacks(mAnimation);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return isEnabled();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			stopAnimation();
			mLastY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int dy = (int) (event.getY() - mLastY);
			if (dy != 0) {
				mLastY += dy;
				scrollItems(dy);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			ViewConfiguration config = ViewConfiguration.get(getContext());
			mVelocityTracker.computeCurrentVelocity(1000, config.getScaledMaximumFlingVelocity());
			int velocity = (int) mVelocityTracker.getYVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			if (event.getActionMasked() == MotionEvent.ACTION_UP
					&& Math.abs(velocity) > config.getScaledMinimumFlingVelocity()) {
				mLastScrollerY = 0;
				mScroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				mAnimating = true;
				postOnAnimation(mAnimation);
			} else {
				justify();
			}
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		int top = getPaddingTop() + (height - getPaddingTop() - getPaddingBottom()) / 2 - mItemHeight / 2;
		int bottom = top + mItemHeight;

		mPaint.setShader(new LinearGradient(0, 0, 0, top, 0xEEFFFFFF, 0x33FFFFFF, Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, width, top, mPaint);
		mPaint.setShader(new LinearGradient(0, bottom, 0, height, 0x33FFFFFF, 0xEEFFFFFF, Shader.TileMode.CLAMP));
		canvas.drawRect(0, bottom, width, height, mPaint);
		mPaint.setShader(null);

		mPaint.setColor(0x203399FF);
		canvas.drawRect(0, top, width, bottom, mPaint);
		mPaint.setColor(0xFF3399FF);
		float line = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
		canvas.drawRect(0, top, width, top + line, mPaint);
		canvas.drawRect(0, bottom - line, width, bottom, mPaint);
	}
}
