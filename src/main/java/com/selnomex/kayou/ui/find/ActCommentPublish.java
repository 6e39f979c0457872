/*
 * Collects a text comment, a star score and up to six local pictures for one shop, then submits
 * them in two steps: the pictures upload first, and the list that the upload returns is sent with
 * the comment. The shop id and entity arrive as intent extras, and the entity fills the header
 * with the business name, its bank names and the favourable content. mImgPathList is the shared
 * state: the picker result replaces it in onActivityResult, the grid adapter shows it with an add
 * cell, and submission reads it to build the upload. The submit button runs the same submission as
 * the title button.
 */
package com.selnomex.kayou.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selnomex.kayou.KayouConstant;
import com.selnomex.kayou.R;
import com.selnomex.kayou.base.BaseActivity;
import com.selnomex.kayou.base.BaseHandler;
import com.selnomex.kayou.bean.BankEntity;
import com.selnomex.kayou.bean.ShopDetailEntity;
import com.selnomex.kayou.controller.FileController;
import com.selnomex.kayou.controller.FindController;
import com.selnomex.kayou.util.ApplicationUtil;
import com.selnomex.kayou.util.BitmapUtil;
import com.selnomex.kayou.util.MyImageLoader;
import com.selnomex.kayou.util.StringUtil;
import com.velrovex.pickpic.PictureSelectMain;

