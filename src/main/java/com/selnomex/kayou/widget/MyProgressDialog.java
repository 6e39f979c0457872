/*
 * Modal loading dialog. The constructor inflates a layout with an animated GIF view and a text
 * view, centres the window at full opacity and blocks dismissal by a touch outside it; setMessage
 * and setGif then change those two views.
 */
package com.selnomex.kayou.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.selnomex.kayou.R;

public class MyProgressDialog extends Dialog {
	private GifMovieView mGif;
	private TextView mText;

	private Context mContext;

	public MyProgressDialog(Context context) {
		super(context, R.style.custom_dialog);
		this.mContext = context;
		init();
	}

	private void init() {
		View layout = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_progress, null);
		mGif = (GifMovieView) layout.findViewById(R.id.progress_gif);
		mText = (TextView) layout.findViewById(R.id.progress_text);
		setContentView(layout);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
		setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Both setters can be called any time after construction, since init runs in the constructor.
	 */
	public void setMessage(String msg) {
		mText.setText(msg);
	}
	public void setGif(int resId) {
		mGif.setMovieResource(resId);
	}

}
