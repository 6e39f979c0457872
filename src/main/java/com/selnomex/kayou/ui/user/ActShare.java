/*
 * Shows the share-type dialog as soon as the screen opens, and shares each chosen type through
 * ShareUtil with a new default ShareEntity.
 */
package com.selnomex.kayou.ui.user;

import android.os.Bundle;

import com.selnomex.kayou.base.BaseActivityNormal;
import com.selnomex.kayou.thirdpart.ShareEntity;
import com.selnomex.kayou.thirdpart.ShareUtil;
import com.selnomex.kayou.widget.ActivityShareDialog;

/**
 * <p>描述：分享</p>
 */
public class ActShare extends BaseActivityNormal implements ActivityShareDialog.CallBack {

	private ActivityShareDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle("分享");
		mDialog = new ActivityShareDialog(this, this);
		mDialog.show();
	}

	@Override
	public void onTypeSelect(int type) {
		ShareUtil.startToShare(this, type, new ShareEntity());
	}

	@Override
	protected void onDestroy() {
		// Dismissed here so the dialog's window does not outlive the activity.
		mDialog.dismiss();
		super.onDestroy();
	}
}
