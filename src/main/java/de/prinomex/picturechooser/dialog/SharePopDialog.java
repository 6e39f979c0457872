/*
 * Shows a sheet at the bottom of the screen with three share targets and reports each tap as an
 * index through PopDialogCallBack.onClick: bbs_detail_share_pyq is 0, bbs_detail_share_wx is 1 and
 * bbs_detail_share_sina is 2. No cancel callback exists, so dismissing by back or an outside touch
 * reports nothing.
 */
package de.prinomex.picturechooser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import de.prinomex.picturechooser.R;

/**
 * 分享弹屏
 */
public class SharePopDialog extends Dialog implements android.view.View.OnClickListener {

    private Context mContext;
    /**
     * Must be non-null, because onClick calls it without a check.
     */
    private PopDialogCallBack mCallBack;
    private final int DEFAULT_LAYOUT = R.layout.bbs_share_dialog_pop;
    
    public SharePopDialog(Context context, PopDialogCallBack call) {
        super(context, R.style.custom_dialog);
        mContext = context;
        mCallBack = call;
        initDialog(DEFAULT_LAYOUT);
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
        vi.findViewById(R.id.bbs_detail_share_pyq).setOnClickListener(this);
        vi.findViewById(R.id.bbs_detail_share_wx).setOnClickListener(this);
        vi.findViewById(R.id.bbs_detail_share_sina).setOnClickListener(this);
        setCanceledOnTouchOutside(true);
    }
    
    /**
     * Rounds to the nearest pixel. At density 1.5, 7dp gives 10.5 + 0.5 = 11.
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
        // The sheet closes before the callback runs, so the callback can open another dialog
        // without this one still showing.
        dismiss();
        if(v.getId() == R.id.bbs_detail_share_pyq){
            mCallBack.onClick(0);          	
        }else if(v.getId() == R.id.bbs_detail_share_wx){
        	mCallBack.onClick(1);
        }else if(v.getId() == R.id.bbs_detail_share_sina){
        	mCallBack.onClick(2);
        }
    }
    
    public interface PopDialogCallBack{
        /**
         * type is 0, 1 or 2, matching the mapping in onClick.
         */
        public void onClick(int type);
    }  
   
}
