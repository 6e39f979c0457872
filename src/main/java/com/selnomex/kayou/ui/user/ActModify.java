/*
 * Lets the logged-in user change nickname, avatar and password. Each change goes through
 * UserController, and only its success handler rewrites the stored user through SharedPreUtil, so
 * other screens read the new value. The avatar takes two steps: the picker opened from PopDialog
 * returns a local path to onActivityResult, FileController uploads it, and the returned url is
 * then sent with modifyInfo. When nobody is logged in, the screen closes at once and the login
 * screen opens instead.
 */
package com.selnomex.kayou.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.selnomex.kayou.KayouConstant;
import com.selnomex.kayou.R;
import com.selnomex.kayou.base.BaseActivity;
import com.selnomex.kayou.base.BaseHandler;
import com.selnomex.kayou.bean.PublishPicEntity;
import com.selnomex.kayou.bean.UserEntity;
import com.selnomex.kayou.controller.FileController;
import com.selnomex.kayou.controller.UserController;
import com.selnomex.kayou.util.ApplicationUtil;
import com.selnomex.kayou.util.MyImageLoader;
import com.selnomex.kayou.util.SharedPreUtil;
import com.selnomex.kayou.util.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.prinomex.picturechooser.dialog.PopDialog;

/**
 * <p>描述：修改资料</p>
 * Nickname, avatar and password; every change is saved into the stored user.
 */
public class ActModify extends BaseActivity implements View.OnClickListener {

	private ImageView mHeader;
	private EditText mName, mOldPwd, mNewPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before anything reads mUserEntity, which the rest of onCreate and every click
		// handler use.
		if (!ApplicationUtil.checkLoginState(this)) {
			finish();
			return;
		}
		setContentView(R.layout.kayou_user_modify);
		initTitle("修改资料");
		mHeader = (ImageView) findViewById(R.id.user_modify_header);
		mName = (EditText) findViewById(R.id.user_modify_name);
		mOldPwd = (EditText) findViewById(R.id.user_modify_old_pwd);
		mNewPwd = (EditText) findViewById(R.id.user_modify_new_pwd);
		mName.setText(mUserEntity.getUser_name());
		MyImageLoader.displayHeaderImg(mUserEntity.getUser_img(), this, mHeader);
		mHeader.setOnClickListener(this);
		findViewById(R.id.user_modify_name_submit).setOnClickListener(this);
		findViewById(R.id.user_modify_pwd_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_modify_header:
			// The picker's result comes back to onActivityResult under RESULT_CODE_PICPICK.
			new PopDialog(this, KayouConstant.RESULT_CODE_PICPICK, 1).show();
			break;
		case R.id.user_modify_name_submit:
			final String name = mName.getText().toString();
			if (StringUtil.isNullOrEmpty(name)) {
				toastMsg("昵称不能为空");
				return;
			}
			// Only the name is sent; the other fields of the request are passed as null.
			UserController.getInstance().modifyInfo(this, mUserEntity.getUser_id(), name, null, null, null, null, null, new BaseHandler(this) {
				@Override
				public void onSuccess(Message msg) {
					// The in-memory user changes only after the server accepts, and is then saved;
					// the toast shows the server's message.
					mUserEntity.setUser_name(name);
					SharedPreUtil.saveUser(mUserEntity);
					toastMsg(msg.obj.toString());
				}
			});
			break;
		case R.id.user_modify_pwd_submit:
			String oldPwd = mOldPwd.getText().toString(), newPwd = mNewPwd.getText().toString();
			if (StringUtil.isNullOrEmpty(oldPwd) || StringUtil.isNullOrEmpty(newPwd)) {
				toastMsg("密码不能为空");
				return;
			}
			UserController.getInstance().modifyPwd(this, mUserEntity.getUser_id(), oldPwd, newPwd, new BaseHandler(this) {
				@Override
				public void onSuccess(Message msg) {
					// The user returned by the server replaces the stored one.
					SharedPreUtil.saveUser((UserEntity) msg.obj);
					mOldPwd.setText("");
					mNewPwd.setText("");
					toastMsg("修改成功");
				}
			});
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other requests, a cancelled pick and a missing intent.
		if (requestCode != KayouConstant.RESULT_CODE_PICPICK || resultCode != RESULT_OK || data == null)
			return;
		String path = data.getStringExtra("photo");
		// The upload map is keyed by the local path itself.
		Map<String, File> files = new HashMap<String, File>();
		files.put(path, new File(path));
		showProgreessDialog("图片上传中...");
		new FileController(new BaseHandler(this) {
			@Override
			public void dispatchMessage(Message msg) {
				// Runs for every message, failures included, so the progress dialog never stays
				// open.
				dismissProgressDialog();
				super.dispatchMessage(msg);
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Message msg) {
				// Only the first uploaded picture is used, and its url becomes the new avatar.
				final String img = ((List<PublishPicEntity>) msg.obj).get(0).getPicture_url();
				// Second request: only the image url is sent, with the name left null.
				UserController.getInstance().modifyInfo(ActModify.this, mUserEntity.getUser_id(), null, img, null, null, null, null, new BaseHandler(ActModify.this) {
					@Override
					public void onSuccess(Message msg) {
						mUserEntity.setUser_img(img);
						SharedPreUtil.saveUser(mUserEntity);
						MyImageLoader.displayHeaderImg(img, ActModify.this, mHeader);
						toastMsg(msg.obj.toString());
					}
				});
			}
		}).execute(KayouConstant.Url_UploadHeader, files);
	}
}
