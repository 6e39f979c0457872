/*
 * Shows all picture URLs of one comment in a two-column grid and opens the image pager at the
 * tapped picture. The URLs arrive as a string array extra, which ActComment sends from its
 * picture-count label. The adapter reads mImgUrls for the count, the items and the click targets.
 */
package com.selnomex.kayou.ui.find;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.selnomex.kayou.R;
import com.selnomex.kayou.base.BaseActivityNormal;
import com.selnomex.kayou.ui.ActImageViewPager;
import com.selnomex.kayou.util.ApplicationUtil;
import com.selnomex.kayou.util.MyImageLoader;
import com.selnomex.kayou.widget.RoundAngleImageView;

public class ActCommentImage extends BaseActivityNormal
{
    private GridView mGridView;

    private String[] mImgUrls;

    @Override
    protected void onCreateView()
    {
        super.onCreateView();

        setContentView(R.layout.kayou_find_type_comment_image);

        initTitle("图片");

        // Must not be null, because getCount reads its length.
        mImgUrls = getIntent().getStringArrayExtra("key_kayou_normal");

        mGridView = (GridView) findViewById(R.id.find_type_comment_image_grid);
        mGridView.setAdapter(new Adapter());
    }

    class Adapter extends BaseAdapter
    {
        /**
         * Cell height comes from screen width: subtract 30 dp, halve it for two columns, then
         * divide by 1.274. A 1080 px screen where 30 dp is 90 px gives 495, and 388 after the
         * cast.
         */
        int height = (int) ((ApplicationUtil.getDisplayMetrics(ActCommentImage.this).widthPixels - ApplicationUtil
                .dip2px(ActCommentImage.this, 30)) / 2 / 1.274f);

        public Adapter()
        {
        }

        @Override
        public int getCount()
        {
            return mImgUrls.length;
        }

        @Override
        public Object getItem(int position)
        {
            return mImgUrls[position];
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // Inflates a new item on every call without reusing convertView, so each bind loads
            // the image again.
            View view = LayoutInflater.from(ActCommentImage.this).inflate(R.layout.kayou_find_type_comment_image_item,
                    parent, false);
            RoundAngleImageView image = (RoundAngleImageView) view
                    .findViewById(R.id.find_type_comment_image_item_img);
            // Overrides the inflated height so that every cell gets the computed height.
            image.getLayoutParams().height = height;

            MyImageLoader.display(mImgUrls[position], ActCommentImage.this, image);

            image.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    turnToActivity(getPicUrls(position), "key_kayou_normal", ActImageViewPager.class);
                }
            });

            return view;
        }

        // Builds "index~!@#url1~!@#url2..." for the image pager
        private String getPicUrls(int start)
        {
            StringBuffer buf = new StringBuffer("");
            for (String name : mImgUrls)
            {
                buf.append("~!@#" + name);
            }

            // The leading separator leaves an empty first element, and the loop puts start there
            // and joins the URLs again. Start 2 with {a, b, c} gives "2~!@#a~!@#b~!@#c".
            String[] tmp = buf.toString().split("~!@#");
            buf = new StringBuffer("");

            for (int i = 0; i < tmp.length; i++)
            {
                if (i == 0)
                {
                    buf.append(start);
                }
                else
                {
                    buf.append("~!@#" + tmp[i]);
                }
            }

            return buf.toString();
        }
    }
}
