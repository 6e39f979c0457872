/*
 * Login screen with phone and password, plus QQ and Weibo third-party login. Both paths reach the
 * server through UserController with a BaseHandler. On success the user is saved through
 * SharedPreUtil, mIsResultOk is set and onBackPressed is called, which returns RESULT_OK and
 * closes the screen. Weibo single sign-on needs onActivityResult, which forwards every result to
 * mSsoHandler to finish authorization.
 */
package com.selnomex.kayou.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.selnomex.kayou.KayouConstant;
import com.selnomex.kayou.R;
import com.selnomex.kayou.base.BaseActivity;
import com.selnomex.kayou.base.BaseHandler;
import com.selnomex.kayou.bean.UserEntity;
import com.selnomex.kayou.controller.UserController;
import com.selnomex.kayou.thirdpart.LoginProcess;
import com.selnomex.kayou.thirdpart.LoginUtil;
import com.selnomex.kayou.util.SharedPreUtil;
import com.selnomex.kayou.util.StringUtil;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * 登录
 * 
 */
public class ActLogin extends BaseActivity implements View.OnClickListener,
		Handler.Callback {

	/**
	 * Codes handled by handleMessage: cancel and error close the dialog and show a toast, while
	 * complete does nothing.
	 */
	private static final int MSG_AUTH_CANCEL = 1;
	private static final int MSG_AUTH_ERROR = 2;
	private static final int MSG_AUTH_COMPLETE = 3;

	private EditText mPhone;
	private EditText mPwd;
	/**
	 * Set only after a successful login. A plain back press leaves it false, so no result is set
	 * and the caller gets the default RESULT_CANCELED.
	 */
	private boolean mIsResultOk = false;
	/**
	 * Kept as a field so onActivityResult can pass the Weibo result back to it.
	 */
	private SsoHandler mSsoHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kayou_user_login_phone);
		initTitle("登录");
		mPhone = (EditText) this.findViewById(R.id.user_login_phone);
		mPwd = (EditText) this.findViewById(R.id.user_login_pwd);

		this.findViewById(R.id.user_login_submit).setOnClickListener(this);
		this.findViewById(R.id.user_login_regist).setOnClickListener(this);
		this.findViewById(R.id.user_login_phone_thirdpart_qq).setOnClickListener(this);
		this.findViewById(R.id.user_login_phone_thirdpart_wechat).setOnClickListener(this);
		this.findViewById(R.id.user_login_phone_thirdpart_weibo).setOnClickListener(this);
		this.findViewById(R.id.user_login_phone_thirdpart_mail).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Reached both from the back key and from the success handlers, so the result is set in
		// one place.
		if (mIsResultOk) {
			Intent intent = new Intent();
			this.setResult(RESULT_OK, intent);
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_login_submit:
			submit();
			break;
		case R.id.user_login_regist:
			Intent intent = new Intent(this, ActRegist.class);
			startActivity(intent);
			break;
		case R.id.user_login_phone_thirdpart_qq:
			LoginUtil.authQQ(this, new LoginProcess() {
				@Override
				public void onComplete(String commitId, String nick,
						String imgUrl, String cellphone) {
					// The QQ id goes in the first id slot; the WeChat and Weibo slots are null.
					doPlatformLogin(commitId, null, null, nick, cellphone, imgUrl);
				}
			});
			break;
		case R.id.user_login_phone_thirdpart_weibo:
			WeiboAuth mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY",
					"https://api.weibo.com/oauth2/default.html",
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			// A new SsoHandler is made on every Weibo tap and replaces the earlier one.
			mSsoHandler = new SsoHandler(ActLogin.this, mWeiboAuth);
			LoginUtil.authSina(this, new LoginProcess() {
				@Override
				public void onComplete(String commitId, String nick,
						String imgUrl, String cellphone) {
					// The Weibo id goes in the third id slot; the QQ and WeChat slots are null.
					doPlatformLogin(null, null, commitId, nick, cellphone, imgUrl);
				}
			}, mSsoHandler);
			break;
		default:
			break;
		}
	}

	private void submit() {
		// validate
		String usernameStr = mPhone.getText().toString();
		String passStr = mPwd.getText().toString();
		if (checkInfo(usernameStr, passStr)) {
			showProgreessDialog("拼命登录中，请稍后...");
			UserController.getInstance().userLogin(this, usernameStr, passStr,
					new BaseHandler(this) {
						@Override
						public void dispatchMessage(Message msg) {
							// The dialog closes on any reply before the result code is checked.
							dismissProgressDialog();
							if (msg.what == KayouConstant.HTTP_SUCCESS) {
								onSuccess(msg);
							} else {
								toastMsg("登录失败");
							}
						}

						@Override
						public void onSuccess(Message msg) {
							// A success code with a null user object is still reported as a failed
							// login.
							UserEntity user = (UserEntity) msg.obj;
							if (null != user) {
								SharedPreUtil.saveUser(user);
								mIsResultOk = true;
								ActLogin.this.onBackPressed();
							} else {
								toastMsg("登录失败");
							}
						}
					});
		}
	}

	/**
	 * Checks the rules in order and toasts only the first one that fails; for example, an empty
	 * phone and an empty password show only the empty-account message.
	 */
	private boolean checkInfo(String usernameStr, String pwdStr) {
		boolean ret = false;
		if (StringUtil.isNullOrEmpty(usernameStr)) {
			Toast.makeText(this, "账号不能为空", Toast.LENGTH_SHORT).show();
		} else if (StringUtil.isNullOrEmpty(pwdStr)) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (!StringUtil.patternCellPhoneNumber(usernameStr)) {
			Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
		} else {
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Each caller in this class fills exactly one of the three id slots and passes null for the
	 * other two.
	 */
	public void doPlatformLogin(String qqId, String wxId, String sinaId, String nickName, String cellphone, String photo) {
		showProgreessDialog("登录中...");
		UserController.getInstance().userThirdpartLogin(this, qqId, wxId, sinaId, nickName, cellphone, photo,
				new BaseHandler(ActLogin.this) {
					@Override
					public void dispatchMessage(Message msg) {
						dismissProgressDialog();
						if (msg.what == KayouConstant.HTTP_SUCCESS) {
							onSuccess(msg);
						} else {
							toastMsg("登录失败");
						}
					}

					@Override
					public void onSuccess(Message msg) {
						UserEntity user = (UserEntity) msg.obj;
						if (null != user) {
							SharedPreUtil.saveUser(user);
							mIsResultOk = true;
							ActLogin.this.onBackPressed();
						} else {
							toastMsg("登录失败");
						}
					}
				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mSsoHandler != null) {
			// Forwarded regardless of request code; mSsoHandler is null until Weibo login has been
			// tapped.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_AUTH_CANCEL:
			dismissProgressDialog();
			toastMsg("授权操作已取消");
			break;
		case MSG_AUTH_ERROR:
			dismissProgressDialog();
			toastMsg("授权操作出错啦");
			break;
		case MSG_AUTH_COMPLETE:
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}
}
