/*
 * Lists the stores of a ShopDetailEntity passed under "key_kayou_normal". Each row has one button
 * that opens ActShopMap for that store and another that offers the store's phone number before
 * placing a call. BaseActivityList supplies the list machinery and receives this class's parse
 * class, URL and parameters. onCompleted ignores whatever that request delivers and sizes the list
 * from mShops, while getView reads each row's data from mShops by position.
 */
package com.selnomex.kayou.ui.find;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnomex.kayou.KayouConstant;
import com.selnomex.kayou.R;
import com.selnomex.kayou.base.BaseActivityList;
import com.selnomex.kayou.bean.CityEntity;
import com.selnomex.kayou.bean.ShopAddrEntity;
import com.selnomex.kayou.bean.ShopDetailEntity;
import com.selnomex.kayou.util.SharedPreUtil;

import de.prinomex.picturechooser.dialog.CustomPopDialog;
import de.prinomex.picturechooser.dialog.DialogItemEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActShop extends BaseActivityList<CityEntity> {
	private String mFriendId = "";
	/**
	 * Read from the intent in onCreateView; getView and onCompleted both need it set.
	 */
	private List<ShopAddrEntity> mShops;

	private List<Integer> openItemIndexArr = new ArrayList<>();

	@Override
	protected void onCreateView() {
		super.onCreateView();

		ShopDetailEntity detail = (ShopDetailEntity) getIntent().getSerializableExtra("key_kayou_normal");
		// getStoreList is called on the extra directly, so the intent must carry a
		// ShopDetailEntity under this key.
		mShops = detail.getStoreList();

		initTitle("参与优惠的门店");
		init();
	}

	@Override
	public void onTitleRightBtnClick() {
		turnToActivity(ActCommentPublish.class);
	}

	@Override
	protected void onCompleted() {
		mContainer.removeAllViews();
		mContainer.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		// One empty CityEntity per store makes the adapter's row count equal mShops.size(); with 2
		// stores it holds 2 entries and getView is asked for positions 0 and 1.
		mListView.mDataList = new ArrayList<>();
		int size = mShops.size();
		for (int i = 0; i < size; i++) {
			mListView.mDataList.add(new CityEntity());
		}
		mListView.notifyDataSetChanged();
	}

	@Override
	protected View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.kayou_find_type_shop_item, parent, false);

			holder = new ViewHolder();
			holder.name = ((TextView) convertView.findViewById(R.id.find_type_shop_item_name));
			holder.addr = ((TextView) convertView.findViewById(R.id.find_type_shop_item_addr));
			holder.locBtn = convertView.findViewById(R.id.find_type_shop_item_loc);
			holder.callBtn = convertView.findViewById(R.id.find_type_shop_item_call);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ShopAddrEntity entity = mShops.get(position);
		holder.name.setText(entity.getStore_name());
		holder.addr.setText(entity.getStore_address());

		// Listeners are reassigned on every bind because recycled rows keep their holder; each new
		// listener captures the entity for the current position.
		holder.locBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				turnToActivity(entity, "key_kayou_normal", ActShopMap.class);
			}
		});

		holder.callBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<DialogItemEntity> items = new ArrayList<>();
				items.add(new DialogItemEntity(entity.getStore_con(), 0));

				new CustomPopDialog(ActShop.this, items, new CustomPopDialog.PopDialogCallBack() {
					@Override
					public void onClick(String tag) {
						// ACTION_CALL places the call without a dialer confirmation; for the store
						// set up in ActSearch the URI is tel:02800000000.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + entity.getStore_con()));
						startActivity(intent);
					}

					@Override
					public void onCancel() {
					}
				}).show();
			}
		});

		return convertView;
	}

	@Override
	protected Class<CityEntity> getParseClass() {
		return CityEntity.class;
	}

	@Override
	protected String getRequstUrl() {
		return KayouConstant.Url_AreaList;
	}

	@Override
	protected Map<String, String> getRequstParams(Map<String, String> emptyParam) {
		emptyParam.put("userId", SharedPreUtil.getUserId(this));
		emptyParam.put("friendId", mFriendId);
		return emptyParam;
	}

	static class ViewHolder {
		TextView name;
		TextView addr;
		ImageView cover;
		View locBtn;
		View callBtn;
	}

}
