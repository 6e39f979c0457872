/*
 * Runs a screen for writing a forum post with a title, body text, a parent and sub category, and a
 * grid of picked pictures. The category data comes from a BbsEntity in the launching intent:
 * ParentAdapter lists the parents and, when the selected parent changes, builds a SubAdapter for
 * the second grid, and both write the chosen codes into mParentTypeId and mSubTypeId. Pictures
 * come back from PopDialog or the preview screen through onActivityResult, which replaces
 * mImgPathList and refreshes SelectedPictureAdapter. Submitting uploads the picture files with
 * FileController first, then hands the returned picture list, the text and the category codes to
 * BbsController.addBbs.
 */
package com.selnomex.kayou.ui.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.selnomex.kayou.KayouConstant;
import com.selnomex.kayou.R;
import com.selnomex.kayou.base.BaseActivity;
import com.selnomex.kayou.base.BaseHandler;
import com.selnomex.kayou.bean.BankEntity;
import com.selnomex.kayou.bean.BbsEntity;
import com.selnomex.kayou.bean.BbsSubTypeEntity;
import com.selnomex.kayou.bean.BbsTypeDictsEntity;
import com.selnomex.kayou.bean.PublishPicEntity;
import com.selnomex.kayou.controller.BbsController;
import com.selnomex.kayou.controller.FileController;
import com.selnomex.kayou.ui.find.AutoHeightGridView;
import com.selnomex.kayou.util.ApplicationUtil;
import com.selnomex.kayou.util.BitmapUtil;
import com.selnomex.kayou.util.MyImageLoader;
import com.selnomex.kayou.util.StringUtil;
import com.selnomex.kayou.widget.AutoSizeGridView;
import com.velrovex.pickpic.PictureSelectMain;

