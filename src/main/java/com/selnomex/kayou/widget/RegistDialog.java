/*
 * Confirmation dialog with three buttons that share one click listener. One asks the caller to
 * show the service terms, one hides the dialog, and one hides it and then tells the caller to
 * submit. A touch outside cancels the dialog.
 */
package com.selnomex.kayou.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.selnomex.kayou.R;

public class RegistDialog extends Dialog implements View.OnClickListener {

	public static interface CallBack {
		public void onServiceRead();

		public void onSubmit();
	}

	private Button mService;
	private Button mCancel;
	private Button mSubmit;
	private Context mContext;

	private CallBack mCallBack;

	public RegistDialog(Context context, CallBack callBack) {
		super(context, R.style.custom_dialog);
		mContext = context;
		initDialog(R.layout.dialog_regist_confirm);
		// Set after initDialog, which works because clicks only arrive once the dialog is shown;
		// it must be non-null, since onClick calls it without a check.
		mCallBack = callBack;
	}

	private void initDialog(int layoutRes) {
		View layout = LayoutInflater.from(mContext).inflate(layoutRes, null);
		mService = (Button) layout.findViewById(R.id.regist_dialog_service);
		mCancel = (Button) layout.findViewById(R.id.regist_dialog_cancel);
		mSubmit = (Button) layout.findViewById(R.id.regist_dialog_confirm);
		mService.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
		setContentView(layout);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_dialog_service:
			mCallBack.onServiceRead();
			break;
		case R.id.regist_dialog_cancel:
			// hide rather than dismiss, so the same instance can be shown again.
			this.hide();
			break;
		case R.id.regist_dialog_confirm:
			this.hide();
			mCallBack.onSubmit();
			break;
		}
	}

}
