/*
 * Shows the images of one MediaStore bucket in a grid with a tick box in each cell. onCreateView
 * takes the host as PictureSelectMain, loads the list once through loadImages and binds it with
 * GridAdapter. A click on a cell goes to the activity's showPreView. Each tick box is wired up by
 * the activity's setCheckBox, which receives this fragment as its CallBack. The selection lives in
 * the activity, so every bind asks isContainSelectedImg again. mData outlives view rebuilds, so
 * the query runs once per fragment instance.
 */
package com.velrovex.pickpic;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.prinomex.picturechooser.R;
import de.prinomex.picturechooser.record.Record;
import de.prinomex.picturechooser.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个文件夹（bucket）的图片网格。The host activity must be PictureSelectMain.
 */
public class ImagesFragment extends Fragment implements PictureSelectMain.CallBack {

    private PictureSelectMain mContext;
    private GridView mGrid;
    private GridAdapter mAdapter;
    private ImageLoader mImageLoader;
    /** The bucket's images, newest first; null until the first load. */
    private List<GridItem> mData;
    private String mBucketName;
    private int mBucketId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast throws ClassCastException for any other host activity.
        mContext = (PictureSelectMain) getActivity();
        View contentView = inflater.inflate(R.layout.gallery, container, false);
        mGrid = (GridView) contentView.findViewById(R.id.grid);
        // The loader and its memory cache are kept across view rebuilds of the same fragment.
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader();
        }
        // The view is rebuilt when the preview is popped off the back stack: the list is kept and
        // the grid goes back to where it was when the preview opened.
        boolean isBack = (mData != null);
        if (!isBack) {
            loadImages();
        }
        mAdapter = new GridAdapter();
        mGrid.setAdapter(mAdapter);
        if (isBack) {
            mGrid.setSelection(mContext.mFirstVisibleItem);
        }
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first visible position goes to the activity along with the list and the
                // tapped index, so the grid can go back to that place afterwards.
                mContext.showPreView(mData, position, mGrid.getFirstVisiblePosition());
            }
        });
        TextView title = (TextView) mContext.findViewById(R.id.pickpic_title_center_tv);
        if (title != null) {
            title.setText(mBucketName != null ? mBucketName : getString(R.string.images));
        }
        // The dialog is dismissed only now, after loadImages has run its query on this thread.
        mContext.mProgressDialog.dismiss();
        return contentView;
    }

    /**
     * The bucket comes from the "bucket" argument, else the one saved last time, else the first
     * bucket found by the activity. It is saved again as the last one shown.
     */
    private void loadImages() {
        Bundle args = getArguments();
        // An explicit argument wins, even over a saved id.
        if (args != null && args.containsKey("bucket")) {
            mBucketId = args.getInt("bucket");
        } else {
            String saved = Record.getBucketId(mContext);
            if ("".equals(saved)) {
                mBucketId = mContext.firstBucketItemId;
            } else {
                mBucketId = Integer.parseInt(saved);
            }
        }
        // The list is created even when the query then fails, so mData is never null after this
        // and the next view creation counts as a return.
        mData = new ArrayList<GridItem>();
        try {
            String[] projection = new String[]{Media.DATA, Media.DISPLAY_NAME, Media.BUCKET_DISPLAY_NAME};
            // Same order as the activity's bucket scan, so the first cell is the bucket's cover.
            Cursor cur = mContext.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, projection,
                    Media.BUCKET_ID + "=?", new String[]{String.valueOf(mBucketId)}, Media.DATE_MODIFIED + " DESC");
            if (cur != null) {
                if (cur.moveToFirst()) {
                    // The name is read from the first row, since every row matches the same bucket
                    // id.
                    mBucketName = cur.getString(2);
                    while (!cur.isAfterLast()) {
                        // Column 1 is the display name and column 0 the file path, in the order of
                        // the projection.
                        mData.add(new GridItem(cur.getString(1), cur.getString(0)));
                        cur.moveToNext();
                    }
                }
                cur.close();
            }
        } catch (Exception e) {
            // On an exception, the rows read before it stay in the list and a generic error is
            // shown.
            Toast.makeText(mContext, R.string.error, Toast.LENGTH_SHORT).show();
        }
        // This also fires after an error, so two toasts can appear.
        if (mData.isEmpty()) {
            Toast.makeText(mContext, R.string.no_images, Toast.LENGTH_SHORT).show();
        }
        // The id is saved even when nothing was found, so the same bucket comes back next time.
        Record.saveBucketId(mContext, String.valueOf(mBucketId));
    }

    /**
     * A tick box was clicked: the cells are bound again from the activity's selection.
     */
    @Override
    public void onRefresh(boolean isAdd) {
        // isAdd is ignored: all cells are rebound, and each getView reads the selection state
        // again.
        mAdapter.notifyDataSetChanged();
    }

    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // mData is set before the adapter is created, so getCount does not see null.
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled cell keeps its ViewHolder as its tag, so findViewById runs only for new
            // cells.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.imageitem, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.chk = (CheckBox) convertView.findViewById(R.id.chk);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String path = mData.get(position).path;
            // The loader records the path for each ImageView, so a recycled cell drops the
            // thumbnail that was loading for its earlier position.
            mImageLoader.DisplayImage(path, holder.image);
            // The activity gets the cell's views, the current selection state, the path and this
            // fragment as callback.
            mContext.setCheckBox(holder.chk, holder.image, mContext.isContainSelectedImg(path), path, ImagesFragment.this);
            // In single mode a picture is taken from its preview, so there is nothing to tick.
            holder.chk.setVisibility(mContext.isSingleMod ? View.GONE : View.VISIBLE);
            return convertView;
        }
    }

    static class ViewHolder {
        ImageView image;
        CheckBox chk;
    }
}