import de.prinomex.picturechooser.dialog.PopDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActCommentPublish extends BaseActivity
{
    /**
     * Limit on chosen pictures. The grid drops its add cell once this many are chosen, and the
     * picker and preview receive it as their maximum.
     */
    private final int MAXL_IMG_SIZE = 6;

    private SelectedPictureAdapter mGridAdapter;

    /**
     * Passed to the picker dialog and the preview screen as their color; no shown code changes it
     * from 0.
     */
    private int mTitleColor = 0;

    private RatingBar mScoreBar;

    private EditText mText;

    /**
     * Local file paths of the chosen pictures, in the order the picker returns them.
     */
    private List<String> mImgPathList = new ArrayList<String>();

    private String mShopId = "";

    private ShopDetailEntity mShopEntity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kayou_find_type_comment_publish);

        initTitle("点评");

        mShopId = getIntent().getStringExtra("key_kayou_normal0");
        // mShopEntity has to be present, because initView dereferences it at once.
        mShopEntity = (ShopDetailEntity) getIntent().getSerializableExtra("key_kayou_normal1");

        initView();
    }

    private void initView()
    {
        mText = (EditText) findViewById(R.id.find_type_comment_publish_text);

        mScoreBar = (RatingBar) findViewById(R.id.find_type_comment_publish_score_bar);

        AutoHeightGridView mGrid = (AutoHeightGridView) findViewById(R.id.find_type_comment_publish_grid);

        TextView nameAndBank = (TextView) findViewById(R.id.find_type_comment_publish_name_and_bank);

        TextView theme = (TextView) findViewById(R.id.find_type_comment_publish_theme);

        // The header joins the business name and each bank name with single spaces: name X with
        // banks A and B gives "X A B". A null bank list adds nothing.
        StringBuffer sb = new StringBuffer(mShopEntity.getBusiness_name());

        List<BankEntity> banks = mShopEntity.getBank_list();

        int size = banks == null ? 0 : banks.size();

        for (int i = 0; i < size; i++)
        {
            sb.append(" " + banks.get(i).getBank_name());
        }

        nameAndBank.setText(sb.toString());
        theme.setText(mShopEntity.getFavourable_content());

        mGridAdapter = new SelectedPictureAdapter();
        mGrid.setAdapter(mGridAdapter);

        findViewById(R.id.find_type_comment_publish_submit).setOnClickListener(new View.OnClickListener()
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

        // A cancelled or failed result changes nothing. Any OK result refreshes the grid, whatever
        // its request code.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case KayouConstant.RESULT_CODE_PICPICK:

                    // The picker result replaces the whole list instead of appending to it. An
                    // empty "photo" string yields one empty path, which is not added.
                    String[] results = data.getStringExtra("photo").split("~!@#wh~!@#");

                    mImgPathList.clear();
                    for (String p : results)
                    {
                        if (p.length() > 0)
                            mImgPathList.add(p);
                    }

                    break;
            }

            mGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTitleRightBtnClick()
    {
        final String text = mText.getText().toString();

        // Empty text stops submission with a toast; pictures are optional, and an empty map still
        // goes to the upload.
        if (StringUtil.isNullOrEmpty(text))
        {
            toastMsg("请先输入评论内容");
        }
        else if (ApplicationUtil.isNetWorkConnected(this))
        {
            // Without a connection nothing happens and no message is shown. Paths are the map
            // keys, so a path listed twice uploads once.
            Map<String, File> files = new HashMap<String, File>();
            for (String path : mImgPathList)
            {
                files.put(path, new File(path));
            }

            showProgreessDialog("图片上传中...");

            // The upload runs first, and its result list feeds the comment request in onSuccess.
            new FileController(new BaseHandler(this)
            {
                @Override
                public void dispatchMessage(Message msg)
                {
                    super.dispatchMessage(msg);

                    // After a failed upload the dialog closes here; after a success it stays open,
                    // and onSuccess changes its text for the submit step.
                    if (msg.what != KayouConstant.HTTP_SUCCESS)
                    {
                        dismissProgressDialog();
                    }
                }

                @Override
                public void onSuccess(Message msg)
                {
                    showProgreessDialog("提交信息中...");

                    // Sends the rating bar's progress as a string and the uploaded list from
                    // msg.obj; mUserEntity is inherited from BaseActivity.
                    FindController.getInstance().addShopComment(ActCommentPublish.this, mUserEntity.getUser_id(),
                            mShopId, mScoreBar.getProgress() + "", text, (List) msg.obj,
                            new BaseHandler(ActCommentPublish.this)
                            {
                                @Override
                                public void dispatchMessage(Message msg)
                                {
                                    super.dispatchMessage(msg);

                                    // The comment request closes the dialog whatever its outcome.
                                    dismissProgressDialog();
                                }

                                @Override
                                public void onSuccess(Message msg)
                                {
                                    // Success clears only the text; the chosen pictures and the
                                    // score stay.
                                    mText.setText("");
                                    toastMsg("发表成功");
                                }
                            });
                }
            }).execute(KayouConstant.Url_UploadComment, files);
        }
    }

    class SelectedPictureAdapter extends BaseAdapter
    {
        private int mImgSize = 0;

        SelectedPictureAdapter()
        {
            // Square cell side: screen width minus 50 dp, split across four columns. A 1080 px
            // screen where 50 dp is 150 px gives 232 px.
            mImgSize = (ApplicationUtil.getDisplayMetrics(ActCommentPublish.this).widthPixels - ApplicationUtil.dip2px(
                    ActCommentPublish.this, 50)) / 4;
        }

        public int getCount()
        {
            // One extra cell for the "add picture" button until the limit is reached
            return mImgPathList.size() < MAXL_IMG_SIZE ? mImgPathList.size() + 1 : mImgPathList.size();
        }

        public Object getItem(int position)
        {
            return mImgPathList.get(position);
        }

        public long getItemId(int position)
        {
            return position;
        }

        public View getView(final int position, View v, ViewGroup parent)
        {
            // Builds a new ImageView on every call; v is not reused.
            ImageView img = new ImageView(ActCommentPublish.this);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            img.setLayoutParams(new AbsListView.LayoutParams(mImgSize, mImgSize));

            // The add cell sits one past the last picture while fewer than six are chosen. Two
            // pictures fill cells 0 and 1, and cell 2 is the add button.
            if (position == mImgPathList.size() && mImgPathList.size() != MAXL_IMG_SIZE)
            {
                img.setImageResource(R.drawable
                        .subject_publish_btn_upload_img);
                BitmapUtil.addTouchDrak(img);
                img.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (mImgPathList.size() < 9)
                        {
                            new PopDialog(ActCommentPublish.this, KayouConstant.RESULT_CODE_PICPICK, MAXL_IMG_SIZE,
                                    mImgPathList, new PopDialog.PopDialogCallBack()
                                    {
                                        @Override
                                        public void onCancel()
                                        {
                                            // Cancel passes resultCode 0, which is not RESULT_OK,
                                            // so only the superclass handler runs and the list is
                                            // kept.
                                            onActivityResult(RESULT_CANCELED, 0, null);
                                        }
                                    }, mTitleColor)
                                    .show();
                        }
                    }
                });
            }
            else
            {
                MyImageLoader.display("file://" + mImgPathList.get(position), ActCommentPublish.this, img);

                img.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Drops a trailing empty path before the preview opens. The list is
                        // non-empty here because a picture cell exists.
                        if ("".equals(mImgPathList.get(mImgPathList.size() - 1)))
                        {
                            mImgPathList.remove(mImgPathList.size() - 1);
                        }
                        int pSize = mImgPathList.size();
                        String[] paths = new String[pSize];
                        for (int i = 0; i < pSize; i++)
                        {
                            paths[i] = mImgPathList.get(i);
                        }
                        Intent intent = new Intent(ActCommentPublish.this, PictureSelectMain.class);
                        intent.putExtra("isPreView", true);
                        intent.putExtra("size", MAXL_IMG_SIZE);
                        intent.putExtra("path", paths);
                        intent.putExtra("color", mTitleColor);
                        intent.putExtra("index", position);
                        // The preview reports back through RESULT_CODE_PICPICK, so
                        // onActivityResult replaces mImgPathList with its result, as it does for
                        // the picker.
                        startActivityForResult(intent, KayouConstant.RESULT_CODE_PICPICK);
                    }
                });
            }
            return img;
        }
    }
}
