/*
 * Shows the comments of one shop as a pull-to-refresh list, starting from the shop detail passed
 * in the intent and fetching that detail again on each pull. onCompleted fills the rows by copying
 * mComments into the list's data, but only while that data is empty, so a refresh must clear the
 * data first for new comments to appear. getView binds each row: avatar, name, level, text that
 * collapses to five lines with a toggle, a star score and up to three thumbnails. Tapping a
 * thumbnail opens the image pager at that picture, the picture-count label opens a grid of all
 * pictures, and the title button opens the publish screen for a logged-in user.
 */
package com.selnomex.kayou.ui.find;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selnomex.kayou.R;
import com.selnomex.kayou.base.BaseActivityList;
import com.selnomex.kayou.base.BaseHandler;
import com.selnomex.kayou.bean.FindTypeCommentEntity;
import com.selnomex.kayou.bean.FindTypeCommentPicEntity;
import com.selnomex.kayou.bean.ShopDetailEntity;
import com.selnomex.kayou.controller.FindController;
import com.selnomex.kayou.ui.ActImageViewPager;
import com.selnomex.kayou.util.ApplicationUtil;
import com.selnomex.kayou.util.MyImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The type argument is the row type held in mListView.mDataList, and getParseClass returns the
 * same class.
 */
public class ActComment extends BaseActivityList<FindTypeCommentEntity>
{
    /**
     * Comment list of the latest shop detail; each successful refresh replaces it, and onCompleted
     * copies it into the list.
     */
    private List<FindTypeCommentEntity> mComments;

    /**
     * Holds list positions, not comments, so an expanded state stays tied to a row index.
     */
    private List<Integer> openItemIndexArr = new ArrayList<Integer>();

    private String mShopId = "";

    private ShopDetailEntity mShopEntity = null;

