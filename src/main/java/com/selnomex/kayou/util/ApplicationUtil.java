/*
 * Static helpers used across the app. checkLoginState is the login gate: a user stored in
 * SharedPreUtil means logged in. Otherwise it opens ActLogin for a result, so the calling activity
 * or fragment can react in onActivityResult once login is done. onExitBy2Click keeps the time of
 * the last back press in a static field that all activities share.
 */
package com.selnomex.kayou.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.selnomex.kayou.KayouConstant;
import com.selnomex.kayou.ManagerApplication;
import com.selnomex.kayou.ui.user.ActLogin;

/**
 * App-wide helpers: context, network, screen, login gate, exit and market.
 */
public class ApplicationUtil {

	/**
	 * Time of the last back press seen by onExitBy2Click; 0 before the first.
	 */
	private static long mExitTime = 0;

	public static Context getApplicationContext() {
		return ManagerApplication.getInstance().getApplicationContext();
	}

	public static boolean isNetWorkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network the info is null, which counts as disconnected.
		return info != null && info.isConnected();
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
		// 0.5 = 5 px instead of 4.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * True when a user is logged in. Otherwise opens the login screen (for result
	 * RESULT_CODE_LOGIN_REGIST when started from an activity) and returns false.
	 */
	public static boolean checkLoginState(Context context) {
		if (SharedPreUtil.getUser(context) != null) {
			return true;
		}
		Intent intent = new Intent(context, ActLogin.class);
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, KayouConstant.RESULT_CODE_LOGIN_REGIST);
		} else {
			// Starting an activity from a context that is not an activity needs a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		return false;
	}

	/**
	 * As checkLoginState(Context), but the login screen is started from the fragment, so its
	 * result comes back to the fragment.
	 */
	public static boolean checkLoginState(Fragment fragment) {
		if (SharedPreUtil.getUser(fragment.getActivity()) != null) {
			return true;
		}
		Intent intent = new Intent(fragment.getActivity(), ActLogin.class);
		// The fragment's own onActivityResult receives RESULT_CODE_LOGIN_REGIST.
		fragment.startActivityForResult(intent, KayouConstant.RESULT_CODE_LOGIN_REGIST);
		return false;
	}

	/**
	 * The first back press only toasts; a second one within 2 seconds finishes the activity.
	 */
	public static void onExitBy2Click(Activity activity) {
		long now = System.currentTimeMillis();
		// Presses at 0 s and 1.5 s exit; a second press at 2.5 s only toasts again and restarts
		// the window.
		if (now - mExitTime > 2000) {
			Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			mExitTime = now;
		} else {
			// Reset so that the next screen using this starts over, with its first press toasting
			// instead of exiting.
			mExitTime = 0;
			activity.finish();
		}
	}

	/**
	 * Opens this app's page in the installed market app.
	 */
	public static void turnToMarket(Activity activity) {
		Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "没有找到应用市场", Toast.LENGTH_SHORT).show();
		}
	}
}