import de.prinomex.picturechooser.dialog.PopDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActBbsPublish extends BaseActivity
{
	/**
	 * Picture limit: the grid stops offering the add tile once the list holds this many paths, and
	 * the same value is passed to the picker dialog and the preview screen.
	 */
	private final int MAXL_IMG_SIZE = 6;
	
	private EditText mTitle, mText;
	private BbsEntity mEntity;
	private AutoSizeGridView mParentGroup, mSubGroup;
	private SelectedPictureAdapter mGridAdapter;
	/**
	 * Colour handed to the picker dialog and the preview screen; nothing in this class changes it
	 * from 0.
	 */
	private int mTitleColor = 0;
	/**
	 * Picture file paths shared by the grid adapter, the picker dialog, the preview intent and the
	 * upload map.
	 */
	private List<String> mImgPathList = new ArrayList<String>();
	/**
	 * Category codes sent with the post, written by the adapters as rows are drawn or clicked;
	 * they stay empty if no row is ever selected.
	 */
	private String mParentTypeId = "", mSubTypeId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kayou_bbs_publish);
		initTitle("发帖");
		
		// ParentAdapter reads this entity's lists in its field initializers, so the extra must be
		// present and must be read before initView creates the adapter.
		mEntity = (BbsEntity) getIntent().getSerializableExtra(
				"key_kayou_normal");
		
		initView();
	}
	
	private void initView()
	{
		mTitle = (EditText) findViewById(R.id.bbs_publish_title);
		mText = (EditText) findViewById(R.id.bbs_publish_content);
		AutoHeightGridView mGrid = (AutoHeightGridView) findViewById(R.id.bbs_publish_grid);
		mParentGroup = (AutoSizeGridView) findViewById(R.id.bbs_publish_parent_group);
		mSubGroup = (AutoSizeGridView) findViewById(R.id.bbs_publish_sub_group);
		
		mParentGroup.setAdapter(new ParentAdapter(LayoutInflater.from(this)));
		mGridAdapter = new SelectedPictureAdapter();
		mGrid.setAdapter(mGridAdapter);
		
		findViewById(R.id.find_bbs_publish_submit).setOnClickListener(
				new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						onTitleRightBtnClick();
					}
				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result touches the list; the picker's cancel callback calls this method with
		// 0, so it falls straight through.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case KayouConstant.RESULT_CODE_PICPICK:
				// The picker returns all chosen paths joined by this separator. An empty result
				// splits into one empty string, which is not added.
				String[] results = data.getStringExtra("photo").split(
						"~!@#wh~!@#");
				// The returned set replaces the list instead of adding to it, since the picker was
				// given the current list to start from.
				mImgPathList.clear();
				for (String p : results)
				{
					if (p.length() > 0)
						mImgPathList.add(p);
				}
				break;
			}
			// The grid refresh runs for any OK result, whatever its request code.
			mGridAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onTitleRightBtnClick()
	{
		final String title = mTitle.getText().toString(), text = mText
				.getText().toString();
		if (StringUtil.isNullOrEmpty(title))
		{
			toastMsg("请先输入帖子标题哦");
			return;
		}
		if (StringUtil.isNullOrEmpty(text))
		{
			toastMsg("请先输入帖子内容哦");
			return;
		}
		// Without a connection the submit stops here, before any upload starts or any dialog is
		// shown.
		if (!ApplicationUtil.isNetWorkConnected(ActBbsPublish.this))
		{
			return;
		}
		
		// 上传文件
		Map<String, File> files = new HashMap<String, File>();
		// Each path is its own map key, so a duplicate path uploads once; with no pictures an
		// empty map is still sent.
		for (String p : mImgPathList)
		{
			files.put(p, new File(p));
		}
		
		showProgreessDialog("图片上传中...");
		// The post is sent in two stages: this handler's onSuccess starts addBbs with msg.obj cast
		// to the uploaded picture list, so the post is only made after the upload succeeds.
		new FileController(new BaseHandler(ActBbsPublish.this)
		{
			
			@Override
			public void dispatchMessage(Message msg)
			{
				super.dispatchMessage(msg);
				// On success the dialog is left open, and the second stage changes its text
				// instead of reopening it.
				if (msg.what != KayouConstant.HTTP_SUCCESS)
				{
					dismissProgressDialog();
				}
			}
			
			@Override
			public void onSuccess(Message msg)
			{
				showProgreessDialog("提交信息中...");
				BbsController.getInstance().addBbs(ActBbsPublish.this,
						mUserEntity.getUser_id(), title, text,
						mParentTypeId, mSubTypeId, (List<PublishPicEntity>) msg.obj,
						new BaseHandler(ActBbsPublish.this)
						{
							@Override
							public void dispatchMessage(Message msg)
							{
								super.dispatchMessage(msg);
								// The posting handler closes the dialog on every message, whether
								// or not it reports success.
								dismissProgressDialog();
							}
							
							@Override
							public void onSuccess(Message msg)
							{
								// Only the two text fields are cleared after posting; the chosen
								// categories and pictures stay as they were.
								mTitle.setText("");
								mText.setText("");
								
								toastMsg("发表成功");
							}
						});
			}
		}).execute(KayouConstant.Url_UploadBbs, files);
	}
	
	protected class ParentAdapter extends BaseAdapter
	{
		LayoutInflater mInflater;
		final List<BbsTypeDictsEntity> parents = mEntity.getTypeDicts();
		final List<BankEntity> banks = mEntity.getBanks();
		final List<BbsTypeDictsEntity> types = mEntity.getTypes();
		/**
		 * -1 means no parent chosen yet; the first row drawn then clicks itself to become the
		 * default.
		 */
		int lastChk = -1;
		
		ParentAdapter(LayoutInflater inflater)
		{
			mInflater = inflater;
		}
		
		@Override
		public int getCount()
		{
			return parents == null ? 0 : parents.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			return parents == null ? null : parents.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{
			// Rows are inflated fresh on every call, so each redraw sets the check state again
			// from lastChk.
			View view = mInflater.inflate(
					R.layout.kayou_bbs_publish_item_parent, parent, false);
			final CheckBox cb = (CheckBox) view
					.findViewById(R.id.bbs_publish_item_parent_checkbox);
			final BbsTypeDictsEntity entity = parents.get(position);
			cb.setText(entity.getType_dict_name());
			cb.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// Clicking the parent that is already selected only keeps it checked, so the
					// current sub selection survives.
					if (!mParentTypeId.equals(entity.getType_dict_code()))
					{
						mParentTypeId = entity.getType_dict_code();
						lastChk = position;
						List<BbsSubTypeEntity> subs = new ArrayList<BbsSubTypeEntity>();
						
						// Parents whose name contains this text take their sub items from the bank
						// list, matched by bank type; all others take the type entries whose
						// parent code equals this parent's code.
						if (entity.getType_dict_name().contains("银行"))
						{
							int bankSize = banks == null ? 0 : banks.size();
							for (int i = 0; i < bankSize; i++)
							{
								BankEntity bank = banks.get(i);
								if (bank.getBank_type().equals(
										entity.getType_dict_code()))
									subs.add(new BbsSubTypeEntity(bank
											.getBank_name(), bank.getBank_id()));
							}
						}
						else
						{
							int typeCount = types == null ? 0 : types.size();
							for (int typeIndex = 0; typeIndex < typeCount; typeIndex++)
							{
								BbsTypeDictsEntity type = types
										.get(typeIndex);
								if (type.getParent_type_dict_code().equals(
										entity.getType_dict_code()))
									subs.add(new BbsSubTypeEntity(
											type.getType_dict_name(), type
													.getType_dict_code()));
							}
						}
						// A new SubAdapter starts with lastChk 0, so drawing its first row selects
						// it and sets mSubTypeId. If the list is empty, no row is drawn and
						// mSubTypeId stays cleared.
						mSubTypeId = "";
						mSubGroup.setAdapter(new SubAdapter(subs, mInflater));
						notifyDataSetChanged();
					}
					else
						cb.setChecked(true);
				}
			});
			
			// On the first draw, row 0 sees -1 and clicks itself, which sets lastChk to 0 and
			// redraws; rows 1, 2 and so on then see 0 and come up unchecked.
			if (lastChk == -1)
				cb.performClick();
			else
			{
				if (lastChk == position)
				{
					// A redraw writes the checked row's code back into mParentTypeId, so the field
					// follows the visible selection.
					mParentTypeId = entity.getType_dict_code();
					cb.setChecked(true);
				}
				else
					cb.setChecked(false);
			}
			return view;
		}
		
	}
	
	protected class SubAdapter extends BaseAdapter
	{
		LayoutInflater mInflater;
		/**
		 * Starting at 0 makes the first sub item the default as soon as it is drawn.
		 */
		int lastChk = 0;
		List<BbsSubTypeEntity> subs;
		
		SubAdapter(List<BbsSubTypeEntity> data, LayoutInflater inflater)
		{
			subs = data;
			mInflater = inflater;
		}
		
		@Override
		public int getCount()
		{
			return subs == null ? 0 : subs.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			return subs == null ? null : subs.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{
			View view = mInflater.inflate(R.layout.kayou_bbs_publish_item_sub,
					parent, false);
			final CheckBox cb = (CheckBox) view
					.findViewById(R.id.bbs_publish_item_sub_checkbox);
			final BbsSubTypeEntity entity = subs.get(position);
			cb.setText(entity.name);
			cb.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					mSubTypeId = entity.id;
					lastChk = position;
					notifyDataSetChanged();
				}
			});
			
			// Drawing the checked row stores its id, so after a click and redraw the field and the
			// visible check agree.
			if (position == lastChk)
			{
				mSubTypeId = entity.id;
				cb.setChecked(true);
			}
			else
			{
				cb.setChecked(false);
			}
			return view;
		}
		
	}
	
	// 适配器
	class SelectedPictureAdapter extends BaseAdapter
	{
		/**
		 * Side length in pixels of each square picture tile.
		 */
		private int mImgSize = 0;
		
		SelectedPictureAdapter()
		{
			// Screen width less 50dp, split over four columns: if 50dp came to 150px on a
			// 1080px-wide screen, each tile would be (1080 - 150) / 4 = 232px.
			mImgSize = (ApplicationUtil.getDisplayMetrics(ActBbsPublish.this).widthPixels - ApplicationUtil
					.dip2px(ActBbsPublish.this, 50.0F)) / 4;
		}
		
		@Override
		public int getCount()
		{
			// One extra slot holds the add tile while below the limit: 2 paths give 3 items, 6
			// paths give 6.
			return mImgPathList.size() < MAXL_IMG_SIZE ? mImgPathList.size() + 1
					: mImgPathList.size();
		}
		
		@Override
		public Object getItem(int arg0)
		{
			return mImgPathList.get(arg0);
		}
		
		@Override
		public long getItemId(int arg0)
		{
			return arg0;
		}
		
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{
			// A new ImageView is built on each call, ignoring convertView, and sized to the square
			// tile.
			ImageView img = new ImageView(ActBbsPublish.this);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img.setLayoutParams(new AbsListView.LayoutParams(mImgSize, mImgSize));
			
			// The add tile sits at the index just past the last path and is only drawn while the
			// list is below the limit.
			if (position == mImgPathList.size()
					&& mImgPathList.size() != MAXL_IMG_SIZE)
			{
				img.setImageResource(R.drawable.subject_publish_btn_upload_img);
				BitmapUtil.addTouchDrak(img);
				img.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						if (mImgPathList.size() < 9)
							new PopDialog(ActBbsPublish.this,
									KayouConstant.RESULT_CODE_PICPICK, MAXL_IMG_SIZE,
									mImgPathList, new PopDialog.PopDialogCallBack()
									{
										
										@Override
										public void onCancel()
										{
											// The 0 result code is not RESULT_OK, so this call
											// leaves the picture list and the grid unchanged.
											onActivityResult(
													0, 0, null);
										}
									}, mTitleColor).show();
					}
				});
			}
			else
			{
				MyImageLoader.display("file://" + mImgPathList.get(position),
						ActBbsPublish.this, img);
				
				img.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// A trailing empty path is removed before the paths are passed to the
						// preview.
						if ("".equals(mImgPathList.get(mImgPathList.size() - 1)))
						{
							mImgPathList.remove(mImgPathList.size() - 1);
						}
						
						// The paths are copied into an array because the preview screen takes them
						// as a string array extra.
						int pSize = mImgPathList.size();
						String[] paths = new String[pSize];
						for (int i = 0; i < pSize; i++)
						{
							paths[i] = mImgPathList.get(i);
						}
						Intent intent = new Intent(ActBbsPublish.this,
								PictureSelectMain.class);
						intent.putExtra("isPreView", true);
						intent.putExtra("size", MAXL_IMG_SIZE);
						intent.putExtra("path", paths);
						intent.putExtra("color", mTitleColor);
						// The tapped position tells the preview which picture to open first; its
						// result comes back under the picker request code and replaces the list in
						// onActivityResult.
						intent.putExtra("index", position);
						startActivityForResult(intent, KayouConstant.RESULT_CODE_PICPICK);
					}
				});
			}
			return img;
		}
	}
	
}
