/*
 * Shows image buckets in a focusable popup list and marks the selected bucket, held as curId, with
 * a check view. The constructor settles the data and the starting selection before initViews binds
 * the adapter and the click listener. A row tap dismisses the popup, stores the tapped bucket's id
 * and then calls the empty onItemClick hook for subclasses.
 */
package de.prinomex.picturechooser.widget.dirlist;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrovex.pickpic.BucketItem;

import de.prinomex.picturechooser.R;
import de.prinomex.picturechooser.record.Record;
import de.prinomex.picturechooser.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 与{@link BucketItem}绑定在一起的PopupWindow
 */
public class ListImageDirPopupWindow extends PopupWindow {

	/**
	 * Id of the selected bucket; each bound row compares its BucketItem id with it to show or hide
	 * the check mark.
	 */
	private int curId;
	protected Context mContext;
	protected View mContentView;
	
    private List<BucketItem> mDatas;
    
    private ListView mListDir;

    /**
     * @param contentView
     * @param width
     * @param height
     * @param datas
     */
    public ListImageDirPopupWindow(View contentView, int width, int height, List<BucketItem> datas) {
	    super(contentView, width, height,true);
	    this.mContentView = contentView;
	    this.mContext = contentView.getContext();
	    
	    if(datas != null){
	    	this.mDatas = datas;
	    }
	    else{
	    	this.mDatas = new ArrayList<BucketItem>();
	    }
	    
	    // A stored non-empty id wins, and Integer.parseInt throws NumberFormatException if it is
	    // not numeric. Without one, the first bucket is selected, or 0 when the list is empty.
	    String id = Record.getBucketId(mContext);
	    if(id != null && !"".equals(id)){
	    	curId = Integer.parseInt(id);
	    }
	    else{
	    	curId = mDatas.size() > 0 ? mDatas.get(0).id : 0;
	    }
	    
		setBackgroundDrawable(new BitmapDrawable());
		setTouchable(true);
		setOutsideTouchable(true);

		setTouchInterceptor(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Outside touches dismiss the popup and are consumed; returning false for every
				// other event lets the list handle it.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					ListImageDirPopupWindow.this.dismiss();
					return true;
				}
				return false;
			}

		});
		
		initViews();
    }
	

	
	/**
	 * 初始化views
	 */
	public void initViews() {
		mListDir = (ListView) findViewById(R.id.id_list_dir);
		mListDir.setAdapter(new ListImageDirAdapter<BucketItem>(mContext, mDatas) {
			private ImageLoader imageLoader = new ImageLoader();
			
			@Override
			public View initView(int position, View convertView, ViewGroup parent) {
				// A fresh row inflates the layout and caches its child views in a ViewHolder tag,
				// while a recycled row reads them back from the tag.
				ViewHolder holder = null;
				if (convertView == null) {
					convertView  = mInflater.inflate(R.layout.pickpic_list_dir_item, parent, false);
					holder = new ViewHolder();
					holder.img = (ImageView) convertView.findViewById(R.id.pickpic_id_dir_item_image);
					holder.name = (TextView) convertView.findViewById(R.id.pickpic_id_dir_item_name);
					holder.count = (TextView) convertView.findViewById(R.id.pickpic_id_dir_item_count);
					holder.chker = convertView.findViewById(R.id.id_dir_item_chk);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				BucketItem entity = mDatas.get(position);
				
				// Visibility is set both ways because a recycled row may still show an old mark.
				if(curId == entity.id){
					holder.chker.setVisibility(View.VISIBLE);
				}
				else{
					holder.chker.setVisibility(View.GONE);
				}
				
				imageLoader.DisplayImage(entity.path, holder.img);
				holder.name.setText(entity.name);
				holder.count.setText(entity.images + "\u5F20");

				return convertView;
			}
		});
		
		mListDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				
				curId = mDatas.get(position).id;

				ListImageDirPopupWindow.this.onItemClick(parent, view, position, id);
			}
		});
		
		
	}
	
	/**
	 * Empty by default; runs after each row tap, once the popup is dismissed and curId holds the
	 * tapped bucket's id.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}
	
	/**
	 * Searches only the popup's content view, so the list id must be in that layout.
	 */
	private View findViewById(int id){
    	return mContentView.findViewById(id);
    }
	
	static class ViewHolder {
		ImageView img;
		
		View    chker;
		
		TextView name;
		
		TextView count;
	}
}
