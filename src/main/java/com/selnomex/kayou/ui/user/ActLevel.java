/*
 * Level-task screen where each of five task entries opens the screen for that task. The three
 * forum tasks (reply, publish, praise) all open ActBbsHome, the profile task opens ActModify and
 * the suggestion task opens ActSuggest.
 */
package com.selnomex.kayou.ui.user;

import android.os.Bundle;
import android.view.View;

import com.selnomex.kayou.R;
import com.selnomex.kayou.base.BaseActivityNormal;
import com.selnomex.kayou.ui.bbs.ActBbsHome;

public class ActLevel extends BaseActivityNormal implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.kayou_user_level);
		initTitle("等级任务");

		findViewById(R.id.user_level_bbs_reply).setOnClickListener(this);
		findViewById(R.id.user_level_bbs_publish).setOnClickListener(this);
		findViewById(R.id.user_level_bbs_praise).setOnClickListener(this);
		findViewById(R.id.user_level_modify).setOnClickListener(this);
		findViewById(R.id.user_level_suggest).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any view id other than the five registered ones falls to default and does nothing.
		switch (v.getId()) {
		case R.id.user_level_bbs_reply:
			turnToActivity(ActBbsHome.class);
			break;
		case R.id.user_level_bbs_publish:
			turnToActivity(ActBbsHome.class);
			break;
		case R.id.user_level_bbs_praise:
			turnToActivity(ActBbsHome.class);
			break;
		case R.id.user_level_modify:
			turnToActivity(ActModify.class);
			break;
		case R.id.user_level_suggest:
			turnToActivity(ActSuggest.class);
			break;
		default:
			break;
		}
	}
}
