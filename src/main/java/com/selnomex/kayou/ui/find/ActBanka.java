/*
 * Lists banks to apply for a card at, on top of BaseActivityList. This subclass supplies the
 * layout, request URL, item parse class and row view, while the base class fetches the data and
 * holds it in mListView.mDataList. Tapping a row opens ActBankaSubmit for that bank, and the
 * title's right button opens ActCommentPublish.
 */
package com.selnomex.kayou.ui.find;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnomex.kayou.KayouConstant;
import com.selnomex.kayou.R;
import com.selnomex.kayou.base.BaseActivityList;
import com.selnomex.kayou.bean.BankEntity;
import com.selnomex.kayou.util.MyImageLoader;

import java.util.Map;

public class ActBanka extends BaseActivityList<BankEntity>{

	@Override
	protected void onCreateView() {
		super.onCreateView();
		setContentView(R.layout.kayou_find_banka);
		mContainer = (LinearLayout) findViewById(R.id.find_banka_content);
		initTitle("办卡");
		init(true);
	}
	
	@Override
	public void onTitleRightBtnClick() {
		turnToActivity(ActCommentPublish.class);
	}
	
	
	
	
	@Override
	protected void onCompleted() {
	}

	@Override
	protected Class<BankEntity> getParseClass() {
		return BankEntity.class;
	}

	@Override
	protected String getRequstUrl() {
		return KayouConstant.Url_BankList;
	}

	@Override
	protected Map<String, String> getRequstParams(Map<String, String> params) {
		// Ignores the incoming map and returns null, so the bank list request gets no extra
		// parameters.
		return null;
	}

	@Override
	protected View getView(int i, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: a new row is inflated and its ViewHolder stored in the tag only when
		// no old view is passed in.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.kayou_kaju_item, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.kaju_item_img);
			holder.name = (TextView) convertView.findViewById(R.id.kaju_item_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final BankEntity entity = mListView.mDataList.get(i);
		MyImageLoader.display(entity.getBank_img(), this, holder.img);
		holder.name.setText(entity.getBank_name());
		// The listener is set again on every bind so that a recycled row opens the bank it now
		// shows, not the one it first showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				turnToActivity(entity,"key_kayou_normal",ActBankaSubmit.class);
			}
		});
		return convertView;
	}
	
	static class ViewHolder{
		ImageView img;
		TextView name;
	}

}
