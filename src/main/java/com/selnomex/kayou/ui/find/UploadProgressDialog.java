/*
 * Modal progress dialog for uploads, centred at two-thirds of the screen width, showing a
 * percentage next to a progress bar. One constructor takes any layout; the other uses the default
 * layout and keeps a CustomDialog that Back shows instead of closing. Setters return the dialog so
 * calls can be chained.
 */
package com.selnomex.kayou.ui.find;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnomex.kayou.R;
import com.selnomex.kayou.util.ApplicationUtil;
import com.selnomex.kayou.widget.CustomDialog;

public class UploadProgressDialog extends Dialog {
	private TextView mText;
	private ProgressBar mProgressBar;
	private TextView mTitle;
	private CustomDialog mCancelDialog;
	/**
	 * Layout used by the constructor that takes a cancel dialog.
	 */
	private final int DEFAULT_LAYOUT = R.layout.dialog_upload_progress;
	
	private Context mContext;
	/**
	 * The given layout must contain the title, text and bar ids that initDialog looks up;
	 * mCancelDialog stays null.
	 */
	public UploadProgressDialog(Context context, int layout) {
		super(context, R.style.custom_dialog);
		mContext = context;
		initDialog(layout);
		
	}
	
	public UploadProgressDialog(Context context, CustomDialog dialog) {
		super(context, R.style.custom_dialog);
		mContext = context;
		mCancelDialog = dialog;
		initDialog(DEFAULT_LAYOUT);
	}
	
	private void initDialog(int layout) {
		View view;
		LayoutInflater mInflater = LayoutInflater.from(mContext); 
		// Inflated without a parent because setContentView attaches it to the dialog window.
		view = mInflater.inflate(layout,null);
		mTitle = (TextView) view.findViewById(R.id.dialog_upload_progress_title);
		mText = (TextView) view.findViewById(R.id.dialog_upload_progress_text);
		mProgressBar = (ProgressBar) view.findViewById(R.id.dialog_upload_progress_bar);
		setContentView(view);
		//调整Dialog的宽度和位置
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER ;
		// Width is 66% of the screen, cast down; for example, 1080 px gives 712 px.
		lp.width = (int) (ApplicationUtil.getDisplayMetrics(mContext).widthPixels*0.66f);
		lp.alpha = 1f;
		this.getWindow().setAttributes(lp);
		// Touches outside do not close it; Back is handled in dispatchKeyEvent.
		setCanceledOnTouchOutside(false);
	}
	
	public UploadProgressDialog setTitle(String title) {
		mTitle.setText(title);
		return this;
	}
	
	/**
	 * The value is not clamped: 42 sets the bar to 42 and the text to "42%".
	 */
	public UploadProgressDialog setProgress(int curProgress) {
		mProgressBar.setProgress(curProgress);
		mText.setText(curProgress + "%");
		return this;
	}

	
	@Override
	 public boolean dispatchKeyEvent(KeyEvent event) {
	  boolean dispatch = true;
	  switch (event.getKeyCode()) {
	  // Back never reaches the dialog, so it cannot close it. This runs for both the key-down and
	  // key-up events. A dialog built with the layout constructor has no confirm dialog to show.
	  case KeyEvent.KEYCODE_BACK:
	     dispatch = false;
	     if (mCancelDialog != null)
	        mCancelDialog.show();
	   break;
	  default:  
	     // Every key other than Back follows normal dialog handling.
	     dispatch = super.dispatchKeyEvent(event);
	   break;
	  }
	  return dispatch;
	 }
}
