/*
 * Drives login, registration and third-party sign-in through the real screens against the test
 * server. The gated test reaches the login screen from the feedback screen's submit button. It
 * goes through each input check in order, then logs in and checks both the stored user and the
 * chat account. The registration tests get the SMS code from the messages the server recorded,
 * through sendCode. The QQ and Weibo tests set the account that Tencent and WeiboAuth return, then
 * sign in twice and expect the same user id, which shows the second sign-in found the user the
 * first one created.
 */
package com.selnomex.kayou.user;

import android.app.Activity;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.selnomex.kayou.KayouConstant;
import com.selnomex.kayou.R;
import com.selnomex.kayou.bean.UserEntity;
import com.selnomex.kayou.ui.user.ActLogin;
import com.selnomex.kayou.ui.user.ActRegist;
import com.selnomex.kayou.ui.user.ActSuggest;
import com.selnomex.kayou.util.SharedPreUtil;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-3: ActLogin (reached through a login gate), ActRegist, and QQ and Weibo sign-in. */
public class LoginTest extends UserTestBase {

	@Test
	public void gatedActionOpensLoginWhichChecksAndLogsIn() throws Exception {
		// The chat manager keeps state between tests, so it is reset before the account is
		// created.
		EMChatManager.getInstance().reset();
		// The data file's user has its chat account from its registration.
		EMChatManager.getInstance().createAccountOnServer("u1001", KayouConstant.EASY_MOB_PWD);
		ActSuggest suggest = start(ActSuggest.class, new Intent());
		// With no user logged in, submitting feedback opens the login screen for a result.
		click(suggest, R.id.user_suggest_submit);
		Intent intent = shadowOf(suggest).getNextStartedActivityForResult().intent;
		assertEquals(ActLogin.class.getName(), intent.getComponent().getClassName());

		final ActLogin login = start(ActLogin.class, intent);
		click(login, R.id.user_login_submit);
		// Each click stops at the first failing check: an empty account first, then an empty
		// password, then the phone format.
		assertEquals("账号不能为空", toast());
		type(login, R.id.user_login_phone, "13800138000");
		click(login, R.id.user_login_submit);
		assertEquals("密码不能为空", toast());
		// This ten-digit number starting with 2 fills the account field but is refused for its
		// format.
		type(login, R.id.user_login_phone, "2380013800");
		type(login, R.id.user_login_pwd, "123456");
		click(login, R.id.user_login_submit);
		assertEquals("手机号格式不正确", toast());

		type(login, R.id.user_login_phone, "13800138000");
		type(login, R.id.user_login_pwd, "wrong");
		click(login, R.id.user_login_submit);
		waitToast("登录失败");
		// A failed login stores no user and keeps the screen open.
		assertNull(SharedPreUtil.getUser(login));
		assertTrue(!login.isFinishing());

		type(login, R.id.user_login_pwd, "123456");
		click(login, R.id.user_login_submit);
		waitFor(() -> login.isFinishing());
		// RESULT_OK goes back to the gated screen that asked for the login.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("u-1001", SharedPreUtil.getUser(RuntimeEnvironment.getApplication()).getUser_id());
		assertEquals("u1001", EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void registersWithTheCodeSentBySms() {
		ActLogin login = start(ActLogin.class, new Intent());
		click(login, R.id.user_login_regist);
		Intent intent = opened(login, ActRegist.class);
		final ActRegist regist = start(ActRegist.class, intent);

		type(regist, R.id.user_regist_phone, "1234");
		click(regist, R.id.user_regist_get_code);
		assertEquals("手机号格式不正确", toast());

		String phone = newPhone();
		type(regist, R.id.user_regist_phone, phone);
		String code = sendCode(regist, phone);
		// A code with an extra leading x must be refused before the password is checked.
		type(regist, R.id.user_regist_code, "x" + code);
		type(regist, R.id.user_regist_pwd, "secret");
		click(regist, R.id.user_regist_submit);
		assertEquals("验证码不正确", toast());
		type(regist, R.id.user_regist_code, code);
		// With the right code, an empty password is the next thing caught.
		type(regist, R.id.user_regist_pwd, "");
		click(regist, R.id.user_regist_submit);
		assertEquals("密码不能为空", toast());

		type(regist, R.id.user_regist_pwd, "secret");
		click(regist, R.id.user_regist_submit);
		// Submitting opens an agreement dialog, and registration goes ahead only once it is
		// accepted.
		clickInDialog("同意并注册");
		waitFor(() -> regist.isFinishing());
		assertEquals(phone, SharedPreUtil.getUser(RuntimeEnvironment.getApplication()).getUser_phone());
		// The new account logs in with its password.
		assertEquals(phone, login(phone, "secret").getUser_phone());
	}

	@Test
	public void refusesARegisteredPhone() {
		ActRegist regist = start(ActRegist.class, new Intent());
		type(regist, R.id.user_regist_phone, "13800138000");
		// The code is valid here, so the refusal can only come from the server, because this phone
		// is already registered.
		type(regist, R.id.user_regist_code, sendCode(regist, "13800138000"));
		type(regist, R.id.user_regist_pwd, "secret");
		click(regist, R.id.user_regist_submit);
		clickInDialog("同意并注册");
		waitToast("请求失败了");
		assertTrue(!regist.isFinishing());
		assertNull(SharedPreUtil.getUser(regist));
	}

	/** Asks for a code and reads it from the message the gateway received. */
	private static String sendCode(ActRegist regist, final String phone) {
		// Counting messages before the request proves that a new one was recorded, not an older
		// one.
		final int before = server.smsSent().size();
		click(regist, R.id.user_regist_get_code);
		waitToast("短信获取成功");
		List<String[]> sent = server.smsSent();
		String[] last = sent.get(sent.size() - 1);
		assertTrue(sent.size() > before);
		assertEquals(phone, last[0]);
		// Removes every non-digit, so the text around the code is ignored: "code 1234." gives
		// 1234.
		return last[1].replaceAll("\\D", "");
	}

	@Test
	public void qqFindsOrCreatesItsUser() {
		// A fresh open id each run means the first sign-in creates a new user.
		String openId = "QQ" + newPhone();
		Tencent.setAccount(openId, "企鹅用户", "http://q.qlogo.example/1.png");
		final UserEntity first = loginWith(R.id.user_login_phone_thirdpart_qq);
		assertEquals(openId, first.getQq());
		assertEquals("企鹅用户", first.getUser_name());
		// The chat sign-in completes after the login screen closes, so it is polled.
		waitFor(() -> chatId(first).equals(EMChatManager.getInstance().getCurrentUser()));
		// Clearing the stored user makes the second run a full sign-in.
		SharedPreUtil.clearUser(RuntimeEnvironment.getApplication());
		// Signing in again finds the same user.
		assertEquals(first.getUser_id(), loginWith(R.id.user_login_phone_thirdpart_qq).getUser_id());
	}

	@Test
	public void weiboFindsOrCreatesItsUser() {
		// A fresh uid each run means the first sign-in creates a new user.
		String uid = newPhone().substring(1);
		WeiboAuth.setAccount(uid, "微博用户", "http://tva.sinaimg.example/1.jpg");
		UserEntity first = loginWith(R.id.user_login_phone_thirdpart_weibo);
		assertEquals(uid, first.getSina());
		assertEquals("微博用户", first.getUser_name());
		// A Weibo user gets no QQ id, whether the server leaves the field null or empty.
		assertTrue(first.getQq() == null || first.getQq().isEmpty());
		SharedPreUtil.clearUser(RuntimeEnvironment.getApplication());
		assertEquals(first.getUser_id(), loginWith(R.id.user_login_phone_thirdpart_weibo).getUser_id());
	}

	@Test
	public void withoutAnAccountNothingHappens() {
		// With no account set, the QQ click changes nothing, and the Weibo click shows 取消授权.
		Tencent.setAccount(null, null, null);
		WeiboAuth.setAccount(null, null, null);
		ActLogin login = start(ActLogin.class, new Intent());
		click(login, R.id.user_login_phone_thirdpart_qq);
		settle();
		click(login, R.id.user_login_phone_thirdpart_weibo);
		assertEquals("取消授权", toast());
		settle();
		assertNull(SharedPreUtil.getUser(login));
		assertTrue(!login.isFinishing());
	}

	/**
	 * Waits for the login screen to finish, then returns the user it stored. A sign-in that fails
	 * never finishes the screen.
	 */
	private UserEntity loginWith(int button) {
		final ActLogin login = start(ActLogin.class, new Intent());
		click(login, button);
		waitFor(() -> login.isFinishing());
		return SharedPreUtil.getUser(login);
	}
}
