/*
 * Standalone host for FragUsercenter: it shows the fragment with an argument bundle, hides the
 * layout's header view shortly after creation, forwards activity results to the fragment and
 * closes itself on back press.
 */
package com.selnomex.kayou.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.selnomex.kayou.R;
import com.selnomex.kayou.base.BaseFragActivity;

/**
 * <p>描述：个人中心</p>
 */
public class ActUsercenter extends BaseFragActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.kayou_user_usercenter_layout_act);
		FragUsercenter usercenter = new FragUsercenter();
		Bundle bundle = new Bundle();
		bundle.putString("key_kayou_normal", "key_kayou_normal");
		usercenter.setArguments(bundle);
		changeFragment(usercenter, false);
		// The header view is hidden 200 ms after creation rather than inside onCreate itself.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				findViewById(R.id.user_usercenter_layout_act_header_content).setVisibility(View.GONE);
			}
		}, 200);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The header picker is started by the activity, so its result is handed on as ActHome does.
		mFragManager.findFragmentByTag(FragUsercenter.class.getName()).onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back always finishes this activity directly instead of calling super.
		finish();
	}
}
