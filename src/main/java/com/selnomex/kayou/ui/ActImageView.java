/*
 * Shows one image, named by the key_kayou_normal extra, in a DragImageView that fills the
 * activity, and closes at once if the extra is absent. After layout it reads the status bar height
 * from the window's visible frame and gives the view the usable screen size.
 */
package com.selnomex.kayou.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.selnomex.kayou.base.BaseActivity;
import com.selnomex.kayou.widget.DragImageView;

public class ActImageView extends BaseActivity {

	private int mWidth;
	private int mHeight;
	private ViewTreeObserver mObserver;

	private String mPath;

	private int state_height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final DragImageView view = new DragImageView(this);
		setContentView(view);

		WindowManager manager = getWindowManager();
		mWidth = manager.getDefaultDisplay().getWidth();
		mHeight = manager.getDefaultDisplay().getHeight();

		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("key_kayou_normal")) {
			mPath = intent.getStringExtra("key_kayou_normal");
			view.setImageUrl(mPath);

			mObserver = view.getViewTreeObserver();
			mObserver
					.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							// state_height stays 0 until measured, so sizing runs on the first
							// layout pass; if the frame top is 0 it runs again on later passes.
							// Example: screen height 1920 and frame top 72 give a view height of
							// 1848.
							if (state_height == 0) {
								Rect frame = new Rect();
								getWindow().getDecorView()
										.getWindowVisibleDisplayFrame(frame);
								state_height = frame.top;
								view.setScreen_H(mHeight - state_height);
								view.setScreen_W(mWidth);
							}

						}
					});
		} else {
			finish();
		}

	}
}
