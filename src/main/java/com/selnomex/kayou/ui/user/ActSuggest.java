/*
 * Feedback form: on submit it requires a logged-in user and non-empty text, sends the text with
 * the user's id through UserController.suggest, and on success shows a confirmation toast and
 * clears the field.
 */
package com.selnomex.kayou.ui.user;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.selnomex.kayou.R;
import com.selnomex.kayou.base.BaseActivityNormal;
import com.selnomex.kayou.base.BaseHandler;
import com.selnomex.kayou.controller.UserController;
import com.selnomex.kayou.util.ApplicationUtil;
import com.selnomex.kayou.util.StringUtil;

/**
 * <p>描述：建议</p>
 */
public class ActSuggest extends BaseActivityNormal implements View.OnClickListener {
	
	private EditText mEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kayou_user_suggest);
		initTitle("反馈");
		
		mEdit = (EditText) findViewById(R.id.user_suggest_edit);
		findViewById(R.id.user_suggest_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.user_suggest_submit:
			if(ApplicationUtil.checkLoginState(this)) {
				String str = mEdit.getText().toString();
				// Empty input is stopped here, before any request is made.
				if(StringUtil.isNullOrEmpty(str)) {
					toastMsg("请先输入反馈内容");
					return;
				}
				UserController.getInstance().suggest(this, mUserEntity.getUser_id(), str, new BaseHandler(this) {
					@Override
					public void onSuccess(Message msg) {
						toastMsg("反馈成功，我们会尽快处理的！");
						// The field is cleared only in onSuccess, so after a failed request the
						// text stays for another try.
						mEdit.setText("");
					}
				});
			}
			break;
		default:
			break;
		}
	}
}
