/*
 * Settings screen that sends each row tap to an action. Profile editing and the other pages are
 * opened directly or after a login check. Cache clearing and logout first ask for confirmation in
 * a CustomPopDialog and act only in its onClick callback. Login state read from SharedPreUtil
 * decides whether the logout row is shown, and the logout callback clears that state and hides the
 * row itself rather than waiting for onResume.
 */
package com.selnomex.kayou.ui.user;

import android.os.Bundle;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selnomex.kayou.R;
import com.selnomex.kayou.base.BaseActivity;
import com.selnomex.kayou.util.ApplicationUtil;
import com.selnomex.kayou.util.SharedPreUtil;

import de.prinomex.picturechooser.dialog.CustomPopDialog;
import de.prinomex.picturechooser.dialog.DialogItemEntity;

import java.util.ArrayList;
import java.util.List;

public class ActSetting extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kayou_user_setting);
		initTitle("设置");
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rechecked on every resume, not only in onCreate, so a login or logout made on another
		// screen shows when the user returns here.
		checkLogoutViewState();
	}
	
	private void checkLogoutViewState() {
		if(SharedPreUtil.getLoginState(this)) {
			findViewById(R.id.user_setting_logout).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.user_setting_logout).setVisibility(View.GONE);
		}
	}

	/**
	 * <p>简述:view初始化</p>
	 */
	private void initView() {
		findViewById(R.id.user_setting_modify_info).setOnClickListener(this);
		findViewById(R.id.user_setting_cache).setOnClickListener(this);
		findViewById(R.id.user_setting_comment).setOnClickListener(this);
		findViewById(R.id.user_setting_about).setOnClickListener(this);
		findViewById(R.id.user_setting_share).setOnClickListener(this);
		findViewById(R.id.user_setting_logout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_setting_modify_info:
			// checkLoginState gates the profile editor; when it returns false nothing is opened
			// here.
			if(ApplicationUtil.checkLoginState(this)){
				turnToActivity(ActModify.class);
			}
			break;
		case R.id.user_setting_cache:	//清除缓存
			List<DialogItemEntity> items = new ArrayList<DialogItemEntity>();
			items.add(new DialogItemEntity("是否清除软件所缓存的图片等", true, 1));
			// 0xffff0000 is opaque red in ARGB, marking the confirming action item.
			items.add(new DialogItemEntity("清除", 1, 0xffff0000));
			new CustomPopDialog(this, items, new CustomPopDialog.PopDialogCallBack() {
				
				@Override
				public void onClick(String content) {
					// Clears both the in-memory and the on-disk image caches; onCancel leaves
					// everything untouched.
					ImageLoader.getInstance().clearMemoryCache();
					ImageLoader.getInstance().clearDiskCache();
					toastMsg("清除完成");
				}

				@Override
				public void onCancel() {
				}
			}).show();
			break;
		case R.id.user_setting_comment:	//评价
			ApplicationUtil.turnToMarket(this);
			break;
		case R.id.user_setting_about:	//关于我们
			turnToActivity(ActAboutus.class);
			break;
		case R.id.user_setting_share:	//分享
			turnToActivity(ActShare.class);
			break;
		case R.id.user_setting_logout: {
			List<DialogItemEntity> logoutItems = new ArrayList<DialogItemEntity>();
			logoutItems.add(new DialogItemEntity("是否退出已登录的账号", true, 1));
			logoutItems.add(new DialogItemEntity("注销", 1, 0xffff0000));
			new CustomPopDialog(this, logoutItems, new CustomPopDialog.PopDialogCallBack() {

				@Override
				public void onClick(String content) {
					// Stored user data is cleared before the chat logout, and the row is hidden
					// right away because onResume will not run again while this screen stays in
					// front.
					SharedPreUtil
							.clearUser(ActSetting.this);
					EMChatManager.getInstance().logout();
					findViewById(R.id.user_setting_logout)
							.setVisibility(View.GONE);
					toastMsg("已退出");
				}

				@Override
				public void onCancel() {
				}
			}).show();
			break;
		}
		default:
			break;
		}
	}
}