    @Override
    protected void onCreateView()
    {
        super.onCreateView();

        // Both extras are needed: mShopEntity is dereferenced two lines below, so a missing entity
        // ends in a NullPointerException.
        mShopId = getIntent().getStringExtra("key_kayou_normal0");

        mShopEntity = (ShopDetailEntity) getIntent().getSerializableExtra("key_kayou_normal1");

        mComments = mShopEntity.getComment_list();

        setRightTitleDrawable(R.drawable.kayou_find_comment_title_publish);
        initTitle("点评");

        init();

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Each pull requests the whole shop detail again; comments come back inside it,
                // not from a paged list request.
                FindController.getInstance().getShopDetail(ActComment.this, mShopId, new BaseHandler(ActComment.this)
                {
                    @Override
                    public void dispatchMessage(Message msg)
                    {
                        // Runs for every reply, success or not, so the refresh indicator stops
                        // before the base handler routes the message.
                        mListView.onRefreshComplete();

                        super.dispatchMessage(msg);
                    }

                    @Override
                    public void onSuccess(Message msg)
                    {
                        mShopEntity = (ShopDetailEntity) msg.obj;

                        // A reply without a comment list leaves the rows as they are. mShopEntity
                        // is still replaced, and the title button passes that value on.
                        if (mShopEntity != null && mShopEntity.getComment_list() != null)
                        {
                            mComments = mShopEntity.getComment_list();
                            // The fetched comments replace the rows shown.
                            mListView.mDataList = null;

                            // With mDataList nulled, onCompleted builds a new list and refills it
                            // from mComments.
                            onCompleted();
                        }
                    }
                });
            }
        });

        // Reaching the last row loads nothing more; comments only arrive with the shop detail.
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
        {
            @Override
            public void onLastItemVisible()
            {
            }
        });
    }

    @Override
    public void onTitleRightBtnClick()
    {
        // The publish screen opens only when checkLoginState reports a login.
        if (ApplicationUtil.checkLoginState(this))
        {
            // Sends the shop id and entity as one array; ActCommentPublish reads them from the
            // keys with suffixes 0 and 1.
            turnToActivity(new Object[]{mShopId, mShopEntity}, "key_kayou_normal", ActCommentPublish.class);
        }
    }

    @Override
    protected void onCompleted()
    {
        // Replaces whatever the container holds with the list view, sized to fill it.
        mContainer.removeAllViews();
        mContainer.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        if (mListView.mDataList == null)
        {
            mListView.mDataList = new ArrayList<FindTypeCommentEntity>();
        }

        // Copies only into an empty list, so calling this again does not duplicate rows; new
        // comments need mDataList cleared first, as the refresh does.
        if (null != mComments && mListView.mDataList.size() <= 0)
        {
            mListView.mDataList.addAll(mComments);

            mListView.notifyDataSetChanged();
        }
    }

    /**
     * Keeps a row's child views in the row's tag so that a recycled row skips the findViewById
     * lookups.
     */
    static class ViewHolder
    {
        ImageView header;
        ImageView img1, img2, img3;
        TextView name, lv, text, score1, score2, score3, score4, score5;
        TextView moreImgBtn;
        View moreTextBtn;
    }

    @Override
    protected View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;

        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.kayou_find_type_comment_item, parent, false);

            holder = new ViewHolder();

            holder.header = (ImageView) convertView.findViewById(R.id.find_type_comment_item_header);
            holder.img1 = (ImageView) convertView.findViewById(R.id.find_type_comment_item_img_1);
            holder.img2 = (ImageView) convertView.findViewById(R.id.find_type_comment_item_img_2);
            holder.img3 = (ImageView) convertView.findViewById(R.id.find_type_comment_item_img_3);
            holder.name = (TextView) convertView.findViewById(R.id.find_type_comment_item_name);
            holder.lv = (TextView) convertView.findViewById(R.id.find_type_comment_item_lv);
            holder.text = (TextView) convertView.findViewById(R.id.find_type_comment_item_text);
            holder.score1 = (TextView) convertView.findViewById(R.id.find_type_comment_item_score_1);
            holder.score2 = (TextView) convertView.findViewById(R.id.find_type_comment_item_score_2);
            holder.score3 = (TextView) convertView.findViewById(R.id.find_type_comment_item_score_3);
            holder.score4 = (TextView) convertView.findViewById(R.id.find_type_comment_item_score_4);
            holder.score5 = (TextView) convertView.findViewById(R.id.find_type_comment_item_score_5);
            holder.moreImgBtn = (TextView) convertView.findViewById(R.id.find_type_comment_item_moreimg);
            holder.moreTextBtn = convertView.findViewById(R.id.find_type_comment_item_moretext);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        final FindTypeCommentEntity entity = mListView.mDataList.get(position);

        // Expanded rows allow up to 100 lines and others stop at five, the same limit that
        // TextViewLineCountRunnable checks.
        if (openItemIndexArr.contains(position))
        {
            holder.text.setMaxLines(100);
        }
        else
        {
            holder.text.setMaxLines(5);
        }

        MyImageLoader.display(entity.getUser_img(), this, holder.header);

        holder.name.setText(entity.getUser_name());
        holder.text.setText(entity.getAppraise_content());
        holder.lv.setText("LV " + entity.getLevel());

        // Posted so that the line count is read after the text is laid out; before layout
        // getLineCount can still return 0.
        holder.text.post(new TextViewLineCountRunnable(holder.text, holder.moreTextBtn));

        // Stays 1 when appraise level does not parse. Parsed values are clamped to 1..5: "7"
        // becomes 5, "0" becomes 1, and "abc" stays 1.
        int score = 1;
        try
        {
            score = Integer.parseInt(entity.getAppraise_lev());
            if (score > 5)
                score = 5;
            else if (score < 1)
                score = 1;
        }
        catch (Exception e)
        {
        }
        // A recycled row may still show the gray stars of an earlier comment, so all start lit.
        for (TextView star : new TextView[]{holder.score2, holder.score3, holder.score4, holder.score5})
        {
            star.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.kayou_find_type_detail_score_light, 0);
        }
        // Falls through on purpose: every star above the score is grayed out
        switch (score)
        {
            // Example: score 3 enters at case 3, grays score4, falls into case 4 and grays score5,
            // leaving three lit stars. Score 5 matches no case, so all five stay lit. score1 is
            // never changed.
            case 1:
                setIcon(holder.score2);
            case 2:
                setIcon(holder.score3);
            case 3:
                setIcon(holder.score4);
            case 4:
                setIcon(holder.score5);
        }

        List<FindTypeCommentPicEntity> pics = entity.getPic_list();

        // For a null list the size 1 only sizes the array, and the else branch below handles
        // display; an empty list gives an empty array.
        int picSize = pics == null ? 1 : pics.size();

        final String[] mImgUrls = new String[picSize];

        if (pics != null)
        {
            for (int i = 0; i < picSize; i++)
            {
                mImgUrls[i] = pics.get(i).getPicture_url();
            }

            // Three or more pictures put the total on the label, so 5 pictures read "共5张" with
            // three thumbnails. picSize is then capped at 3 for the switch, while mImgUrls keeps
            // every URL for the grid and the pager.
            if (picSize >= 3)
            {
                holder.moreImgBtn.setText("共" + picSize + "张");
                picSize = 3;

                holder.moreImgBtn.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.moreImgBtn.setVisibility(View.GONE);
            }

            switch (picSize)
            {
                case 1:

                    holder.img1.setVisibility(View.VISIBLE);
                    holder.img2.setVisibility(View.GONE);
                    holder.img3.setVisibility(View.GONE);

                    setImg(holder.img1, mImgUrls, 0);

                    break;
                case 2:

                    holder.img1.setVisibility(View.VISIBLE);
                    holder.img2.setVisibility(View.VISIBLE);
                    holder.img3.setVisibility(View.GONE);

                    setImg(holder.img1, mImgUrls, 0);
                    setImg(holder.img2, mImgUrls, 1);

                    break;

                case 3:

                    holder.img1.setVisibility(View.VISIBLE);
                    holder.img2.setVisibility(View.VISIBLE);
                    holder.img3.setVisibility(View.VISIBLE);

                    setImg(holder.img1, mImgUrls, 0);
                    setImg(holder.img2, mImgUrls, 1);
                    setImg(holder.img3, mImgUrls, 2);

                    break;

                // Reached by an empty picture list, where picSize is 0.
                default:
                    holder.img1.setVisibility(View.GONE);
                    holder.img2.setVisibility(View.GONE);
                    holder.img3.setVisibility(View.GONE);
                    break;
            }
        }
        else
        {
            // No picture list: a recycled row must not keep the thumbnails of an earlier comment.
            holder.moreImgBtn.setVisibility(View.GONE);
            holder.img1.setVisibility(View.GONE);
            holder.img2.setVisibility(View.GONE);
            holder.img3.setVisibility(View.GONE);
        }

        holder.header.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The avatar opens the commenter's page through the inherited turnToUserPage.
                turnToUserPage(entity.getUser_id());
            }
        });

        holder.moreTextBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Toggles this row's expanded state. remove gets an Integer object, so it removes
                // that value and not the element at index position.
                if (openItemIndexArr.contains(position))
                {
                    openItemIndexArr.remove(new Integer(position));
                }
                else
                {
                    openItemIndexArr.add(position);
                }

                // Rebinds the rows so that getView applies the new line limit.
                mListView.notifyDataSetChanged();
            }
        });

        holder.moreImgBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(ActComment.this, ActCommentImage.class);
                // Passes every URL, not just the three thumbnails shown.
                intent.putExtra("key_kayou_normal", mImgUrls);
                startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Loads one thumbnail and makes it open the pager at position. With URLs {a, b} and position
     * 1, joining gives "~!@#a~!@#b", splitting gives {"", a, b}, and the index takes the empty
     * first slot, giving "1~!@#a~!@#b".
     */
    private void setImg(ImageView img, final String[] mImgUrls, final int position)
    {
        MyImageLoader.display(mImgUrls[position], this, img);
        img.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Pager expects "index~!@#url1~!@#url2..."
                StringBuffer buf = new StringBuffer("");
                for (String name : mImgUrls)
                {
                    buf.append("~!@#" + name);
                }

                // The leading separator makes tmp[0] an empty string, which is the slot the index
                // fills.
                String[] tmp = buf.toString().split("~!@#");
                buf = new StringBuffer("");

                for (int i = 0; i < tmp.length; i++)
                {
                    if (i == 0)
                    {
                        buf.append(position);
                    }
                    else
                    {
                        buf.append("~!@#" + tmp[i]);
                    }
                }

                turnToActivity(buf.toString(), "key_kayou_normal", ActImageViewPager.class);
            }
        });
    }

    /**
     * setCompoundDrawables uses the drawable's bounds as they are, unlike
     * setCompoundDrawablesWithIntrinsicBounds, so the bounds are set from the minimum size first.
     * Only the right-hand drawable is replaced.
     */
    private void setIcon(TextView tv)
    {
        Drawable drawable = getResources().getDrawable(R.drawable.kayou_find_type_detail_score_gray);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        tv.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Shows the more-text button when the laid-out text spans more than five lines. An expanded
     * row of more than five lines keeps the button, so it can be collapsed again.
     */
    private class TextViewLineCountRunnable implements Runnable
    {
        TextView tv;
        View btn;

        TextViewLineCountRunnable(TextView v, View btn)
        {
            tv = v;
            this.btn = btn;
        }

        @Override
        public void run()
        {
            if (tv.getLineCount() > 5)
            {
                btn.setVisibility(View.VISIBLE);
            }
            else
            {
                btn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected Class<FindTypeCommentEntity> getParseClass()
    {
        return FindTypeCommentEntity.class;
    }

    @Override
    protected String getRequstUrl()
    {
        return "";
    }

    @Override
    protected Map<String, String> getRequstParams(Map<String, String> emptyParam)
    {
        // Adds no parameters of its own.
        return emptyParam;
    }
}
