/*
 * Shows a full-width sheet at the bottom of the screen, with one tappable text row per
 * DialogItemEntity and a cancel button, and reports the result through PopDialogCallBack. The
 * constructor builds every row at once in initDialog, so the list must be non-null before the
 * dialog exists. A tap sets isClicked before dismissing. onDetachedFromWindow then reports
 * onCancel only when nothing was tapped, which covers back and outside touches. A row tap reports
 * the row's visible text, not its id.
 */
package de.prinomex.picturechooser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.prinomex.picturechooser.R;

import java.util.List;

public class CustomPopDialog extends Dialog implements android.view.View.OnClickListener {
    private final String DEFAULT_COLOR_GRAY = "#999999";
    private Context mContext;
    private PopDialogCallBack mCallBack;
    private final int DEFAULT_LAYOUT = R.layout.custom_dialog_pop;
    private List<DialogItemEntity> mItems;
    /**
     * Stays false until onClick runs. It lets the detach hook tell a dismissal caused by a tap
     * from a back press or an outside touch.
     */
    private boolean isClicked = false;
    
    public CustomPopDialog(Context context,List<DialogItemEntity> items, PopDialogCallBack call) {
        super(context, R.style.custom_dialog);
        mContext = context;
        mItems = items;
        mCallBack = call;
        initDialog(DEFAULT_LAYOUT);
    }    
    
   @Override
   public void onDetachedFromWindow() {
       super.onDetachedFromWindow();
       // After a row or the cancel button reported, onClick() has already told the caller; back
       // or an outside touch end here with onCancel().
       if(mCallBack != null && !isClicked) {
           mCallBack.onCancel();
       }
   }   

    private void initDialog(int resLayout) {
        View vi = LayoutInflater.from(mContext).inflate(resLayout, null);
        setContentView(vi);     
        Window win = getWindow();
        win.setWindowAnimations(R.style.anim_dialog);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.y = 20;
        lp.alpha = 1f;
        win.setAttributes(lp);

        LinearLayout content = (LinearLayout) vi.findViewById(R.id.custom_dialog_content);
        // A null item list throws here, inside the constructor.
        int nSize =  mItems.size();
        for(int i = 0; i < nSize; i++){
        	DialogItemEntity entity = mItems.get(i);
        	View item = LayoutInflater.from(mContext).inflate(R.layout.custom_dialog_item, content, false);
        	TextView itemText = (TextView) item.findViewById(R.id.custom_dialog_item_text);
        	itemText.setText(entity.name);
        	itemText.setOnClickListener(this);
        	// -1 means keep the layout's color. Opaque white is also the int -1 (0xFFFFFFFF), so
        	// white can't be chosen this way.
        	if(entity.color != -1){//是否需要自定义颜色
        		itemText.setTextColor(entity.color);
        	}
        	//是否需要特殊的背景图片和字体
        	if(nSize == 1){
        		// With a single row, the row is rounded on all corners and its divider is hidden.
        		// The title styling is skipped even if that row is marked as a title.
        		itemText.setBackgroundResource(R.drawable.dialog_corners_white_selector);
        		item.findViewById(R.id.custom_dialog_item_line).setVisibility(View.GONE);
        	}else if(i == 0){
        		// A first row that is not a title keeps the layout's default background.
        		if(entity.isTitle){//是否是标题
            		if(entity.color == -1) itemText.setTextColor(Color.parseColor(DEFAULT_COLOR_GRAY));
            		itemText.setTextSize(14);
        			// The title uses a plain drawable, not a selector, so it shows no pressed
        			// state.
        			itemText.setBackgroundResource(R.drawable.dialog_corners_top_white);
        			// a title row swallows clicks
        			itemText.setOnClickListener(new View.OnClickListener() {
					
						// Replaces this dialog as the listener, so tapping the title neither
						// dismisses nor reports.
						@Override
						public void onClick(View v) {
							
						}
					});
        		}
        	}else{
        		// Example with [title, A, B]: the title gets the top corners, grey text and size
        		// 14, A gets the center selector, and B gets the bottom corners with its divider
        		// hidden.
        		if(i == nSize - 1){
        			itemText.setBackgroundResource(R.drawable.dialog_corners_bottom_white_selector);
        			item.findViewById(R.id.custom_dialog_item_line).setVisibility(View.GONE);
        		}else{
        			itemText.setBackgroundResource(R.drawable.dialog_corners_center_white_selector);
        		}
        	}
        	content.addView(item);
        }        
        vi.findViewById(R.id.custom_dialog_cancel).setOnClickListener(this);
        setCanceledOnTouchOutside(true);
    }
    
    /**
     * Rounds to the nearest pixel. At density 2.0, 10.3dp gives 20.6 + 0.5 = 21.1, which truncates
     * to 21.
     */
    public int dip2px(Context context, float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (dpValue * scale + 0.5f);  
    } 
    
    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Set before dismiss() so the later detach callback doesn't report a second onCancel.
        isClicked = true;
        dismiss();
        if(mCallBack != null) {
            if(v.getId() == R.id.custom_dialog_cancel){
                mCallBack.onCancel();            	
            }else{
            	// Only row TextViews reach this branch, because title rows carry their own
            	// listener. Two rows with the same text can't be told apart.
            	mCallBack.onClick(((TextView)v).getText().toString());
            }
        }
    }
    
    public interface PopDialogCallBack{
        public void onCancel();
        public void onClick(String name);
    }  
   
}
