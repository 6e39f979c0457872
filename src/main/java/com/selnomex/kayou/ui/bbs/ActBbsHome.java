/*
 * Hosts FragHomeBbs as its only fragment and forwards the optional bank extra to it as an
 * argument, unchanged, or null when absent.
 */
package com.selnomex.kayou.ui.bbs;

import android.os.Bundle;

import com.selnomex.kayou.R;
import com.selnomex.kayou.base.BaseFragActivity;

/**
 * <p>描述：社区（二级页面）</p>
 * The community page as a screen of its own. A KajuDetailEntity under key_kayou_normal presets it
 * to that bank.
 */
public class ActBbsHome extends BaseFragActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kayou_bbs_home);
		FragHomeBbs bbs = new FragHomeBbs();
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_kayou_normal", getIntent().getSerializableExtra("key_kayou_normal"));
		bbs.setArguments(bundle);
		changeFragment(bbs, false);
	}

	@Override
	public void onBackPressed() {
		// Finishes directly and skips the default back handling.
		finish();
	}
}
