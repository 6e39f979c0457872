/*
 * Builds a centered dialog from a layout, by default dialog_normal, and exposes chainable setters
 * for its title, message and two buttons. Each setter writes to a view found by a fixed id at
 * construction and returns this, so calls chain before show().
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

/**
 * 自定义布局的Dialog
 * 
 *
 */
public class CustomDialog extends Dialog {
	private Context mContext;
	private final int DEFAULT_LAYOUT = R.layout.dialog_normal;
	private TextView mTitle;
	private TextView mMsg;
	private TextView mLeftBtn;
	private TextView mRightBtn;
	
	public CustomDialog(Context context) {
		super(context, R.style.custom_dialog);
		mContext = context;
		initDialog(DEFAULT_LAYOUT);
	}
	
	/**
	 * A custom layout must contain all four custom_dialog ids, or the matching setter throws
	 * NullPointerException because findViewById returned null.
	 */
	public CustomDialog(Context context, int layout) {
		super(context, R.style.custom_dialog);
		mContext = context;
		initDialog(layout);
	}

	/**
	 * @param layout 自定义布局的layout资源id
	 */
	private void initDialog(int layout) {
		View v = LayoutInflater.from(mContext).inflate(layout, null);
		mTitle = (TextView)v.findViewById(R.id.custom_dialog_title);
		mMsg = (TextView)v.findViewById(R.id.custom_dialog_text);
		mLeftBtn = (TextView)v.findViewById(R.id.custom_dialog_left);
		mRightBtn = (TextView)v.findViewById(R.id.custom_dialog_right);
		
		this.setContentView(v);
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		lp.alpha = 1f; // 透明度
		this.getWindow().setAttributes(lp);
		// Tapping outside dismisses the dialog without calling either button listener.
		this.setCanceledOnTouchOutside(true);
	}
	
	public CustomDialog setTitle(String title) {
		this.mTitle.setText(title);
		return this;
	}
	
	public CustomDialog setMessage(String msg) {
		this.mMsg.setText(msg);
		return this;
	}
	
	/**
	 * The positive action is the left view; every button setter also makes its view visible, so if
	 * the layout starts a button hidden, it appears only once a setter is called.
	 */
	public CustomDialog setPositiveButton(String text, View.OnClickListener listener) {
		this.mLeftBtn.setText(text);
		this.mLeftBtn.setOnClickListener(listener);
		this.mLeftBtn.setVisibility(View.VISIBLE);
		return this;
	}
	
	/**
	 * Keeps the layout's existing text and only replaces the listener.
	 */
	public CustomDialog setPositiveButton(View.OnClickListener listener) {
		this.mLeftBtn.setOnClickListener(listener);
		this.mLeftBtn.setVisibility(View.VISIBLE);
		return this;
	}
	
	public CustomDialog setNegativeButton(String text, View.OnClickListener listener) {
		this.mRightBtn.setText(text);
		this.mRightBtn.setOnClickListener(listener);
		this.mRightBtn.setVisibility(View.VISIBLE);
		return this;
	}
	
	/**
	 * Same as the text overload, but keeps the right view's layout text.
	 */
	public CustomDialog setNegativeButton(View.OnClickListener listener) {
		this.mRightBtn.setOnClickListener(listener);
		this.mRightBtn.setVisibility(View.VISIBLE);
		return this;
	}
}
