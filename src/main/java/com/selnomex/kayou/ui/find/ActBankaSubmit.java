/*
 * Collects a name and phone number to apply for a card at the bank passed in the intent. A submit
 * first validates both fields, then shows a progress dialog and sends the request through
 * KajuController. The reply closes the dialog; on success it also clears the form and opens the
 * bank's web page.
 */
package com.selnomex.kayou.ui.find;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.selnomex.kayou.KayouConstant;
import com.selnomex.kayou.R;
import com.selnomex.kayou.base.BaseActivityNormal;
import com.selnomex.kayou.base.BaseHandler;
import com.selnomex.kayou.bean.BankEntity;
import com.selnomex.kayou.controller.KajuController;
import com.selnomex.kayou.ui.ActWebView;
import com.selnomex.kayou.util.StringUtil;

public class ActBankaSubmit extends BaseActivityNormal implements View.OnClickListener{

	/**
	 * Bank chosen in ActBanka, read from the serializable intent extra; its id goes into the
	 * request, and its URL and name go to the web view.
	 */
	private BankEntity mEntity;
	private EditText mName ,mPhone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kayou_find_banka_submit);
		mEntity = (BankEntity) getIntent().getSerializableExtra("key_kayou_normal");
		initTitle("我要办卡");
		initView();
	}
	
	private void initView(){
		mName = (EditText) findViewById(R.id.find_banka_submit_name);
		mPhone = (EditText) findViewById(R.id.find_banka_submit_phone);
		findViewById(R.id.find_banka_submit_btn).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.find_banka_submit_btn:
			submit();
			break;

		default:
			break;
		}
	}
	
	private void submit(){
		String nameStr = mName.getText().toString();
		String phoneStr = mPhone.getText().toString();
		if(checkInfo(nameStr, phoneStr)){
			showProgreessDialog("拼命登录中，请稍后...");
			KajuController.getInstance().doBanka(this,mEntity.getBank_id(), nameStr, phoneStr, new BaseHandler(this){

				@Override
				public void onSuccess(Message msg) {
				}

				// This override does not call super, so the whole reply is handled here; the
				// dialog is closed on both success and failure, and msg.what alone decides which.
				@Override
				public void dispatchMessage(Message msg) {
					dismissProgressDialog();
					if (msg.what == KayouConstant.HTTP_SUCCESS) {
						toastMsg("申请成功");
						mName.setText("");
						mPhone.setText("");
						// The bank URL and name are passed as a two-element array under one key
						// for ActWebView.
						turnToActivity(new Object[]{mEntity.getBank_url(),mEntity.getBank_name()}, "key_kayou_normal", ActWebView.class);
					} else {
						toastMsg("申请失败");
					}
				}
				
			});
		}
	}
	
	/**
	 * Checks run in order: name empty, phone empty, phone format. Only the first failure is shown
	 * as a toast, and true is returned only when all three pass.
	 */
	private boolean checkInfo(String nameStr,String phoneStr) {
		boolean result = false;
		if (StringUtil.isNullOrEmpty(nameStr)) {
			Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
		} else if (StringUtil.isNullOrEmpty(phoneStr)) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if (!StringUtil.patternCellPhoneNumber(phoneStr)) {
			Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;

	}

	

}
