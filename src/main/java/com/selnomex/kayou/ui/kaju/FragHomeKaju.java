/*
 * Lists banks from the bank-list URL in a home-screen fragment. Tapping a bank opens ActBankDetail
 * with the city chosen in the hosting ActHome and that bank.
 */
package com.selnomex.kayou.ui.kaju;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnomex.kayou.KayouConstant;
import com.selnomex.kayou.R;
import com.selnomex.kayou.base.BaseFragmentList;
import com.selnomex.kayou.bean.BankEntity;
import com.selnomex.kayou.ui.ActHome;
import com.selnomex.kayou.util.MyImageLoader;

import java.util.Map;

public class FragHomeKaju extends BaseFragmentList<BankEntity> {

	@Override
	protected void initLayout(LinearLayout layout) {
		super.initLayout(layout);
		initTitle("卡聚");
		mContentView.findViewById(R.id.title_left_btn).setVisibility(View.GONE);
		mContentView.findViewById(R.id.title_right_btn).setVisibility(View.GONE);
		// Sets the list's mIsOnlyOnePage flag, so the bank list is treated as a single page.
		mListView.mIsOnlyOnePage = true;
	}
	
	@Override
	protected void onCompleted() {}

	@Override
	protected Class<BankEntity> getParseClass() {
		return BankEntity.class;
	}

	@Override
	protected String getRequstUrl() {
		return KayouConstant.Url_BankList;
	}
	
	/**
	 * Adds no request parameters; the base class receives null.
	 */
	@Override
	protected Map<String, String> getRequstParams(Map<String, String> params) {
		return null;
	}

	/**
	 * Caches a row's two views in its tag so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder
	{
		ImageView img;
		TextView name;
	}
	
	@Override
	protected View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		final BankEntity entity;
		// convertView is null only for a new row. Otherwise the holder from its tag is reused and
		// the row is simply refilled.
		if(convertView == null)
		{
			convertView = mInflater.inflate(R.layout.kayou_kaju_item, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.kaju_item_img);
			holder.name = (TextView) convertView.findViewById(R.id.kaju_item_name);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder) convertView.getTag();
		
		entity = mListView.mDataList.get(position);
		MyImageLoader.display(entity.getBank_img(), mContext, holder.img);
		holder.name.setText(entity.getBank_name());
		// The listener is set again on every bind, so a recycled row opens the bank now at this
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// The fragment must be hosted by ActHome. The city is read from it at tap time,
				// and without a city the user is asked to choose one first.
				if(((ActHome) mContext).mCityEntity == null)
					toastMsg("请先选择城市");
				else
					turnToActivity(new Object[]{((ActHome) mContext).mCityEntity, entity}, "key_kayou_normal", ActBankDetail.class);
			}
		});
		return convertView;
	}
}
