/*
 * Registers a new account with a phone number, a code and a password. Get-code checks the number,
 * makes a six-digit code, and keeps both the phone and the code. Submit checks the form against
 * them and, if everything agrees, shows RegistDialog. The dialog calls back onServiceRead to show
 * the terms screen, or onSubmit to register with the phone the code was sent to.
 */
package com.selnomex.kayou.ui.user;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.selnomex.kayou.R;
import com.selnomex.kayou.base.BaseActivity;
import com.selnomex.kayou.base.BaseHandler;
import com.selnomex.kayou.bean.UserEntity;
import com.selnomex.kayou.controller.UserController;
import com.selnomex.kayou.util.SharedPreUtil;
import com.selnomex.kayou.util.StringUtil;
import com.selnomex.kayou.widget.RegistDialog;

import java.util.Random;

/**
 * <p>描述：注册</p>
 * The code is made here, sent by SMS through UserController.getRegistCode, and compared here with
 * the one typed back.
 */
public class ActRegist extends BaseActivity implements View.OnClickListener, RegistDialog.CallBack {

	private EditText mPhone, mCode, mPwd;
	private String mSentPhone, mSentCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kayou_user_regist);
		initTitle("注册");
		mPhone = (EditText) findViewById(R.id.user_regist_phone);
		mCode = (EditText) findViewById(R.id.user_regist_code);
		mPwd = (EditText) findViewById(R.id.user_regist_pwd);
		findViewById(R.id.user_regist_get_code).setOnClickListener(this);
		findViewById(R.id.user_regist_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Read once here for both buttons.
		String phone = mPhone.getText().toString();
		switch (v.getId()) {
		case R.id.user_regist_get_code:
			if (!StringUtil.patternCellPhoneNumber(phone)) {
				toastMsg("手机号格式不正确");
				return;
			}
			mSentPhone = phone;
			// A number from 0 to 999999, zero-padded to six digits, so 4213 becomes "004213".
			mSentCode = String.format("%06d", new Random().nextInt(1000000));
			UserController.getInstance().getRegistCode(this, phone, mSentCode, new BaseHandler(this) {
				@Override
				public void onSuccess(Message msg) {
					toastMsg(msg.obj.toString());
				}
			});
			break;
		case R.id.user_regist_submit:
			// The code counts only if one was sent, the phone is unchanged since then, and the
			// typed code matches exactly.
			if (!StringUtil.patternCellPhoneNumber(phone)) {
				toastMsg("手机号格式不正确");
			} else if (mSentCode == null || !phone.equals(mSentPhone)
					|| !mSentCode.equals(mCode.getText().toString())) {
				toastMsg("验证码不正确");
			} else if (StringUtil.isNullOrEmpty(mPwd.getText().toString())) {
				toastMsg("密码不能为空");
			} else {
				new RegistDialog(this, this).show();
			}
			break;
		}
	}

	@Override
	public void onServiceRead() {
		turnToActivity(ActAboutus.class);
	}

	@Override
	public void onSubmit() {
		showProgreessDialog("注册中...");
		// mSentPhone equals the field as it was checked at submit.
		UserController.getInstance().userRegist(this, mSentPhone, mPwd.getText().toString(), new BaseHandler(this) {
			@Override
			public void dispatchMessage(Message msg) {
				// Dismisses the progress dialog for every outcome, before the normal handling
				// runs.
				dismissProgressDialog();
				super.dispatchMessage(msg);
			}

			@Override
			public void onSuccess(Message msg) {
				// Registering also logs the user in, because the returned user is stored.
				SharedPreUtil.saveUser((UserEntity) msg.obj);
				toastMsg("注册成功");
				finish();
			}
		});
	}
}
