package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's MapView (the map renderer can't be had): a plain view that
 * holds a BaiduMap and shows its state without map tiles -- a light background with a grid, each
 * marker's icon at its place around the centre (Mercator scale of the zoom level), and the info
 * window's view as a child above its point. A tap near a marker goes to the marker click listener.
 */
public class MapView extends FrameLayout {

	private BaiduMap mMap;

	private View mInfoView;

	private InfoWindow mInfoWindow;

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		super(context);
		init();
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mMap = new BaiduMap(this);
		setWillNotDraw(false);
		setBackgroundColor(0xFFF2EFE9);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	/**
	 * The SDK's lifecycle calls, made by the activity that shows the map. This stand-in has no
	 * renderer to pause, resume or release.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	void onMapChanged() {
		requestLayout();
		invalidate();
	}

	void showInfoWindow(final InfoWindow infoWindow) {
		if (mInfoView != null) {
			removeView(mInfoView);
		}
		View view = infoWindow.mBitmap.mView;
		if (view == null) {
			ImageView image = new ImageView(getContext());
			image.setImageResource(infoWindow.mBitmap.mResId);
			view = image;
		}
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infoWindow.mListener != null) {
					infoWindow.mListener.onInfoWindowClick();
				}
			}
		});
		mInfoWindow = infoWindow;
		mInfoView = view;
		addView(view, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mInfoView != null && mInfoWindow != null) {
			PointF p = toScreen(mInfoWindow.mPosition);
			int w = mInfoView.getMeasuredWidth();
			int h = mInfoView.getMeasuredHeight();
			int l = (int) (p.x - w / 2f);
			int t = (int) (p.y - mInfoWindow.mYOffset - h);
			mInfoView.layout(l, t, l + w, t + h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float step = 64 * getResources().getDisplayMetrics().density;
		mPaint.setColor(0xFFDDD8CE);
		mPaint.setStrokeWidth(1);
		for (float x = (getWidth() / 2f) % step; x < getWidth(); x += step) {
			canvas.drawLine(x, 0, x, getHeight(), mPaint);
		}
		for (float y = (getHeight() / 2f) % step; y < getHeight(); y += step) {
			canvas.drawLine(0, y, getWidth(), y, mPaint);
		}
		for (Overlay overlay : mMap.getOverlays()) {
			if (!(overlay instanceof Marker)) {
				continue;
			}
			Marker marker = (Marker) overlay;
			PointF p = toScreen(marker.mPosition);
			Drawable icon = null;
			// Only an icon made from a resource id is drawn; any other descriptor, or none, shows
			// as a small red dot, unlike the SDK, which draws every icon.
			if (marker.mIcon != null && marker.mIcon.mResId != 0) {
				icon = getContext().getResources().getDrawable(marker.mIcon.mResId);
			}
			if (icon != null) {
				int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) (step / 2);
				int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) (step / 2);
				icon.setBounds((int) (p.x - w / 2f), (int) (p.y - h), (int) (p.x + w / 2f), (int) p.y);
				icon.draw(canvas);
			} else {
				mPaint.setColor(Color.RED);
				canvas.drawCircle(p.x, p.y - step / 8, step / 8, mPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Drags and pinches neither pan nor zoom this map, unlike the SDK's MapView; only a finger
		// lifted within 32 dp of a marker's icon does anything, as a marker click.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			float radius = 32 * getResources().getDisplayMetrics().density;
			Marker hit = null;
			float best = radius;
			for (Overlay overlay : mMap.getOverlays()) {
				if (overlay instanceof Marker) {
					PointF p = toScreen(((Marker) overlay).mPosition);
					float d = (float) Math.hypot(event.getX() - p.x, event.getY() - (p.y - radius / 2));
					if (d <= best) {
						best = d;
						hit = (Marker) overlay;
					}
				}
			}
			if (hit != null) {
				mMap.performMarkerClick(hit);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** Where a point of the map is on this view: the centre is the map status target. */
	private PointF toScreen(LatLng point) {
		MapStatus status = mMap.getMapStatus();
		double scale = 256 * Math.pow(2, status.zoom) / 360.0 * getResources().getDisplayMetrics().density;
		float x = (float) (getWidth() / 2.0 + (point.longitude - status.target.longitude) * scale);
		float y = (float) (getHeight() / 2.0 - (mercator(point.latitude) - mercator(status.target.latitude)) * scale);
		return new PointF(x, y);
	}

	private static double mercator(double latitude) {
		double rad = Math.toRadians(latitude);
		return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + rad / 2)));
	}
}
